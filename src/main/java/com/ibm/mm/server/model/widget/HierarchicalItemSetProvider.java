package com.ibm.mm.server.model.widget;

import com.ibm.mashups.widget.itemset.ItemSet;
import com.ibm.mashups.widget.itemset.ItemSetProvider;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;
import com.ibm.mm.server.model.widget.itemset.ItemSetImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An ItemSetProvider that delegates to multiple other <code>ItemSetProvider</code>'s. As soon as a
 * <code>ItemSetProvider</code> returns a value for an item contained in an <code>ItemSet</code>, that value
 * will be available from the <code>ItemSet</code> from this provider.
 * The order of the delegated <code>ItemSetProvider</code>'s defines the way in which the values of
 * the <code>ItemSets</code> are overwritten. The last <code>ItemSetProvider</code> in the list will overwrite
 * previous set values for matching items.
 */
public class HierarchicalItemSetProvider implements ItemSetProvider {

	protected static final String COPYRIGHT = "Licensed Materials - Property of Acme, , (C) 5724-U69 " +
											"Copyright Acme Corp. 2008, 2010 - All Rights reserved. US " +
											"Government Users Restricted Rights - Use, duplication or disclosure " +
											"restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	private final static String LOG_CLASS = HierarchicalItemSetProvider.class.getName();
	private final static Level LOG_LEVEL = Level.FINER;
	private final static Logger LOGGER = Logger.getLogger(LOG_CLASS);
    
	/**
	 * A list of {@link ItemSetProvider}
	 */
	private final LinkedList<ItemSetProvider> itemSetProviders = new LinkedList<ItemSetProvider>();
	
	/**
	 * Add an {@link ItemSetProvider} to the consolidator
	 * @param provider ItemSetProvider to add
	 */
	public void add(ItemSetProvider provider){
		// Order of calls sets precedence: in getItemSet a provider added later overwrites values
		// from one added earlier. Null is not checked here; a null entry throws
		// NullPointerException in the first lookup that reaches it.
		itemSetProviders.add(provider);
	}
	
	/**
	 * Returns a list with all names of all delegates. The list contains no doublettes.
	 * Any exception thrown by a delegate is passed on.
	 */
	public String[] getItemSetNames() {
		
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(isLoggable) LOGGER.entering(LOG_CLASS, "getItemSetNames()", new Object[0]); //$NON-NLS-1$
		
		// Names are collected from the last provider back to the first, and each name keeps the
		// place where it was first seen. Example: A gives {x, y} and B gives {y, z}, added A then
		// B, so the result is [y, z, x].
		List<String> itemSetNames = new ArrayList<String>();
		
		/*
		 * create a unique list of all item set names delivered by any of the
		 * delegated providers, starting with the last provider.
		 */
		for (int i=this.itemSetProviders.size()-1; i>-1; i--){
			ItemSetProvider provider = this.itemSetProviders.get(i);
			// A delegate that returns null instead of an array throws NullPointerException in the
			// loop below.
			String[] names = provider.getItemSetNames();
			for (String aName: names){
				// contains() scans the list, so the cost grows with the square of the total number
				// of names.
				if (itemSetNames.contains(aName) == false)
					itemSetNames.add(aName);
			}
			if(isLoggable) LOGGER.log(LOG_LEVEL, "Adding {0} itemset from provider {1}", //$NON-NLS-1$
					new Object[]{Integer.valueOf(names.length), provider});
		}
		
		String[] aResult = itemSetNames.toArray(new String[itemSetNames.size()]);
		
		if(isLoggable) LOGGER.exiting(LOG_CLASS, "getItemSetNames()", aResult); //$NON-NLS-1$
		return aResult;
	}

	/**
	 * Delegates to all {@link ItemSetProvider}'s and puts together one set. Values of entries delivered by {@link ItemSetProvider}'s 
	 * earlier in the list will be overwritten by the {@link ItemSetProvider}'s later in the list if the same ItemSets are delivered.
	 */
	
	public ItemSet getItemSet(String name) {
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(isLoggable) LOGGER.entering(LOG_CLASS, "getItemSet(String name)", new Object[]{name} ); //$NON-NLS-1$
		
		// The result is never null. A name that no provider knows yields an empty set with that
		// name.
		ModifiableItemSet result = new ItemSetImpl(name);
		
		Iterator<ItemSetProvider> iter = this.itemSetProviders.iterator();
		while (iter.hasNext()) {
			ItemSetProvider provider = iter.next();
			
			// A provider that returns null for this name is skipped.
			ItemSet itemSet = provider.getItemSet(name);
			
			if(itemSet != null){
				
				if(isLoggable) LOGGER.log(LOG_LEVEL, "Item Set providerfound on {0}",provider); //$NON-NLS-1$
				
				for (String itemName : itemSet.getAllNames()) {		
					Locale[] locales = itemSet.getLocales(itemName);
					for (Locale lc: locales) {
						// Values are merged per item and per locale, not per item as a whole. If A
						// has item t in en and de and B has t only in en, the result takes en from
						// B and keeps de from A.
						result.setItemValue(itemName, itemSet.getItemValue(itemName, lc), lc);
					}
				}
			}
		}
		
		if(isLoggable) LOGGER.exiting(LOG_CLASS, "getItemSet(String name)", result); //$NON-NLS-1$
		return result;
	}
		
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getName())
			.append(": ") //$NON-NLS-1$
			.append(itemSetProviders.size())
			.append(" provider(s)"); //$NON-NLS-1$
		
		return sb.toString();
	}
}
