/*
 * Models the root application-instance element of a composite application. The constructor fixes
 * the element name, its namespace prefix declarations and the composite-app category, and creates
 * one nested ibm-portal-composite child. Callers fill that child through getIBMPortalComposite,
 * and writeElement emits it as the only content between this element's start and end.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Contains the details on the instance of an application.
 * 
 */

public class ApplicationInstance
    extends XMLElement
{
  private IBMPortalComposite ibmPortalComposite;

  /**
   * Create able to get an application instance XML stream.
   */
  public ApplicationInstance()
  {
    super("instance:application-instance");
    // The prefix declarations are attributes on this element, so the instance, base, community,
    // composite, var and xsi names used by nested elements resolve against them.
    setNamespaces();
    setCategory();
    ibmPortalComposite = new IBMPortalComposite();
  }

  private void setCategory()
  {
    setAttribute( "category", "composite-app" );
  }

  private void setNamespaces()
  {
    setAttribute( "xmlns:instance", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/ibm-portal-composite/application-instance" );
    setAttribute( "xmlns:base", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-base" );
    setAttribute( "xmlns:community", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/ibm-portal-composite-community" );
    setAttribute( "xmlns:composite", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/ibm-portal-composite" );
    setAttribute( "xmlns:var", "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-variable" );
    setAttribute( "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance" );
  }

  /**
   * Gets the ibm-portal-composite element of this application instance
   * 
   * @return the ibm-portal-composite
   */
  public IBMPortalComposite getIBMPortalComposite()
  {
    return ibmPortalComposite;
  }

  @Override
  protected void writeElement( ContentHandler handler )
    throws SAXException
  {
    startElement( handler );
    ibmPortalComposite.writeElement( handler );
    endElement( handler );
  }

}
