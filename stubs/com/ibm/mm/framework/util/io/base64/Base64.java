// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.util.io.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {

	/** Base64 of the string's UTF-8 bytes, in MIME lines of 76 characters. */
	public static String encode(String s) {
		return java.util.Base64.getMimeEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}
}
