/*
 * Models the composite business-component element, preset with a fixed name and handler reference
 * and holding an export variable, component roles, preferences and an object-data child. Component
 * roles are de-duplicated by name through a set kept beside the list, while preferences are kept
 * exactly as added. writeElement emits the export variable, then the roles, then the preferences
 * and finally the object data, and that is the order that appears in the output.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Contains the business-component.
 * 
 */
public class BusinessComponent
     extends XMLElement
 {
  /**
   * Public so that CommunityRole can point its component-role-ref at this component by the same
   * name.
   */
  public static final String DEFAULT_BUSINESS_COMPONENT_NAME = "com.ibm.portal.topology";
  
  private static final String DEFAULT_BUSINEE_COMPONENT_HANDLER = "portal:extensions/com_ibm_portal_app.BusinessComponents/com.ibm.wps.ai.pc.plugin.PortalTopologyBusinessComponent";

  private static final List<XMLElement> EMPTY_COMPONENT_ROLE_LIST = new ArrayList<XMLElement>();
  private static final List<Preference> EMPTY_PREFERENCE_LIST = new ArrayList<Preference>(0);

  private XMLElement exportVar;
  private List<XMLElement> componentRoles;
  private List<Preference> preferences;
  private ObjectData compositeObjectData;
  private Set<String> roleNames;

  /**
   * Creates able to get a BusinessComponent XML stream.
   */
  public BusinessComponent()
  {
    super("composite:business-component");
    setAttribute( "name", DEFAULT_BUSINESS_COMPONENT_NAME );
    setAttribute( "handlerRef", DEFAULT_BUSINEE_COMPONENT_HANDLER );

    // Every business component exports a string variable whose ref is id, and it is written first
    // inside the element.
    exportVar = new XMLElement("var:export-var");
    exportVar.setAttribute( "ref", "id" );
    exportVar.setAttribute( "type", "xsd:string" );

    compositeObjectData = new ObjectData();
    
    roleNames = new HashSet<String>();
  }
  
  
  public ObjectData getCompositeObjectData()
  {
    return compositeObjectData;
  }
  
  

  /**
   * Add a component-role. A role name is added only once.
   * 
   * @param componentRoleName
   * @param ref
   *          the value of the ref attribute
   * 
   */
  public void addComponentRole( String componentRoleName, String ref )
  {
    if( componentRoles == null )
    {
      componentRoles = new ArrayList<XMLElement>();
    }
    // The check uses only the name: a second call with an existing name but a different ref is
    // ignored, so the first ref is the one kept.
    if(!roleNames.contains( componentRoleName )){
      roleNames.add( componentRoleName );
      XMLElement componentRole = new XMLElement("var:component-role");
      componentRole.setAttribute( "name", componentRoleName );
      componentRole.setAttribute( "ref", ref );
      componentRoles.add( componentRole );
    }
  }

  public void addPreference( Preference preference )
  {
    if( preferences == null )
    {
      preferences = new ArrayList<Preference>();
    }
    // Unlike ApplicationTemplate.addPreference there is no duplicate check here, so the same
    // preference can be written twice.
    preferences.add( preference );
  }

  public List<Preference> getPreferences()
  {
    if( preferences == null )
      return EMPTY_PREFERENCE_LIST;

    return preferences;
  }

  public List<XMLElement> getComponentRoles()
  {
    if( componentRoles == null )
      return EMPTY_COMPONENT_ROLE_LIST;

    return componentRoles;
  }

 
  
  @Override
  protected void writeElement( ContentHandler h )
    throws SAXException
  {
    startElement( h );

    exportVar.writeElement( h );

    for( XMLElement current : getComponentRoles() )
    {
      current.writeElement( h );
    }
    for( Preference current : getPreferences() )
    {
      current.writeElement( h );
    }

    compositeObjectData.writeElement( h );
    endElement( h );
  }
}
