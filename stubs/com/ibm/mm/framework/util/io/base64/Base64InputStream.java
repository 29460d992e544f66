// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.util.io.base64;

import java.io.FilterInputStream;
import java.io.InputStream;

/** Decodes the Base64 text read from the given stream (line breaks allowed). */
public class Base64InputStream extends FilterInputStream {

	public Base64InputStream(InputStream in) {
		super(java.util.Base64.getMimeDecoder().wrap(in));
	}
}
