/*
 * Collects localized property bundles from a template archive: satisfy selects entries whose names
 * start with the configured base name and end in .properties, visit loads each selected entry's
 * bytes into a NamedProperties tagged with the locale parsed from the name, and getNamedProperties
 * returns everything gathered so far. The list only grows and is never cleared, so one reader
 * serves one archive.
 */
package com.ibm.mm.server.model.template.importer;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mm.server.model.template.export.NamedProperties;
import com.ibm.mm.server.model.template.export.TemplateZipVisitor;
import com.ibm.mm.util.LocalHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;

public class NamedPropertiesReader implements TemplateZipVisitor {
	
	private List<NamedProperties> allProperties = new ArrayList<NamedProperties>();
	private String resourceBundleName;
	
	private static final Locale EMPTY_LOCALE = new Locale("");
	
	public NamedPropertiesReader(String baseName) {
		resourceBundleName = baseName;
	}
	
	public NamedProperties[] getNamedProperties() throws ModelException {
		return allProperties.toArray(new NamedProperties[allProperties.size()]);
	}

	public boolean satisfy(ZipEntry entry) {
		return isNamedProperties(entry.getName());
	}

	public void visit(ZipEntry entry, byte[] buffer) throws IOException {
		String name = entry.getName();
		Locale locale = getLocale(name);
		// do not process if we are unable to identify locale
		if ( !locale.equals(EMPTY_LOCALE) ) {
			NamedProperties properties = new NamedProperties(getBaseName(name), locale);
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			properties.load(bais);
			allProperties.add(properties);
		}
	}
	
	private boolean isNamedProperties(String name) {
		if(name == null || !name.startsWith(resourceBundleName) || !name.endsWith(".properties"))
			return false;

		return true;
	}
	
	private String getBaseName(String name) {
		return resourceBundleName;
	}
	
	/**
	 * For base name nls/strings and entry nls/strings_de.properties, start is 12 and end is 14, so
	 * the text between the separator and the extension, de, is handed to LocalHelper.
	 */
	private Locale getLocale(String name) {
		int start = resourceBundleName.length() + 1;
		// correct the start index because sometimes it will be > end index because there is no locale info
		// in properties file to process.
		int end = name.length() - ".properties".length();
		if ( start > end ) {
			start = end;
		}
		return LocalHelper.getLocale(name.substring(start, end));
	}
}
