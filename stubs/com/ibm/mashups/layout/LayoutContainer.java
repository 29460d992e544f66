// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.layout;

public interface LayoutContainer extends LayoutNode {
	String getTemplateName();
}
