/*
 * Builds the access-control element: role blocks are collected through addRoleBlock, and
 * writeElement has each one write itself, in the order added, between this element's start and end
 * calls.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class AccessControl
    extends XMLElement
{
  /**
   * Shared empty list returned by getRoleBlocks until the first block is added, so callers and
   * writeElement can iterate without a null check.
   */
  private static final List<RoleBlock> EMPTY_LIST = new ArrayList<RoleBlock>( 0 );
  
  private List<RoleBlock> roleBlocks;
  
  /**
   * Create able to get an access-control XML stream.
   */
  public AccessControl()
  {
    super("access-control");
  }
  

  @Override
  protected void writeElement (ContentHandler handler) throws SAXException
  {
    startElement( handler );
    
    for( RoleBlock current: getRoleBlocks() )
    {
      current.writeElement( handler );
    }
    
    endElement( handler );
  }


  
  public void addRoleBlock(RoleBlock roleBlock){
    if (roleBlocks == null)  roleBlocks = new ArrayList<RoleBlock>(); 
    roleBlocks.add( roleBlock );
  }

  public List<RoleBlock> getRoleBlocks(){
    if (roleBlocks == null) return EMPTY_LIST;

    return roleBlocks;
  }


}
