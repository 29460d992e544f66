/*
 * Interface for an identifier made up of a catalog ID and a category ID, plus a combined string
 * form. How the combined form is built is left to implementations.
 */
package com.ibm.mm.server.model.catalog;

/**
 * CompositeID
 */
public interface CompositeID {
    
    /** Copyright notice */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor 2008, 2010 - All Rights reserved.";

    public String getCatalogID();

    public String getCategoryID();

    public String getCompositeID();

}
