// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.fragment;

import com.ibm.mashups.ModifiableMetaData;
import java.io.IOException;
import java.io.OutputStream;

public interface ModifiableFragmentNode extends ModifiableBaseNode, FragmentNode {
	ModifiableMetaData getModifiableMetaData();
	OutputStream getOutputStream() throws IOException;
}
