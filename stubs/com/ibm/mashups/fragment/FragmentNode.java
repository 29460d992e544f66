// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public interface FragmentNode extends BaseNode {
	InputStream getInputStream() throws IOException;
	Reader getReader() throws IOException;
}
