package com.ibm.mm.server.model.template.schema;

import com.ibm.mashups.Identifiable;

/**
 * Model an BoundResource object for unique name
 * 
 * <code>
 * Following example shows the usage:
 * BoundUniqueNameResource unr = new BoundUniqueNameResource(identifiable);
 * </code>
 */
public class BoundUniqueNameResource
     extends BoundResource
 {
  
  private static final String START_KEY = "oid:";
  
  public BoundUniqueNameResource(Identifiable identifiable)
  {
    super(createHref(identifiable));
  }
  
  // uses the unique name if present, the object identifier otherwise
  private static String createHref( Identifiable identifiable )
  {
    if(identifiable.getObjectID().getUniqueName()!=null)
    {
      return START_KEY + identifiable.getObjectID().getUniqueName();
    }else
    {
      return START_KEY + identifiable.getObjectID().getIdentifier();
    }
  }
  
  @Override
  public String toString(){
    StringBuilder sb = new StringBuilder();
    sb.append("BoundUniqueNameResource[");
    sb.append("href=");
    sb.append(getHref());
    sb.append("]");
    return sb.toString();
  }
}
