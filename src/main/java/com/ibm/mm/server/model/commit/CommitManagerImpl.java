/*
 * Turns a commit request into one call on a commit handler, but only when both supplied
 * controllers are modification proxies. The handler and the two controllers are set at
 * construction and never changed. commit casts both controllers and forwards them together, so
 * navigation and widget changes go through a single handler call. Any other controller type makes
 * commit throw a model commit exception instead.
 */
package com.ibm.mm.server.model.commit;

import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.model.CommitManager;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mm.server.model.exceptions.CannotCommitModelException;
import com.ibm.mm.server.model.navigation.NavigationModelModificationProxy;
import com.ibm.mm.server.model.widget.WidgetModelModificationProxy;

/**
 * Implementation of CommitManager.
 */
public class CommitManagerImpl implements CommitManager {

	private final CommitManagerCommitHandler handler;

    private final NavigationModelController navigationModelController;

    private final WidgetModelController widgetModelController;

    public CommitManagerImpl(CommitManagerCommitHandler handler, NavigationModelController navigationModelController, WidgetModelController widgetModelController) {
    
    	this.handler = handler;
        this.navigationModelController = navigationModelController;
        this.widgetModelController = widgetModelController;
    
    }

	/**
	 * Holds no resources of its own, so there is nothing to release.
	 */
	public void dispose() {
	}

    public void commit() throws CannotCommitException {
        // Both checks must pass, and a null controller fails instanceof, so a null controller also
        // ends in the exception branch.
        if (navigationModelController instanceof NavigationModelModificationProxy && widgetModelController instanceof WidgetModelModificationProxy) {
            handler.commitNavigationAndWidgetModel((NavigationModelModificationProxy) navigationModelController, (WidgetModelModificationProxy) widgetModelController);
        } else {
            throw new CannotCommitModelException("Model is not a modification proxy and hence cannot be committed.");
        }
    }
	
}
