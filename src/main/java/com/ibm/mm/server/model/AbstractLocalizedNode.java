/*
 * Keeps per-locale titles and descriptions for an identifiable model node in two separate HashMaps
 * keyed by Locale, serving both the read-only Localized view and the ModifiableLocalized mutators.
 * The copy constructor and the bulk setters pull entries from another Localized by walking its
 * getLocales() and asking it for each title or description, skipping nulls. Every mutator first
 * calls the overridable hasModifiyPermission hook, whose default lets the change through.
 * getLocales builds its answer from the keys of both maps, so any entry added to or removed from
 * either map changes the reported locale set.
 */
package com.ibm.mm.server.model;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Localized;
import com.ibm.mashups.ModifiableLocalized;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.TimeStamped;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.model.InternalTimeStampSetter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractLocalizedNode 
	extends AbstractIdentifiable
	implements ModifiableLocalized,TimeStamped, InternalTimeStampSetter {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, " //$NON-NLS-1$
		+ ", (C) " //$NON-NLS-1$
		+ "5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
		+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	//
	// protected members
	//
	/** map of locales to titles */
	protected final Map<Locale, String> locale2Title = new HashMap<Locale, String>();
	/** map of locales to descriptions */
	protected final Map<Locale, String> locale2Desc = new HashMap<Locale, String>();
	
	
	/**
	 * Starts with both maps empty, so getLocales() returns an empty set until a title or
	 * description is set.
	 */
	public AbstractLocalizedNode(IdentificationService idSvc, ObjectID id) {
		super(idSvc, id);
	}
	/**
	 * Creates a new node based on the provided Localized.
	 */
	public AbstractLocalizedNode(IdentificationService idSvc, Identifiable identifiable, Localized localized) {
		super(idSvc, identifiable);
		// create deep copy of internationalized info
		for (Locale locale : localized.getLocales()) {
			String title = localized.getTitle(locale);
			if (title != null) {
				this.locale2Title.put(locale, title);
			}
			String desc = localized.getDescription(locale);
			if (desc != null) {
				this.locale2Desc.put(locale, desc);
			}
		}
	}
	
	//
	// Localized methods
	//
	public String getDescription(Locale locale) {
		return this.locale2Desc.get(locale);
	}
	
	public Collection<Locale> getLocales() {
		// A fresh HashSet merges the keys of both maps, so a locale in both appears once; e.g.
		// titles {en, de} and descriptions {en, fr} yield {en, de, fr}. Changing the returned set
		// does not touch the node.
		Collection<Locale> collection = new HashSet<Locale>();
		collection.addAll(this.locale2Title.keySet());
		collection.addAll(this.locale2Desc.keySet());
		return collection;
	}
	
	public String getTitle(Locale locale) {
		// Plain HashMap lookup by Locale equality with no fallback, so a title stored under en_US
		// is not found for a request with en.
		return this.locale2Title.get(locale);
	}
	
	//
	// ModifiableLocalized methods
	//
	public String removeDescription(Locale locale)
		throws CannotModifyPropertyException {
		hasModifiyPermission();
		return this.locale2Desc.remove(locale);
	}
	
	public boolean removeDescriptions(Collection<Locale> collection)
		throws CannotModifyPropertyException {
		hasModifiyPermission();
		// Each locale goes through removeDescription, so the permission hook runs again for every
		// element; locales not in the map are skipped silently.
		Iterator<Locale> iLocale = collection.iterator();
		while (iLocale.hasNext()) {
			this.removeDescription(iLocale.next());
		}
		// I can't determine if anything was actually removed
		return true; 
	}
	
	public boolean removeDescriptions()
		throws CannotModifyPropertyException {
		hasModifiyPermission();
		// Emptiness is read before clearing, so the result is false only when there were no
		// descriptions to remove.
		boolean rc = !this.locale2Desc.isEmpty();
		this.locale2Desc.clear();
		return rc;
	}
	
	public String removeTitle(Locale locale)
		throws CannotModifyPropertyException {
		hasModifiyPermission();
		return this.locale2Title.remove(locale);
	}
	
	public boolean removeTitles(Collection<Locale> collection)
		throws CannotModifyPropertyException {
		hasModifiyPermission();
		Iterator<Locale> iLocale = collection.iterator();
		while (iLocale.hasNext()) {
			this.removeTitle(iLocale.next());
		}
		// I can't determine if anything was actually removed
		return true;
	}
	
	public boolean removeTitles()
	throws CannotModifyPropertyException {
		hasModifiyPermission();
		boolean rc = !this.locale2Title.isEmpty();
		this.locale2Title.clear();
		return rc;
	}
	public String setDescription(Locale locale, String desc)
		throws CannotModifyPropertyException {
		hasModifiyPermission();
		// Returns the previous description or null; storing a null value keeps the locale key, so
		// getLocales still lists it while getDescription returns null.
		return this.locale2Desc.put(locale, desc);
	}
	
	public boolean setDescriptions(Localized localized)
		throws CannotModifyPropertyException {
		hasModifiyPermission();
		// Merges rather than replaces: locales held only by this node are kept, and a null
		// description in the source leaves any existing entry unchanged.
		Iterator<Locale> iLocale = localized.getLocales().iterator();
		while (iLocale.hasNext()) {
			Locale locale = iLocale.next();
			String desc = localized.getDescription(locale);
			if (desc != null) {
				this.locale2Desc.put(locale, desc);
			}
		}
		return true; // assume changed
	}
	

	public String setTitle(Locale locale, String title)
		throws CannotModifyPropertyException {
		hasModifiyPermission();
		return this.locale2Title.put(locale, title);
	}
	
	public boolean setTitles(Localized localized)
		throws CannotModifyPropertyException {
		hasModifiyPermission();
		// Same merge rule as setDescriptions, applied to titles.
		Iterator<Locale> iLocale = localized.getLocales().iterator();
		while (iLocale.hasNext()) {
			Locale locale = iLocale.next();
			String title = localized.getTitle(locale);
			if (title != null) {
				this.locale2Title.put(locale, title);
			}
		}
		return true; // assume changed
	}
	
	/**
	 * Implement if you want to perform a check whether modification
	 * of the actual instance is allowed or not before allowing modification.
	 * <p>The default implementation does not perform any checks.</p>
	 * @return true if modification is allowed, false otherwise
	 */
	protected boolean hasModifiyPermission() {
		// Every mutator in this class calls this before touching a map.
		return true;
	}

}
