/*
 * Models the root application-template element: it carries the namespace declarations, a
 * de-duplicated list of preferences and one ibm-portal-composite child. When written, the
 * preferences come first in the order added, then the composite, all inside this element. The
 * static resource bundle name is shared by every instance and is read by CommunityRole when it
 * builds role titles, so setResourceBundle has to run before those roles are created to affect
 * them.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * ApplicationTemplate is the root element for the application template.
 * 
 */

public class ApplicationTemplate
    extends XMLElement
{
  /**
   * Static and mutable, so a change through setResourceBundle affects every later reader, not just
   * one template.
   */
  private static String RESOUCE_BUNDLE = "nls";
  private static final List<Preference> EMPTY_LIST = new ArrayList<Preference>( 0 );

  private List<Preference> preferences;
  private IBMPortalComposite ibmPortalComposite;

  /**
   * Creates able to get the application template XML stream.
   */
  public ApplicationTemplate()
  {
    super("application-template");
    setNamespaces();
    ibmPortalComposite = new IBMPortalComposite();
  }

  private void setNamespaces()
  {
    // This default namespace makes unprefixed children belong to the template schema.
    setAttribute( "xmlns", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/ibm-portal-template" );
    setAttribute( "xmlns:base", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-base" );
    setAttribute( "xmlns:community", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/ibm-portal-composite-community" );
    setAttribute( "xmlns:composite", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/ibm-portal-composite" );
    setAttribute( "xmlns:var", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-variable" );
    setAttribute( "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance" );
  }

  /**
   * Gets the ibm-portal-composite element of this application template
   * 
   * @return the ibm-portal-composite
   */
  public IBMPortalComposite getIBMPortalComposite()
  {
    return ibmPortalComposite;
  }

  public void addPreference( Preference preference )
  {
    if( preferences == null )
    {
      preferences = new ArrayList<Preference>();
    }

    // A preference whose toString matches one already stored is dropped, so adding two preferences
    // with equal string forms keeps only the first.
    if( contains( preference ) == false )
    {
      preferences.add( preference );
    }
  }

  private boolean contains( Preference preference )
  {
    String preferenceStr = preference.toString();
    for( Preference current : getPreferences() )
    {
      String currentString = current.toString();
      // A stored entry whose string form is null never counts as a match.
      if( (currentString != null) && currentString.equals( preferenceStr ) )
        return true;
    }
    return false;
  }

  public List<Preference> getPreferences()
  {
    if( preferences == null )
      return EMPTY_LIST;

    return preferences;
  }

  @Override
  protected void writeElement( ContentHandler handler )
    throws SAXException
  {
    startElement( handler );

    for( Preference current : getPreferences() )
    {
      current.writeElement( handler );
    }
    ibmPortalComposite.writeElement( handler );
    endElement( handler );
  }


  public static String getResourceBundle()
  {
    return RESOUCE_BUNDLE;
  }

  public static void setResourceBundle( String nls )
  {
    RESOUCE_BUNDLE = nls;
  }
}
