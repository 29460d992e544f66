// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.util;

public class StringUtil {

	/** Puts the args in place of {0}, {1}, ... (plain replacement: other braces in the pattern stay as they are). */
	public static String format(String pattern, Object... args) {
		String s = pattern;
		for (int i = 0; args != null && i < args.length; i++)
			s = s.replace("{" + i + "}", String.valueOf(args[i]));
		return s;
	}
}
