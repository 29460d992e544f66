/*
 * Creation context that carries only a preference-set Level.
 * PreferenceModelModificationProxy.create reads that level and generates a fresh ID for the new
 * set, because this context supplies none.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.preference.Level;
import com.ibm.mashups.preference.PreferenceSetCreationContext;

public class PreferenceSetCreationContextAdapter
    implements PreferenceSetCreationContext
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Samplesoft, , (C) 5724-U69 Copyright Samplesoft 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Samplesoft.";
        
    private final Level level;

    /** Creates a new instance of PreferenceSetCreationContextAdapter */
    public PreferenceSetCreationContextAdapter( 
            final Level level )
    {
        this.level = level;
    }

    public Level getLevel()
    {
        return this.level;
    }
}
