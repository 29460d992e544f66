// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.template;

import com.ibm.mashups.CreationContext;

public interface TemplateImportCreateContext extends CreationContext {
	byte[] getTemplateContent();
}
