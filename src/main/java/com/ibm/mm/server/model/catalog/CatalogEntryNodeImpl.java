/*
 * Mutable catalog entry node: keeps six URL properties, a read-only flag and per-locale short
 * descriptions on top of the metadata handled by AbstractMetaDataNode. One constructor starts
 * empty with a given ID. The other copies each property from an existing CatalogEntryNode, and
 * that is how the modification proxy clones entries. Each URL setter returns the value it
 * replaced. Listeners added through addListener are called only from broadcastChangeEvent.
 */
package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ModifiableMetaDataProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.catalog.CatalogEntryNode;
import com.ibm.mashups.catalog.ModifiableCatalogEntryNode;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.server.model.AbstractMetaDataNode;
import com.ibm.mm.server.model.NodeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * CatalogEntryNodeImpl
 */
public class CatalogEntryNodeImpl extends AbstractMetaDataNode 
                                  implements ModifiableCatalogEntryNode, 
                                             ModifiableMetaDataProvider, 
                                             ModifiableMetaData {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor 2008, 2010 - All Rights reserved.";

	private String definitionURL;

	private String contentURL;

	private String previewURL;

	private String iconURL;

	private String previewTnURL;

	/**
	 * Both constructors create this list. Because it is an ArrayList, listeners are called in the
	 * order they were added, and the same listener can be added more than once.
	 */
	protected final List<NodeListener> listeners;
	
	private String helpURL;

	/**
	 * A plain stored flag; none of the setters in this class check it.
	 */
	private boolean isReadOnly;
	
	/**
	 * A HashMap, so iteration order is unspecified, and that order decides which description the
	 * locale fallback picks.
	 */
	private Map<Locale, String> shortDescriptions = new HashMap<Locale, String>();

	/**
	 * Constructor
	 */
	public CatalogEntryNodeImpl(IdentificationService idService, ObjectID id) {
		super(idService, id);

		this.listeners = new ArrayList<NodeListener>();
	}

	/**
	 * Constructor
     * 
     * @param node
	 */
	public CatalogEntryNodeImpl(IdentificationService idService, CatalogEntryNode node) throws CannotModifyPropertyException 
    {
		// The same source node serves as all three sources the superclass constructor takes.
		super(idService, node, node, node);

		this.listeners = new ArrayList<NodeListener>();
		this.contentURL = node.getContentURL();
		this.definitionURL = node.getDefinitionURL();
		this.iconURL = node.getIconURL();
		this.previewURL = node.getPreviewURL();
		this.previewTnURL = node.getPreviewTnURL();
		this.helpURL = node.getHelpURL();
		this.isReadOnly = node.getReadOnly();
		// Copies one entry for each locale the source reports. For example, locales [en, de] give
		// two entries, and a locale whose description is null is stored with a null value.
		for (Locale locale : node.getLocales())
			this.shortDescriptions.put(locale, node.getShortDescription(locale));
	}

	@Override
	public String getContentURL() {
		return contentURL;
	}

	@Override
	public String getDefinitionURL() {
		return definitionURL;
	}

	@Override
	public String getIconURL() {
		return iconURL;
	}

	@Override
	public String getPreviewURL() {
		return previewURL;
	}

	@Override
	public String getPreviewTnURL() {
		return previewTnURL;
	}

	@Override
	public String getHelpURL() {
		return helpURL;
	}

	@Override
	public boolean getReadOnly() {
		return isReadOnly;
	}

	/**
	 * Returns the short description for the locale, or any available one if
	 * none is set for that locale.
	 */
	@Override
	public String getShortDescription(Locale locale) {
        // For example, with {en:"A"} a request for de returns "A". With several entries, which one
        // comes back depends on HashMap order. An empty map gives null, and a locale mapped to
        // null also triggers the fallback.
        String result = shortDescriptions.get(locale);
        if ((result == null) && (shortDescriptions.isEmpty() == false)) {
            result = shortDescriptions.values().iterator().next();
        }
		return result;
	}

	/**
	 * Accepts any value, including null, and does no checks; the previous value is returned so the
	 * caller can restore it.
	 */
	public String setContentURL(String contentURL) throws CannotModifyPropertyException {
		String oldValue = this.contentURL;
		this.contentURL = contentURL;

		return oldValue;
	}

	public String setDefinitionURL(String definitionURL) throws CannotModifyPropertyException {
		String oldValue = this.definitionURL;
		this.definitionURL = definitionURL;

		return oldValue;
	}

	public String setIconURL(String iconURL) throws CannotModifyPropertyException {
		String oldValue = this.iconURL;
		this.iconURL = iconURL;

		return oldValue;
	}

	public String setPreviewURL(String previewURL) throws CannotModifyPropertyException
    {
		String result = this.previewURL;
		this.previewURL = previewURL;

		return result;
	}

	public String setPreviewTnURL(String previewTnURL) throws CannotModifyPropertyException {
		String oldValue = this.previewTnURL;
		this.previewTnURL = previewTnURL;

		return oldValue;
	}

	public String setHelpURL(String helpURL) throws CannotModifyPropertyException {
		String oldValue = this.helpURL;
		this.helpURL = helpURL;

		return oldValue;
	}

	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public void addListener(NodeListener listener) {
		// Duplicates are kept, and removeListener takes out only the first matching entry.
		listeners.add(listener);
	}

	public void removeListener(NodeListener listener){
		listeners.remove(listener);
	}

	/**
	 * 
	 * @param locale
	 * @param newValue
	 * @throws CannotModifyPropertyException
	 */
	public void setShortDescription(Locale locale, String newValue) throws CannotModifyPropertyException {
        if (shortDescriptions.containsKey(locale)) {
            shortDescriptions.remove(locale);
        }
        // Any earlier value for the locale is replaced; HashMap accepts a null locale and a null
        // value.
        shortDescriptions.put(locale, newValue);
	}

	/**
	 * 
	 * @param locale
	 */
	public void removeShortDescription(Locale locale) {
		if(shortDescriptions.containsKey(locale)){
			shortDescriptions.remove(locale);
		}
	}

	public void removeAllShortDescriptions() {
		// Swaps in a new empty map instead of clearing the old one, so a reference to the old map
		// keeps its entries.
		shortDescriptions = new HashMap<Locale, String>();
	}
	
	/**
	 * Callback handler which is called when this entry changed somehow to
	 * send out change events.
	 * 
	 * @param path The path of the property that was changed.
	 */
	protected void broadcastChangeEvent(String path)
    {
		// Listeners are called in the order they were added. Adding or removing a listener from
		// inside onChange changes the ArrayList during iteration, and the ArrayList iterator then
		// throws ConcurrentModificationException.
		for (NodeListener listener : listeners)
        {
			listener.onChange(this, path);
		}
	}

}
