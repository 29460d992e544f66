/*
 * Models one community role of a composite application and the elements that grant it rights. The
 * constructor derives everything from the role name: the localized title and description keys, a
 * component-role-ref tying the role to the default business component, and, for the manager and
 * editor roles, an application-management entry. The manager role is also marked initial and
 * manages all three roles through role-management entries, and addRoleManagement adds further
 * entries without repeating a role. writeElement emits the title and description, the
 * component-role-ref, application management, role managements and members, in that fixed order.
 */
package com.ibm.mm.server.model.template.schema;

import com.ibm.mashups.ac.AcPermission;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Stores the para data for the community-role XMLElement
 * 
 */

public class CommunityRole
     extends XMLElement
 {

  /**
   * A name passed to the constructor has to equal one of these three strings to get title keys or
   * management entries.
   */
  public static final String MANAGER = AcPermission.MANAGER.toString();
  public static final String EDITOR = AcPermission.EDITOR.toString();
  public static final String USER = AcPermission.USER.toString();

 
  /**
   * These are message keys resolved against the bundle named by ApplicationTemplate, not display
   * text.
   */
  private static final String COMMUNITY_ROLE_MANAGER_TITLE = "community-role.manager.title"; //$NON-NLS-1$
  private static final String COMMUNITY_ROLE_MANAGER_DESCRIPTION = "community-role.manager.description"; //$NON-NLS-1$
  private static final String COMMUNITY_ROLE_EDITOR_TITLE = "community-role.editor.title"; //$NON-NLS-1$
  private static final String COMMUNITY_ROLE_EDITOR_DESCRIPTION = "community-role.editor.description"; //$NON-NLS-1$
  private static final String COMMUNITY_ROLE_USER_TITLE = "community-role.user.title"; //$NON-NLS-1$
  private static final String COMMUNITY_ROLE_USER_DESCRIPTION = "community-role.user.description"; //$NON-NLS-1$
  private static final List<Principal> EMPTY_LIST = new ArrayList<Principal>( 0 );

  private TitleDescription titleDescription;
  private XMLElement componentRoleRef;
  private XMLElement applicationManagement;
  private List<Principal> principals;
  private List<XMLElement> roleManagements;

  /**
   * Create able to get full community-role XML stream.
   * 
   * <pre>
   * The name of the created community-role can be one of
   * Manager, Editor, User
   * The Manager role is marked initial and manages all three roles.
   * </pre>
   */
  public CommunityRole( String roleName )
  {
    super("community:community-role");

    setAttribute( "name", roleName );

    titleDescription = createTitleDescription( roleName );
    componentRoleRef = createComponentRoleRef( roleName );

    // Created for every role, even when it stays empty, so contains and writeElement can iterate
    // it without a null check.
    roleManagements = new ArrayList<XMLElement>();

    if( MANAGER.equals( roleName ) )
    {
      // For example, new CommunityRole(MANAGER) ends up with initial=true, an
      // application-management of accessLevel Manager, and three role-management children for
      // manager, editor and user.
      setAttribute("initial", "true");
      applicationManagement = new XMLElement("community:application-management");
      applicationManagement.setAttribute( "accessLevel", "Manager" );

      roleManagements.add( createRoleManagement( MANAGER ) );
      roleManagements.add( createRoleManagement( EDITOR ) );
      roleManagements.add( createRoleManagement( USER ) );
    } else if( EDITOR.equals( roleName ) )
    {
      // An editor gets application management at Editor level but no role-management entries, and
      // any other name, USER included, gets neither.
      applicationManagement = new XMLElement("community:application-management");
      applicationManagement.setAttribute( "accessLevel", "Editor" );
    }
  }
  

  private TitleDescription createTitleDescription(String roleName){
    TitleDescription titleDescription = new TitleDescription("base:title", "base:description");
    String titleKey = null;
    String descrKey = null;
    if( MANAGER.equals( roleName ) )
    {
      titleKey = COMMUNITY_ROLE_MANAGER_TITLE;
      descrKey = COMMUNITY_ROLE_MANAGER_DESCRIPTION;
    } else if( EDITOR.equals( roleName ) )
    {
      titleKey = COMMUNITY_ROLE_EDITOR_TITLE;
      descrKey = COMMUNITY_ROLE_EDITOR_DESCRIPTION;
    } else if( USER.equals( roleName ) )
    {
      titleKey = COMMUNITY_ROLE_USER_TITLE;
      descrKey = COMMUNITY_ROLE_USER_DESCRIPTION;
    }
    // If the name matches none of the three roles, both keys stay null and the title and
    // description are written without resourceBaseName or key set.
    if(titleKey!=null){
      // The bundle name is read at this point, so a later ApplicationTemplate.setResourceBundle
      // does not change roles that are already built.
      titleDescription.setTitle( "resourceBaseName", ApplicationTemplate.getResourceBundle() );
      titleDescription.setTitle( "key", titleKey );
    }
    if(descrKey!=null){
      titleDescription.setDescription( "resourceBaseName", ApplicationTemplate.getResourceBundle() );
      titleDescription.setDescription( "key", descrKey );
    }
    return titleDescription;
  }
  
  
  
  /**
   * Creates a component-role-ref for the given role
   * 
   * @param roleName
   * @return the component-role-ref
   */
  private XMLElement createComponentRoleRef( String roleName )
  {
    XMLElement componentRoleRef = new XMLElement("community:component-role-ref");
    componentRoleRef.setAttribute( "componentRef", BusinessComponent.DEFAULT_BUSINESS_COMPONENT_NAME );
    componentRoleRef.setAttribute( "roleRef", roleName );
    
    return componentRoleRef;
  }

  /**
   * Creates a role management.
   * 
   * @param roleNameToAdd
   * @return the role management
   */
  private XMLElement createRoleManagement( String roleNameToAdd )
  {
    XMLElement roleManagement = new XMLElement("community:role-management");
    // Role management always uses accessLevel Manager; only the referenced community role varies.
    roleManagement.setAttribute( "accessLevel", "Manager" );
    roleManagement.setAttribute( "communityRoleRef", roleNameToAdd );
    return roleManagement;
  }

  /**
   * Adds a role management
   * 
   * @param roleNameToAdd
   */
  public void addRoleManagement( final String roleNameToAdd )
  {
    // Duplicates are judged by the communityRoleRef attribute, so calling this with MANAGER on a
    // manager role adds nothing, because the constructor already added that entry.
    if( contains( roleNameToAdd ) == false )
    {
      XMLElement roleManagement = createRoleManagement( roleNameToAdd );
      roleManagements.add( roleManagement );
    }
  }

  private boolean contains( final String roleNameToAdd )
  {
    for( XMLElement current : roleManagements )
    {
      String roleName = current.getAttribute( "communityRoleRef" );
      // A null name is never treated as present.
      if( (roleNameToAdd != null) && roleNameToAdd.equals( roleName ) )
        return true;
    }
    return false;
  }

  public String getRoleName()
  {
    return getAttribute("name");
  }

  /**
   * Adds a members for the community-role
   * @param member
   */
  public void addMember( Principal member )
  {
    if( principals == null )
    {
      principals = new ArrayList<Principal>();
    }
    // Members are not de-duplicated, so a principal added twice is written twice.
    principals.add( member );
  }

  public List<Principal> getMembers()
  {
    if( principals == null )
      return EMPTY_LIST;

    return principals;
  }
  
  

  /**
   * @param handler
   * @throws SAXException
   */
  @Override
  protected void writeElement( ContentHandler handler )
    throws SAXException
  {
    startElement( handler );

    if( titleDescription != null )
    {
      titleDescription.writeElement( handler );
    }
    componentRoleRef.writeElement( handler );

    // application-management
    if( applicationManagement != null )
    {
      applicationManagement.writeElement( handler );
    }
    // role-management
    for( XMLElement role: roleManagements)
    {
      role.writeElement( handler );
    }

    // Principals are iterated as XMLElement because Principal is a subtype of it, and they are
    // written after all management entries.
    for( XMLElement current : getMembers() )
    {  
      current.writeElement( handler );
    }
    endElement( handler );
  }

  /**
   * Gets the TitleDescription of this CommunityRole
   * 
   * @return the TitleDescription
   */
  public TitleDescription getTitleDescription()
  {
    return titleDescription;
  }

  
}
