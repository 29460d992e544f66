/*
 * Holds one item's string values keyed by locale, with a root locale standing for the unlocalized
 * value. The no-locale setValue, getValue and removeValue forward to their locale forms with
 * ROOT_LOCALE, so both styles read and write the same map entry. The map is the only state; there
 * is no read-only mode.
 */
package com.ibm.mm.server.model.widget.itemset;

import com.ibm.mashups.widget.itemset.ModifiableItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ItemImpl implements ModifiableItem 
{
    protected static final String COPYRIGHT ="Licensed Materials - Property of Acme Systems, "
      + ", " 
      + "(C) 5724-U69 Copyright Acme Systems 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; 

    /**
     * Empty-language key for the default value; it equals any other Locale with empty language,
     * country and variant, so lookups match by value.
     */
    public static final Locale ROOT_LOCALE = new Locale(""); //$NON-NLS-1$
    /**
     * HashMap allows a null key, so a null locale becomes its own entry.
     */
    private final Map<Locale, String> values = new HashMap<Locale, String>();

    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItem#clear()
     */
    public void clear()
    {
        this.values.clear();
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItem#setReadOnly(boolean)
     */
    public void setReadOnly(boolean readonly)
    {
        // read-only state is not supported
    }
    
    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItem#isReadOnly()
     */
    public boolean isReadOnly()
    {
        // Returns false in every case because setReadOnly ignores its argument.
        return false;
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItem#removeValue(java.util.Locale)
     */
    public void removeValue(Locale locale)
    {
        this.values.remove(locale);
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItem#removeValue()
     */
    public void removeValue()
    {
        removeValue(ROOT_LOCALE);
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItem#setValue(java.lang.String, java.util.Locale)
     */
    public void setValue(String value, Locale locale)
    {
        this.values.put(locale, value);
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItem#setValue(java.lang.String)
     */
    public void setValue(String value)
    {
        setValue(value, ROOT_LOCALE);
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItem#getValue()
     */
    public String getValue()
    {
        return getValue(ROOT_LOCALE);
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItem#getValue(java.util.Locale)
     */
    public String getValue(Locale locale)
    {
        // A missing locale gives null here, and a locale mapped to null also gives null, so
        // callers cannot tell the two apart.
        if (!this.values.containsKey(locale))
        {
            return null;
        }
        return this.values.get(locale);
    }

    /**
     * @see com.ibm.mashups.widget.itemset.ModifiableItem#getLocales()
     */
    public Locale[] getLocales()
    {
        // Order follows HashMap iteration, which is unspecified; an item with no values gives a
        // zero-length array, not null.
        Locale[] locales = new Locale[values.size()];
        int i = 0;
        for (Iterator<Locale> iterator = values.keySet().iterator(); iterator.hasNext();)
        {
            locales[i] = iterator.next();
            i++;
        }
        return locales;
    }

}
