/*
 * Creation context that carries both an ObjectID and a Level.
 * PreferenceModelModificationProxy.create therefore builds the new preference set with exactly
 * this ID instead of generating one. Either value is stored as given, including null.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.preference.Level;
import com.ibm.mashups.preference.PreferenceSetCreationContext;

public class PreferenceSetCreationContextAdapter2
    implements PreferenceSetCreationContext, IdentifiableCreationContext
{

	private static final String COPYRIGHT = "Licensed Materials - Property of Samplesoft, , (C) 5724-U69 Copyright Samplesoft 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Samplesoft.";

	private final ObjectID id;
	private final Level level;

	public PreferenceSetCreationContextAdapter2(ObjectID id, Level level) {
		this.id = id;
		this.level = level;
	}
	
	public ObjectID getIdentifier() {
		return id;
	}

	public Level getLevel() {
		return level;
	}
}
