/*
 * Models a localizable text element whose content is a list of base:nls-string children, one per
 * language. Strings are added either from a language and text pair or as prebuilt elements, and
 * writeElement emits them in the order added inside the named element; if none were added, the
 * element is written empty.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class BaseText
    extends XMLElement
{

  private static final List<XMLElement> EMPTY_LIST = new ArrayList<XMLElement>( 0 );
  private List<XMLElement> nlsStrings;

  public BaseText(String name)
  {
    super(name);
  }

  public void addNLSString( String lang, String text )
  {
    addNLSString( createBaseNLSString( lang, text ) );
  }

  private XMLElement createBaseNLSString( String lang, String text )
  {
    XMLElement baseNLSString = new XMLElement("base:nls-string");
    // The language goes into the standard xml:lang attribute, while the text becomes the element's
    // content.
    baseNLSString.setAttribute( "xml:lang", lang );
    baseNLSString.setText( text );
    return baseNLSString;
  }

  public void addNLSString( XMLElement baseNLSString )
  {
    if( nlsStrings == null )
    {
      nlsStrings = new ArrayList<XMLElement>();
    }
    nlsStrings.add( baseNLSString );
  }

  public List<XMLElement> getNLSTexts()
  {
    if( nlsStrings == null )
      return EMPTY_LIST;

    return nlsStrings;
  }

  @Override
  protected void writeElement( ContentHandler handler )
    throws SAXException
  {
    startElement( handler );

    for( XMLElement current : getNLSTexts() )
    {
      current.writeElement( handler );
    }

    endElement( handler );
  }
}
