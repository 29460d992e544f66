package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Contains application info for the application template.
 * 
 */

public class ApplicationInfo
    extends XMLElement
{
  private static final List<MetaData> EMPTY_LIST = new ArrayList<MetaData>( 0 );

  private TitleDescription titleDescription;
  private List<MetaData> metadata;

  /**
   * Create able to get an application info XML stream.
   */
  public ApplicationInfo()
  {
    super("composite:application-info");
  }

  @Override
  protected void writeElement( ContentHandler handler )
    throws SAXException
  {
    startElement( handler );
    if (titleDescription!=null)
      titleDescription.writeElement( handler );
    
    for( MetaData current : getMetaData() )
    {
      current.writeElement( handler );
    }
    endElement( handler );
  }

  /**
   * Sets the title description.
   * 
   * @param titleDescription the title description
   */
  public void setTitleDescription( TitleDescription titleDescription )
  {
    this.titleDescription = titleDescription;
  }

  public TitleDescription getTitleDescription()
  {
    return titleDescription;
  }

  /**
   * Adds a Metadata, there can be only one with the same string form.
   * 
   * @param toAdd metadata to add
   */
  public void addMetaData( MetaData toAdd )
  {
    if( metadata == null )
    {
      metadata = new ArrayList<MetaData>();
    }
    if( contains( toAdd ) == false )
    {
      metadata.add( toAdd );
    }
  }

  /**
   * @param toCheck
   * @return true if it contains already such
   */
  private boolean contains( MetaData toCheck )
  {
    String toCheckStr = toCheck.toString();
    for( MetaData current : getMetaData() )
    {
      String currentString = current.toString();
      if( (currentString != null) && currentString.equals( toCheckStr ) )
        return true;
    }
    return false;
  }

  public List<MetaData> getMetaData()
  {
    if( metadata == null )
      return EMPTY_LIST;

    return metadata;
  }
}
