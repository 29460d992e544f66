package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Store the para data for the community XMLElement
 * 
 */
public class Community
     extends XMLElement
 {
  private static final List<CommunityRole> EMPTY_LIST = new ArrayList<CommunityRole>( 0 );

  private List<CommunityRole> communityRoles;
  private Principal owner;
  private String originalOwner = null;
  
  
  /**
   * Create able to get an community XML stream.
   */
  public Community(){
    super("community:community");
  }

  @Override
  protected void writeElement( ContentHandler handler )
    throws SAXException
  {
    startElement( handler );

    for( CommunityRole current : getRoles() )
    {
      current.writeElement( handler );
    }

    if( owner != null )
    {
      owner.writeElement( handler );
    }

    endElement( handler );
  }
  
  

  /**
   * add a community-role
   * 
   * @param communityRole
   */
  public void addCommunityRole( CommunityRole communityRole )
  {
    if( communityRoles == null )
    {
      communityRoles = new ArrayList<CommunityRole>();
    }
    communityRoles.add( communityRole );
  }

  public List<CommunityRole> getRoles()
  {
    if( communityRoles == null )
      return EMPTY_LIST;

    return communityRoles;
  }

  /**
   * @return CommunityRole or Null if not found
   */
  public CommunityRole getCommunityRole( String roleName )
  {
    for( CommunityRole current : getRoles() )
    {
      if( (roleName != null) && roleName.equals( current.getRoleName() ) )
      {
        return current;
      }
    }
    return null;
  }

  /**
   * Sets the owner of this community
   * 
   * @param owner
   */
  public void setOwner( Principal owner )
  {
    this.owner = owner;
  }
  
  /**
   * Sets the original owner and removes the members with its id from the Manager roles.
   * 
   * @param originalOwner
   */
  public void setOriginalOwner( final String originalOwner )
  {
    this.originalOwner = originalOwner;
    
    if (originalOwner==null || communityRoles==null) return;
    for(CommunityRole role: communityRoles){
      if( CommunityRole.MANAGER.equals(role.getRoleName()) )
      {
        Principal deleteThis = null;
        if(role.getMembers()!=null){
          for(Principal principal: role.getMembers()){
            if(principal.getAttribute( "id" ).equals(originalOwner ))
              deleteThis = principal;
          }
        }
        
        if(deleteThis!=null)
          role.getMembers().remove( deleteThis );
      }
    }
  }
  
  public String getOriginalOwner(){
    return originalOwner;
  }
}
