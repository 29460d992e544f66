// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.layout.utils;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.rest.next.community.exception.PageNotFoundException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Regenerates a page's runtime markup in the REST layer, as a plain stand-in: this host renders no markup
 * and keeps none, so there is nothing to regenerate.
 */
public class LmRuntimeContentUtil {

	public static void generateRuntimeContent(ObjectID pageID, HttpServletRequest request, HttpServletResponse response)
			throws PageNotFoundException, TransformerConfigurationException, TransformerException, SAXException {
	}
}
