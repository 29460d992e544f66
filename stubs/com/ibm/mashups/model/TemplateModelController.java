// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.SearchableListModelController;
import com.ibm.mashups.exceptions.CannotCommitException;

public interface TemplateModelController extends TemplateModel, SearchableListModelController {
	void commit() throws CannotCommitException;
}
