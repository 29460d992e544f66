// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.template;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ModifiableLocalized;

public interface ModifiableTemplateNode extends TemplateNode, Modifiable, ModifiableLocalized {
	void setContent(byte[] content);
}
