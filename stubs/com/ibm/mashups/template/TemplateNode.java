// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.template;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Localized;
import java.util.Date;

public interface TemplateNode extends Identifiable, Localized {
	byte[] getContent();
	Date getCreated();
	Date getLastModified();
	TemplateType getTemplateType();
}
