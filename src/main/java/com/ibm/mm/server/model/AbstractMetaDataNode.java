/*
 * Combines the per-locale titles and descriptions inherited from AbstractLocalizedNode with a
 * name-to-value metadata map, and acts as its own MetaData and provider views. Each metadata
 * mutator calls the inherited hasModifiyPermission hook before touching the map, matching the
 * localized mutators. The four-argument constructor first lets the superclass copy the localized
 * texts, then copies the provider's metadata through setValues.
 */
package com.ibm.mm.server.model;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Localized;
import com.ibm.mashups.MetaData;
import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ModifiableMetaDataProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.service.IdentificationService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractMetaDataNode 
	extends AbstractLocalizedNode 
	implements ModifiableMetaDataProvider, MetaDataProvider, ModifiableMetaData  {

	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, " //$NON-NLS-1$
		+ ", (C) " //$NON-NLS-1$
		+ "5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
		+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	/**
	 * Map of metadata names to metadata values
	 */
	protected final Map<String, String> metaData = new HashMap<String, String>();

	public AbstractMetaDataNode(IdentificationService idSvc, ObjectID id) {
		// Starts with no titles, descriptions or metadata.
		super(idSvc, id);
	}
    /**
     * Initialized the object from an existing provider
     * @param idSvc
     * @param id - identifiable
     * @param i18SrcProvider
     * @param dataSrc - the source for all the metadata
     * @throws CannotModifyPropertyException
     */
	public AbstractMetaDataNode(IdentificationService idSvc, Identifiable id, Localized i18SrcProvider, MetaDataProvider dataSrc) throws CannotModifyPropertyException {
		super(idSvc,id, i18SrcProvider);
		// setValues calls the permission hook, so an overriding hook is consulted while the object
		// is still being constructed.
		this.setValues(dataSrc.getMetaData());
	}

	//
	// MetaDataProvider methods
	//
	
    public MetaData getMetaData() {
        // Returning this means every view reads and changes the same metadata map.
        return this;
    }
	
	//
	// ModifiableMetaDataProvider methods
	//
	
	public ModifiableMetaData getModifiableMetaData() {
		return this;
	}
	
	//
	// ModifiableMetaData methods
	//
	public String removeName(String name)
		throws CannotModifyPropertyException {
		this.hasModifiyPermission();
		// Returns the previous value, or null when the name was absent.
		return metaData.remove(name);
	}
	
	public boolean removeNames(Collection<String> names)
		throws CannotModifyPropertyException {
		this.hasModifiyPermission();
		boolean removed_something = false;
		Iterator<String> iName = names.iterator();
		while (iName.hasNext()) {
			// The flag becomes true only when remove returns a previous non-null value; names not
			// present leave it unchanged.
			if ((metaData.remove(iName.next())!=null)) {
				removed_something = true;			
			}
		}
		return removed_something; 
	}
	
	public boolean removeNames()
		throws CannotModifyPropertyException {	
		this.hasModifiyPermission();
		// Emptiness is read before clearing, so the result is false only when no metadata existed.
		boolean removed_something = !this.metaData.isEmpty();
		this.metaData.clear();
		return removed_something;
	}
	
	public String setValue(String name, String value) throws CannotModifyPropertyException {
		this.hasModifiyPermission();
		// Returns the previous value for the name, or null if it was new.
		return metaData.put(name, value);
	}
		
	public boolean setValues(MetaData data) throws CannotModifyPropertyException {
		this.hasModifiyPermission();
		final Collection<String> names = data.getNames();
		for (String name : names) {
			// Overwrites values for names in data and keeps names held only by this node; null
			// values are stored as given.
			metaData.put(name, data.getValue(name));
		}
		
		// assume changed whenever any names were submitted
		return !names.isEmpty();
	}
	
	//
	// MetaData methods
	//
	
    public Collection<String> getNames() {
        // keySet is a live view backed by the map, so removing a name from it removes that
        // metadata entry.
        return metaData.keySet();
    }
    
    public String getValue(String name) {
        return metaData.get(name);
    }
	
}
