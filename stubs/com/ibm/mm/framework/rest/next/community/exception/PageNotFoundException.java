// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.community.exception;

public class PageNotFoundException extends Exception {
}
