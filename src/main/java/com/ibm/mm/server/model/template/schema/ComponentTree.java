package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * ComponentTree represents for ComponentTree XMLElement.
 * 
 */

public class ComponentTree
     extends XMLElement
 {
  private static final List<Theme> EMPTY_THEME_LIST = new ArrayList<Theme>( 0 );
  private static final List<Skin> EMPTY_SKIN_LIST = new ArrayList<Skin>( 0 );
  private static final List<Wire> EMPTY_WIRE_LIST = new ArrayList<Wire>( 0 );
  private static final List<PortletDefinition> EMPTY_PORTLETDEFINITION_LIST = new ArrayList<PortletDefinition>( 0 );
  private static final List<PortletEntity> EMPTY_PORTLETENTITY_LIST = new ArrayList<PortletEntity>( 0 );

  private List<Theme> themes;
  private List<Skin> skins;
  private List<Wire> wires;
  private List<PortletDefinition> portletDefinitions;
  private List<PortletEntity> portletEntities;

  /**
   * creates a ComponentTree to give an XMLElement
   */
  public ComponentTree()
  {
    super("component-tree");
  }

  /**
   * Add a Theme to the list, ist used to make XMLStream.
   * 
   * @param theme
   */
  public void addTheme( Theme theme )
  {
    if( themes == null )
    {
      themes = new ArrayList<Theme>();
    }
    themes.add( theme );
  }

  /**
   * Gets all the themes.
   * 
   * @return all the themes.
   */
  public List<Theme> getThemes()
  {
    if( themes == null )
      return EMPTY_THEME_LIST;

    return themes;
  }

  /**
   * Gets a Theme.
   * 
   * @param themeID
   *          id
   * @return returns a Theme according id given, if not found returns null
   */
  public Theme getTheme( String themeID )
  {
    if( themeID != null )
    {
      for( Theme current : getThemes() )
      {
        if( themeID.equals( current.getID() ) )
        {
          return current;
        }
      }
    }
    return null;
  }

  /**
   * Gets a Skin object.
   * 
   * @param skinID
   *          id
   * @return returns a Skin according id given, if not found returns null
   */
  public Skin getSkin( String skinID )
  {
    if( skinID != null )
    {
      for( Skin current : getSkins() )
      {
        if( skinID.equals( current.getID() ) )
        {
          return current;
        }
      }
    }
    return null;
  }

  /**
   * Returns a portlet definition regarding the id given
   * 
   * @param portletDefinitionID
   * @return returns object or null if not found
   */
  public PortletDefinition getPortletDefinition( String portletDefinitionID )
  {
    if( portletDefinitionID != null )
    {
      for( PortletDefinition current : getPortletDefinitions() )
      {
        if( portletDefinitionID.equals( current.getID() ) )
        {
          return current;
        }
      }
    }
    return null;
  }

  /**
   * Returns a PortletEntity regarding the id given
   * 
   * @param portletEntityID
   * @return returns object or null if not found
   */
  public PortletEntity getPortletEntity( String portletEntityID )
  {
    if( portletEntityID != null )
    {
      for( PortletEntity current : getPortletEntities() )
      {
        if( portletEntityID.equals( current.getID() ) )
        {
          return current;
        }
      }
    }
    return null;
  }

  /**
   * Gets a wire for a given id
   * 
   * @param wireID
   * @return returns object or null if not found
   */
  public Wire getWire( String wireID )
  {
    if( wireID != null )
    {
      for( Wire current : getWires() )
      {
        if( wireID.equals( current.getID() ) )
        {
          return current;
        }
      }
    }
    return null;
  }

  @Override
  protected void writeElement( ContentHandler handler ) throws SAXException
  {
    startElement( handler );

    for( Theme current : getThemes() )
    {
      current.writeElement( handler );
    }

    for( Skin current : getSkins() )
    {
      current.writeElement( handler );
    }

    for( Wire current : getWires() )
    {
      current.writeElement( handler );
    }

    for( PortletDefinition current : getPortletDefinitions() )
    {
      current.writeElement( handler );
    }

    for( PortletEntity current : getPortletEntities() )
    {
      current.writeElement( handler );
    }

    endElement( handler );
  }

  /**
   * Gets all portlet entities
   * 
   * @return portlet entities
   */
  public List<PortletEntity> getPortletEntities()
  {
    if( portletEntities == null )
      return EMPTY_PORTLETENTITY_LIST;

    return portletEntities;
  }

  /**
   * Gets all portlet definitions
   * 
   * @return the portlet definition list
   */
  public List<PortletDefinition> getPortletDefinitions()
  {
    if( portletDefinitions == null )
      return EMPTY_PORTLETDEFINITION_LIST;

    return portletDefinitions;
  }

  /**
   * Gets all wires
   * 
   * @return the wires
   */
  public List<Wire> getWires()
  {
    if( wires == null )
      return EMPTY_WIRE_LIST;

    return wires;
  }

  /**
   * Gets all skins
   * 
   * @return the skins
   */
  public List<Skin> getSkins()
  {
    if( skins == null )
      return EMPTY_SKIN_LIST;

    return skins;
  }

  /**
   * Add a skin
   * 
   * @param skin
   */
  public void addSkin( Skin skin )
  {
    if( skins == null )
    {
      skins = new ArrayList<Skin>();
    }
    skins.add( skin );
  }

  /**
   * Add a wire
   * 
   * @param wire
   */
  public void addWire( Wire wire )
  {
    if( wires == null )
    {
      wires = new ArrayList<Wire>();
    }
    wires.add( wire );
  }

  /**
   * Add a PortletDefinition
   * 
   * @param portletDefinition
   */
  public void addPortletDefinition( PortletDefinition portletDefinition )
  {
    if( portletDefinitions == null )
    {
      portletDefinitions = new ArrayList<PortletDefinition>();
    }
    portletDefinitions.add( portletDefinition );
  }

  /**
   * Add a PortletEntity
   * 
   * @param portletEntity
   */
  public void addPortletEntity( PortletEntity portletEntity )
  {
    if( portletEntities == null )
    {
      portletEntities = new ArrayList<PortletEntity>();
    }
    portletEntities.add( portletEntity );
  }
}
