// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.catalog;

import com.ibm.mashups.Modifiable;

public interface ModifiableCatalogEntryNode extends CatalogEntryNode, Modifiable {
}
