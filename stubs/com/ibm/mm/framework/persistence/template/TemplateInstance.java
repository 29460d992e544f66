// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.template;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.template.TemplateType;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/** A space or page template: its type, titles and the template archive. */
public interface TemplateInstance extends Resource {
	ObjectID getObjectID();

	void setObjectID(ObjectID id);

	TemplateType getTemplateType();

	void setTemplateType(TemplateType type);

	byte[] getContent();

	void setContent(byte[] content);

	void setCreated(Date date);

	void setLastModified(Date date);

	Collection getLocales();

	String getTitle(Locale locale);

	void setTitle(Locale locale, String title);

	String getDescription(Locale locale);

	void setDescription(Locale locale, String description);

	void store() throws DataBackendException, ConcurrentModificationException;

	void delete() throws DataBackendException;
}
