/*
 * Named set of items, each an ItemImpl of locale-keyed values, looked up by item name in one map.
 * Setting a value creates the item on first use, while reads and removals of an unknown name do
 * nothing or return null instead of creating one. Calls without a locale go to
 * ItemImpl.ROOT_LOCALE, so they reach the same entries as ItemImpl's own no-locale methods. The
 * set also keeps a name fixed at construction and an onItemSetChanged string that it only stores.
 */
package com.ibm.mm.server.model.widget.itemset;

import com.ibm.mashups.widget.itemset.Item;
import com.ibm.mashups.widget.itemset.ModifiableItem;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ItemSetImpl implements ModifiableItemSet 
{
    protected static final String COPYRIGHT ="Licensed Materials - Property of Acme Systems, "
      + ", " 
      + "(C) 5724-U69 Copyright Acme Systems 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; 

    /**
     * Keys are item names; every value put here is a new ItemImpl created by setItemValue.
     */
    private final Map<String, ModifiableItem> items = new HashMap<String, ModifiableItem>();
    private String name;
    private String onItemSetChanged;

    /**
     * @param name
     */
    public ItemSetImpl(String name)
    {
        this.name = name;
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItemSet#removeItem(java.lang.String)
     */
    public void removeItem(String itemName)
    {
        this.items.remove(itemName);
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItemSet#removeItemValue(java.lang.String, java.util.Locale)
     */
    public void removeItemValue(String itemName, Locale locale)
    {
        // Removing a value from an unknown item returns early; an item left with no values stays
        // in the map until removeItem is called.
        if (!this.items.containsKey(itemName))
        {
            return;
        }
        ModifiableItem item = this.items.get(itemName);
        item.removeValue(locale);
    }
    
    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItemSet#setItemValue(java.lang.String, java.lang.String, java.util.Locale)
     */
    public void setItemValue(String itemName, String value, Locale locale)
    {
        // Lazy creation: setItemValue("color", "red", Locale.GERMAN) on an empty set adds a new
        // item and then stores red under German; a second call for "color" reuses that item.
        if (!this.items.containsKey(itemName))
        {
            this.items.put(itemName, new ItemImpl());
        }
        ModifiableItem item = this.items.get(itemName);
        item.setValue(value, locale);
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItemSet#setItemValue(java.lang.String, java.lang.String)
     */
    public void setItemValue(String itemName, String value)
    {
        setItemValue(itemName, value, ItemImpl.ROOT_LOCALE);
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ItemSet#getAllNames()
     */
    public String[] getAllNames()
    {
        // Names come out in HashMap iteration order, which is unspecified; an empty set gives a
        // zero-length array.
        String[] allNames = new String[this.items.size()];
        int i = 0;
        for (Iterator<String> iterator = this.items.keySet().iterator(); iterator.hasNext();)
        {
            allNames[i] = iterator.next();
            i++;
        }
        return allNames;
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ItemSet#getItem(java.lang.String)
     */
    public Item getItem(String itemName)
    {
        // Needs no containsKey check because Map.get already returns null for an absent name.
        return this.items.get(itemName);
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ItemSet#getItemValue(java.lang.String, java.util.Locale)
     */
    public String getItemValue(String itemName, Locale locale)
    {
        if (!this.items.containsKey(itemName))
        {
            return null;
        }
        Item item = this.items.get(itemName);
        return item.getValue(locale);
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ItemSet#getItemValue(java.lang.String)
     */
    public String getItemValue(String itemName)
    {
        return getItemValue(itemName, ItemImpl.ROOT_LOCALE);
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ItemSet#getLocales(java.lang.String)
     */
    public Locale[] getLocales(String itemName)
    {
        // Null here means there is no such item, while an existing item with no values returns an
        // empty array.
        if (!this.items.containsKey(itemName))
        {
            return null;
        }
        ModifiableItem item = this.items.get(itemName);
        return item.getLocales();
    }

    public String getName()
    {
        return this.name;
    }

    /**
     * Setter for onItemSetChanged.
     * 
     * @param onItemSetChanged
     *            the onItemSetChanged to set
     */
    public void setOnItemSetChanged(String onItemSetChanged)
    {
        this.onItemSetChanged = onItemSetChanged;
    }

    /**
     * Getter for onItemSetChanged.
     * 
     * @return the onItemSetChanged
     */
    public String getOnItemSetChanged()
    {
        return this.onItemSetChanged;
    }

}
