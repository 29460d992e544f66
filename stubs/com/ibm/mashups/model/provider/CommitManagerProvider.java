// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.CommitManager;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModelController;

public interface CommitManagerProvider extends ModelProvider {
	CommitManager createCommitManager(NavigationModelController navigationController, WidgetModelController widgetController) throws CannotInstantiateControllerException;
}
