/*
 * Declares the single save step that a commit delegates to. An implementation receives the user,
 * the navigation proxy, the widget persistence handler and the widget proxy in one call. It
 * signals failure through one of two checked exceptions, one for each model, so a caller can tell
 * which model failed to save.
 */
package com.ibm.mm.server.model.commit;

import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.navigation.NavigationModelModificationProxy;
import com.ibm.mm.server.model.navigation.exceptions.CannotSaveNavigationModelException;
import com.ibm.mm.server.model.widget.WidgetModelModificationProxy;
import com.ibm.mm.server.model.widget.exceptions.CannotSaveWidgetModelException;
import com.ibm.mm.server.model.widget.persist.WidgetModelPersistenceHandler;

/**
 * Saves the navigation and widget models on commit.
 */
public interface CommitManagerPersistenceHandler
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, " + 
    		", " +
            "(C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users " +
            "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract" +
            " with Example Corp.";
	
    /**
     * The caller chooses the widget persistence handler and passes it in on each call, alongside
     * the widget model it should write.
     */
    public void saveNavigationAndWidgetModel(User user, NavigationModelModificationProxy navigationModel, WidgetModelPersistenceHandler widgetPersistenceHandler, WidgetModelModificationProxy widgetModel) throws CannotSaveNavigationModelException, CannotSaveWidgetModelException;
    
}
