/*
 * Fills in the schema objects built for an exported space so that the generated XML carries
 * template-specific values. These values are an application-info block with policy metadata,
 * element ids taken from the identifiers of the space and its pages, and layout and theme ids
 * derived from each navigation element's id. The member, owner and portlet-entity hooks leave
 * their objects unchanged. Localized strings come first from the space's own title and
 * description, and otherwise from the Messages resource bundle.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.Entity;
import com.ibm.mm.server.model.template.schema.ApplicationInfo;
import com.ibm.mm.server.model.template.schema.Community;
import com.ibm.mm.server.model.template.schema.CommunityRole;
import com.ibm.mm.server.model.template.schema.IBMPortalComposite;
import com.ibm.mm.server.model.template.schema.LayoutElement;
import com.ibm.mm.server.model.template.schema.MetaData;
import com.ibm.mm.server.model.template.schema.NavigationElement;
import com.ibm.mm.server.model.template.schema.PortletEntity;
import com.ibm.mm.server.model.template.schema.Theme;

import java.util.Collection;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
* This policy is used to update the contents of the XML generated for exported Applications.
*/
public class TemplateUpdateStrategy implements MySpace.SchemaObjectUpdateStrategy {

  /**
   * Builds a new ApplicationInfo that holds only the policy metadata and attaches it to the
   * composite.
   */
  @Override
	public void updateApplicationInfo(IBMPortalComposite comp, MySpace mySpace) {
    ApplicationInfo ai = new ApplicationInfo();
    
    // Add the policy metadata
    addPolicyMetadata( ai, mySpace );
    
    // Set the applicationInfo element
		comp.setApplicationInfo(ai);
	}

  /**
   * Static, so it needs no strategy instance. It declares the md namespace on the metadata element
   * and records the policy-selection-attribute as a string with the value MashupSpace.
   */
  static void addPolicyMetadata( ApplicationInfo ai, MySpace mySpace ) {
    MetaData md = new MetaData();
    md.setAttribute(
      "xmlns:md",
      "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/AI-Application-Metadata/Policy"
    );
    md.setValueType( "xsd:string" );
    md.set( "md:policy-selection-attribute", "MashupSpace" );
    ai.addMetaData( md );
  }
  
	public void updateNavigationElementID(NavigationElement ne, MyPage page) {
		String navigationElementID = getPageID(page);
		setNavigationElementID(ne, navigationElementID);
	}

	public void updateRootNavigationElementID(NavigationElement ne, MySpace mySpace) {
		String navigationElementID = getRootPageID(mySpace);
		setNavigationElementID(ne, navigationElementID);
	}

	private void setNavigationElementID(NavigationElement ne, String navigationElementID) {
		ne.setAttribute("id", navigationElementID);
	}

	public String getLocalizedMessage(String token, Locale locale, MySpace mySpace) {
		// first try the space title and description, then the message resources
		String value = null;
		// Only the tokens title and description are looked up on the space. Any other token, or a
		// space with no text for the locale, falls through to the bundle.
		if ("title".equals(token)) {
			value = mySpace.getSpace().getTitle(locale);
		} else if ("description".equals(token)) {
			value = mySpace.getSpace().getDescription(locale);
		}
		if (value == null) {
			// getBundle and getString both report a missing bundle or key with
			// MissingResourceException, so either case yields null instead of an exception.
			try {
				ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.mm.server.model.resources.Messages", locale);
				value = bundle.getString(token);
			} catch (MissingResourceException e) {
				value = null;
			}
		}
		return value;
	}

	public String getPageID(MyPage page) {
		return page.getNavigationPage().getObjectID().getIdentifier();
	}

	public String getSpaceID(MySpace mySpace) {
		return mySpace.getSpace().getObjectID().getIdentifier();
	}

	public String getRootPageID(MySpace mySpace) {
		ObjectID oid = mySpace.getSpace().getRootNavigationID();
		// A space with no root navigation id yields an empty string instead of failing, and the
		// root navigation element then gets an empty id attribute.
		return (oid == null) ? "" : oid.getIdentifier();
	}

	/**
	 * Left empty, so this strategy adds no members to exported community roles.
	 */
	public void updateMembers(CommunityRole communityRole, Collection<Entity> entities) {
		// do nothing
	}

	public void updateOwner(Community community, Entity owner) {
		// do nothing
	}

	public void setLayoutID(LayoutElement layoutElement, NavigationElement navigationElement) {
		// The layout id is derived from the navigation element's current id attribute, so the
		// navigation id must already be set. For example, id 6_ABC gives layout_6_ABC. The id is
		// written to both the element and the layout so that the reference matches.
		String id = "layout_" + navigationElement.getAttribute("id");
		navigationElement.setLayoutElementRef(id);
		layoutElement.setID(id);
	}

	public void setPortletEntityID(PortletEntity portletEntity, NavigationElement navigationElement) {
		// do nothing
	}

	public void setThemeID(Theme theme, NavigationElement navigationElement) {
		// Uses the same scheme as the layout id with the prefix theme_, so 6_ABC gives theme_6_ABC
		// on both the navigation element and the theme.
		String id = "theme_" + navigationElement.getAttribute("id");
		navigationElement.setThemeID(id);
		theme.setID(id);
	}
}
