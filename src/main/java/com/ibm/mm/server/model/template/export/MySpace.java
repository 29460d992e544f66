package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.user.Entity;
import com.ibm.mm.server.model.template.schema.Community;
import com.ibm.mm.server.model.template.schema.CommunityRole;
import com.ibm.mm.server.model.template.schema.IBMPortalComposite;
import com.ibm.mm.server.model.template.schema.LayoutElement;
import com.ibm.mm.server.model.template.schema.NavigationElement;
import com.ibm.mm.server.model.template.schema.PortletEntity;
import com.ibm.mm.server.model.template.schema.ResourceBinding;
import com.ibm.mm.server.model.template.schema.Theme;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * A mashup space as seen by the export, able to update and change schema objects.
 */
public interface MySpace {
	static final String COM_IBM_PORTAL_CONTENT_MASHUPPAGE = "com.ibm.portal.content.mashuppage";

	/**
	 * The mashup space that represents this <code>MySpace</code>.
	 * @return
	 */
	public SpaceNode getSpace();
	
	/**
	 * The list of pages representing this <code>MySpace</code>.
	 * @return The top level pages of the mashup space (children are retrieved from {@link MyPage})
	 * @throws ModelException 
	 */
	public List<MyPage> getPages() throws ModelException;
	
	/**
	 * 
	 * @param key An i18n localized identifier.
	 * @param locale The current locale
	 * @return The translated message, or <code>null</code> if not found.
	 */
	public String getLocalizedMessage(String key, Locale locale);
	
	/**
	 * Sets the strategy for the MySpace. This allows to alter
	 * e.g., the assignment of ID's to objects.
	 * @param strategy The strategy.
	 */
	public void setSchemaObjectUpdateStrategy(SchemaObjectUpdateStrategy strategy);
	
	/**
	 * Updates a compositeObject
	 * @param compositeObject
	 * @throws ModelException
	 */
	public void updateSchemaObject(IBMPortalComposite compositeObject) throws ModelException;
		
	/**
	 * Updates a resourceBinding Object
	 * @param resourceBinding
	 * @throws ModelException
	 */
	public void updateResourceBindingObject(ResourceBinding resourceBinding)
			throws ModelException;
	
	public interface SchemaObjectUpdateStrategy {
		/**
		 * Updates application info object.
		 * @param compositeObject Contains the application info object.
		 * @param space The model space.
		 */
		void updateApplicationInfo(IBMPortalComposite compositeObject, MySpace space);
		
		/**
		 * Updates the root navigation element.
		 * @param rootNavElement The root navigation element.
		 * @param space The model space.
		 */
		void updateRootNavigationElementID(NavigationElement rootNavElement, MySpace space);
		
		/**
		 * Updates a navigation element.
		 * @param navElement The navigation element.
		 * @param page The model page.
		 */
		void updateNavigationElementID(NavigationElement navElement, MyPage page);
		
		/**
		 * Create the right title for the page based on the given strategy.
		 * @param key The key extracted from the page (might change due to i18n)
		 * @param locale The locale for which the titles are written. 
		 * @param space The space containing the given page.
		 * @return The title for the CWWRI.
		 */
		String getLocalizedMessage(String key, Locale locale,
				MySpace space);
		
		/**
		 * Get the page ID for the given MyPage. This method can be used for assigning IDs on the fly, e.g. using UUIDs.
		 * @param page The page whose ID should be calculated.
		 * @return The pageID (must not be <code>null</code>.
		 */
		String getPageID(MyPage page);
		
		/**
		 * Get the rootPageID for a particular space.
		 * @param space The space containing the page containing the id
		 * @return the page ID.
		 */
		String getRootPageID(MySpace space);
		
		/**
		 * Get the template id for the given space. Similar to the rootPageID but for the template.
		 * @param space The space which should be converted to a template.
		 * @return a template ID.
		 */
		String getSpaceID(MySpace space);

		/**
		 * Update the given root role with the members of that role.
		 * @param rootRole The root role.
		 * @param users The collection of corresponding users
		 */
		void updateMembers(CommunityRole rootRole, Collection<Entity> users);
		
		/**
		 * Update the given community with all information pertaining to the new owner
		 * @param rootCommunity The community to be updated.
		 * @param owner The owner of the space.
		 */
		void updateOwner(Community rootCommunity, Entity owner);
		
		/**
		 * Sets the ID of the given theme.
		 * @param theme The theme whose ID is set.
		 * @param resNavigationElement The navigation element that uses the theme.
		 */
		void setThemeID(Theme theme,
				NavigationElement resNavigationElement);
		
		void setLayoutID(LayoutElement layoutEntry, NavigationElement navigationEntry);
		
		void setPortletEntityID(PortletEntity entity, NavigationElement navigationEntry);
	}
}
