/*
 * Supplies the space-export rules for filling template schema objects: IDs, titles and
 * descriptions, members and owners, and theme and layout references. The zip builders each hold
 * one instance and return it as their update strategy. Identifiers come from the object IDs of the
 * live space and page, and a missing template or root navigation ID is written as an empty string.
 * Theme and layout IDs are derived from a navigation element's id attribute, so that attribute
 * must be set first.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.template.schema.ApplicationInfo;
import com.ibm.mm.server.model.template.schema.ApplicationTemplate;
import com.ibm.mm.server.model.template.schema.BusinessComponent;
import com.ibm.mm.server.model.template.schema.Community;
import com.ibm.mm.server.model.template.schema.CommunityRole;
import com.ibm.mm.server.model.template.schema.IBMPortalComposite;
import com.ibm.mm.server.model.template.schema.LayoutElement;
import com.ibm.mm.server.model.template.schema.NavigationElement;
import com.ibm.mm.server.model.template.schema.PortletEntity;
import com.ibm.mm.server.model.template.schema.Principal;
import com.ibm.mm.server.model.template.schema.Theme;
import com.ibm.mm.server.model.template.schema.TitleDescription;
import com.ibm.mm.server.model.template.schema.XMLElement;
import com.ibm.mm.server.model.template.util.AccountUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class SpaceUpdateStrategy implements MySpace.SchemaObjectUpdateStrategy {

	/**
	 * Builds the application info from the space: its id, its templateID (empty when the space has
	 * none), an optional localized title and description, and policy metadata. It then stamps the
	 * business component with the root navigation ID, or with an empty string.
	 */
	public void updateApplicationInfo(IBMPortalComposite composite, MySpace mySpace) {
		ApplicationInfo applicationInfo = new ApplicationInfo();
		SpaceNode space = mySpace.getSpace();
		applicationInfo.setAttribute("id", space.getObjectID().getIdentifier());
		ObjectID templateID = space.getTemplateID();
		applicationInfo.setAttribute("templateID", templateID == null ? "" : templateID.getIdentifier());
		updateSpaceTitleDescription(applicationInfo, mySpace);
		TemplateUpdateStrategy.addPolicyMetadata(applicationInfo, mySpace);

		composite.setApplicationInfo(applicationInfo);

		BusinessComponent businessComponent = composite.getBusinessComponent();
		ObjectID rootPageID = mySpace.getSpace().getRootNavigationID();
		businessComponent.setAttribute("id", rootPageID != null ? rootPageID.getIdentifier() : "");
	}

	/**
	 * Adds a title/description element only when the space has a localized title or description.
	 * Each part points at the template resource bundle under the TITLE or DESCRIPTION key, which
	 * are the same keys getLocalizedMessage resolves.
	 */
	private void updateSpaceTitleDescription(ApplicationInfo applicationInfo, MySpace mySpace) {
		FallbackLocalizedImpl localizedMessage = new FallbackLocalizedImpl(mySpace.getSpace());
		boolean hasLocalizedTitle = localizedMessage.hasLocalizedTitle();
		boolean hasLocalizedDescription = localizedMessage.hasLocalizedDescription();
		
		if (hasLocalizedTitle || hasLocalizedDescription) {
			TitleDescription titleDescription = new TitleDescription("base:title", "base:description");
			if (hasLocalizedTitle) {
				titleDescription.setTitle("resourceBaseName", ApplicationTemplate.getResourceBundle());
				titleDescription.setTitle("key", NamedPropertiesSerializer.TITLE);
			}
			if (hasLocalizedDescription) {
				titleDescription.setDescription("resourceBaseName", ApplicationTemplate.getResourceBundle());
				titleDescription.setDescription("key", NamedPropertiesSerializer.DESCRIPTION);
			}
			applicationInfo.setTitleDescription(titleDescription);
		}
	}

	public void updateNavigationElementID(NavigationElement navElement, MyPage myPage) {
		String pageID = getPageID(myPage);
		setNavigationElementID(navElement, pageID);
	}

	public void updateRootNavigationElementID(NavigationElement navElement, MySpace mySpace) {
		String rootPageID = getRootPageID(mySpace);
		setNavigationElementID(navElement, rootPageID);
	}

	/**
	 * Writes the id twice, as the element's id attribute and as the value of a nested object-id
	 * child.
	 */
	private void setNavigationElementID(NavigationElement navElement, String id) {
		navElement.setAttribute("id", id);
		XMLElement objectID = new XMLElement("object-id");
		objectID.setAttribute("value", id);
		navElement.setObjectID(objectID);
	}
	
	/**
	 * Returns null for any key other than TITLE or DESCRIPTION; for those two it returns whatever
	 * the space gives for the locale.
	 */
	public String getLocalizedMessage(String key, Locale locale, MySpace mySpace) {
		String ret = null;
		if (NamedPropertiesSerializer.TITLE.equals(key)) {
			ret = mySpace.getSpace().getTitle(locale);
		} else if (NamedPropertiesSerializer.DESCRIPTION.equals(key)) {
			ret = mySpace.getSpace().getDescription(locale);
		}
		return ret;
	}

	public String getPageID(MyPage myPage) {
		return myPage.getNavigationPage().getObjectID().getIdentifier();
	}

	public String getSpaceID(MySpace mySpace) {
		return mySpace.getSpace().getObjectID().getIdentifier();
	}

	public String getRootPageID(MySpace mySpace) {
		ObjectID rootPage = mySpace.getSpace().getRootNavigationID();
		return rootPage != null ? rootPage.getIdentifier() : "";
	}

	public void updateMembers(CommunityRole communityRole, Collection<Entity> members) {
		for (Iterator<Entity> iterator = members.iterator(); iterator.hasNext();) {
			Entity entity = iterator.next();
			Principal portletEntityRole = createPrincipal(entity, false);
			communityRole.addMember(portletEntityRole);
		}
	}

	/**
	 * A null owner leaves the community unchanged. Otherwise the owner is recorded twice: as the
	 * community:owner principal and as an ordinary member of the MANAGER role, when the community
	 * has that role.
	 */
	public void updateOwner(Community community, Entity owner) {
		if (owner == null) {
			return;
		}
		Principal principal = createPrincipal(owner, true);
		community.setOwner(principal); 
		// also make the owner a manager
		Principal pp = createPrincipal(owner, false);
		CommunityRole mgr = community.getCommunityRole(CommunityRole.MANAGER);
		if (mgr != null) {
			mgr.addMember(pp);
		}
	}
	
	/**
	 * Uses the account's external ID when one is set, and the internal identifier otherwise. The
	 * name comes from the displayName metadata; when that is missing or empty, a user falls back
	 * to its CN, while a group keeps the null or empty value.
	 */
	Principal createPrincipal(Entity entity, boolean isOwner) {
		String identifier = entity.getObjectID().getIdentifier();
		// use externalId if defined for user or group
		String externalId = AccountUtils.getAccountByInternalId(identifier).getExternalId();
		if (externalId == null ) {
			externalId = identifier;
		}
		// Any entity that is not a User is labelled as a group.
		String userIdLabel = (entity instanceof User) ? "UserId" : "GroupId";

		String userName = null;
		MetaData md = entity.getMetaData();
		if (md != null) {
			userName = md.getValue("displayName");  //$NON-NLS-1$
		}
		if ((userName == null || userName.equals("")) && 
				(entity instanceof User)) {
			userName = ((User) entity).getCN();
		}
		
		Principal principal;
		if (isOwner) 
			principal = new Principal("community:owner", externalId, userIdLabel, userName);
		else 
			principal = new Principal( externalId, userIdLabel, userName);
		return principal;
	}

	public void setThemeID(Theme theme, NavigationElement navElement) {
		// For a navigation element with id p1 this gives theme_p1, which is set on both the
		// element and the theme so that they refer to each other.
		String themeID = "theme_" + navElement.getAttribute("id");
		navElement.setThemeID(themeID);
		theme.setID(themeID);
	}

	public void setLayoutID(LayoutElement layoutElement, NavigationElement navElement) {
		// Uses the same scheme as themes, so id p1 gives layout_p1.
		String layoutID = "layout_" + navElement.getAttribute("id");
		navElement.setLayoutElementRef(layoutID);
		layoutElement.setID(layoutID);
	}

	public void setPortletEntityID(PortletEntity portletEntity, NavigationElement navElement) {
		String portletEntityID = portletEntity.getID();
		XMLElement navContent = new XMLElement("navigation-content");
		navContent.setAttribute("componentDefinitionRef", portletEntityID);
		
	}

}
