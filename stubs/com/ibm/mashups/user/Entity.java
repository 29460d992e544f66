// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.user;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.MetaDataProvider;

public interface Entity extends Identifiable, MetaDataProvider {
}
