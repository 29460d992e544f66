/*
 * Defines how layout models and layout view markup are read from storage for a user. The two load
 * methods take an ID plus a controller of the matching type, return a controller, and report
 * failure as CannotLoadLayoutException. The reader and stream methods expose a view markup node's
 * content as characters or bytes, with IOException on failure. A separate lookup gives the last
 * modification time for a view markup ID.
 */
package com.ibm.mm.server.model.layout.persist;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.LayoutViewMarkupModelController;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.layout.LayoutViewMarkupNodeImpl;
import com.ibm.mm.server.model.layout.exceptions.CannotLoadLayoutException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public interface LayoutModelPersistenceHandler {
    
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, "
            + ", (C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
    
    
    /**
     * The caller supplies both the layout ID and a controller of the same type as the result.
     */
    public LayoutModelController loadLayoutModel(User user, ObjectID layoutID, LayoutModelController lm) throws CannotLoadLayoutException;
    
    public LayoutViewMarkupModelController loadLayoutViewMarkupModel(User u, ObjectID viewMarkupID, LayoutViewMarkupModelController vlm) throws CannotLoadLayoutException;
    
	public Reader getReader(LayoutViewMarkupNodeImpl layoutNodeImpl) throws IOException;
	
	public InputStream getInputStream(LayoutViewMarkupNodeImpl layoutNodeImpl) throws IOException;
	
	/**
	 * Declares no checked exception, so an implementation cannot report a lookup failure as a
	 * checked exception here.
	 */
	long getLastModifiedFromViewMarkup(ObjectID viewMarkupID);
}
