// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.layout;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Date;

public interface LayoutViewMarkupNode extends Identifiable {
	Date getCreated();
	Date getLastModified();
	ObjectID getPageID();
	InputStream getInputStream() throws IOException;
	Reader getReader() throws IOException;
}
