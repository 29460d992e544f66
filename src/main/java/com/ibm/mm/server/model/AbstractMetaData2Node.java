/*
 * Holds name-to-value metadata for an identifiable node in a single HashMap and exposes it through
 * MetaData, ModifiableMetaData and both provider interfaces at once, because both provider getters
 * return the node itself. The copying constructor feeds the source provider's MetaData into
 * setValues, so it follows the same merge rules as later bulk updates. The mutators write the map
 * directly without any permission hook, and reads hand out the map's live key set.
 */
package com.ibm.mm.server.model;

import com.ibm.mashups.Identifiable;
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

/**
 * Implementation of a meta data provider
 */
public abstract class AbstractMetaData2Node 
	extends AbstractIdentifiable 
	implements ModifiableMetaDataProvider, MetaDataProvider, ModifiableMetaData  {

	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, " //$NON-NLS-1$
		+ ", (C) " //$NON-NLS-1$
		+ "5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
		+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	//
	// protected members
	//
	
	/** Map of metadata names to metadata values */
	protected final Map<String, String> metaData = new HashMap<String, String>();

	//
	// constructors
	//
	public AbstractMetaData2Node(IdentificationService idSvc, ObjectID id) {
		super(idSvc, id);
	}
	
    /**
     * Creates the object from an existing provider
     * @param idSvc
     * @param id - identifiable
     * @param dataSrc - the source for all the metadata
     * @throws CannotModifyPropertyException
     */
	public AbstractMetaData2Node(IdentificationService idSvc, Identifiable id, MetaDataProvider dataSrc) throws CannotModifyPropertyException {
		super(idSvc,id);
		// Runs after the superclass has set up identity; every name of the source is copied with
		// its value, a null value included.
		this.setValues(dataSrc.getMetaData());
	}

	//
	// MetaDataProvider methods
	//
	
    public MetaData getMetaData() {
        // Returning this means every view reads and changes the same map; no separate copy exists.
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
		return metaData.remove(name);
	}
	
	public boolean removeNames(Collection<String> names)
		throws CannotModifyPropertyException {
		boolean removed_something = false;
		Iterator<String> iName = names.iterator();
		while (iName.hasNext()) {
			// The flag becomes true only when remove returns a previous non-null value; e.g.
			// removing {"a", "zz"} where only "a" exists returns true, removing only {"zz"}
			// returns false.
			if ((metaData.remove(iName.next())!=null)) {
				removed_something = true;			
			}
		}
		return removed_something; 
	}
	
	public boolean removeNames()
		throws CannotModifyPropertyException {	
		// Emptiness is read before clearing, so the result is false only when no metadata existed.
		boolean removed_something = !this.metaData.isEmpty();
		this.metaData.clear();
		return removed_something;
	}
	
	public String setValue(String name, String value) throws CannotModifyPropertyException {
		return metaData.put(name, value);
	}
		
	public boolean setValues(MetaData data) throws CannotModifyPropertyException {
		final Collection<String> names = data.getNames();
		for (String name : names) {
			// Names in data overwrite their current values; names held only by this node stay.
			metaData.put(name, data.getValue(name));
		}
		
		// assume changed whenever any names were submitted
		return !names.isEmpty();
	}
	
	//
	// MetaData methods
	//
	
    public Collection<String> getNames() {
        // keySet is a live view backed by the map: later setValue calls show up in it, and
        // removing a name from it removes that metadata entry.
        return metaData.keySet();
    }
    
    public String getValue(String name) {
        return metaData.get(name);
    }
	
}
