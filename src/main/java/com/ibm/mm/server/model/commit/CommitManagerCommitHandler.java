package com.ibm.mm.server.model.commit;

import com.ibm.mm.server.model.navigation.NavigationModelModificationProxy;
import com.ibm.mm.server.model.navigation.exceptions.CannotCommitNavigationModelException;
import com.ibm.mm.server.model.widget.WidgetModelModificationProxy;
import com.ibm.mm.server.model.widget.exceptions.CannotCommitWidgetModelException;

/**
 * Commit method 
 */
public interface CommitManagerCommitHandler
{
	/**
	 * Interface fields are implicitly public, static and final, so this constant is reachable
	 * through every implementing class.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, " + 
    		", " +
            "(C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users " +
            "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract" +
            " with Example Corp.";
	
 
    /**
     * Commit the Navigation and Widget Models
     *
     * @param navigationModel The navigation model to be commited
     * @param widgetModel the widget model to be commited
     * @throws CannotCommitNavigationModelException
     * @throws CannotCommitWidgetModelException
     */
    public abstract void commitNavigationAndWidgetModel(NavigationModelModificationProxy navigationModel, WidgetModelModificationProxy widgetModel) throws CannotCommitNavigationModelException, CannotCommitWidgetModelException;
    
}
