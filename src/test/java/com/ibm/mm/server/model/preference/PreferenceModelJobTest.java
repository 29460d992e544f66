/*
 * Runs one full preference round trip on each of two back ends and checks where the data lands.
 * The roundTrip method builds an admin set, an instance set under it and a user set under that,
 * fills them with preferences and commits. It then reads everything back through a new model and
 * checks levels, lookup by name, and plain and merged views. Two further controllers change and
 * remove preferences and then delete the instance set, each followed by a read-back. It returns
 * the admin set's identifier, which each method looks up in the v1 or v2 store map to see which
 * back end stored the data.
 */
package com.ibm.mm.server.model.preference;

import static org.junit.Assert.*;

import org.junit.Test;

import com.ibm.mashups.model.PreferenceModel;
import com.ibm.mashups.model.PreferenceModelController;
import com.ibm.mashups.model.PreferenceSetModel;
import com.ibm.mashups.model.PreferenceSetModelController;
import com.ibm.mashups.preference.Level;
import com.ibm.mashups.preference.ModifiablePreferenceNode;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceNode;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mm.framework.persistence.preference.PrefSetStore;
import com.ibm.mm.framework.persistence.preference.PreferenceStore;
import com.ibm.mm.server.model.preference.persist.PreferencePersistenceHandlerImpl;
import com.ibm.mm.server.model.preference.persist.PreferencePersistenceHandlerImplv2;

/** The preference job: preference sets and their preferences, from the host's lookup to the back end and back with new requests. */
public class PreferenceModelJobTest extends PreferenceTestSupport {

	@Test
	public void preferencesRoundTripThroughTheHostsProviderV1() throws Exception {
		PreferenceModelProviderImpl p = provider("preference");
		// The default provider's handler is the v1 type, so its data goes to PreferenceStore.
		assertTrue(p.persistenceHandler instanceof PreferencePersistenceHandlerImpl);
		String admin = roundTrip(p, newUser("pref"));
		assertTrue(PreferenceStore.PREFERENCES.containsKey(admin));
		// The v1 back end leaves the v2 map untouched.
		assertFalse(PrefSetStore.PREF_SETS.containsKey(admin));
	}

	@Test
	public void preferencesRoundTripThroughTheV2BackEnd() throws Exception {
		try {
			PreferenceModelProviderImpl p = v2Provider();
			assertTrue(p.persistenceHandler instanceof PreferencePersistenceHandlerImplv2);
			String admin = roundTrip(p, newUser("pref2"));
			assertTrue(PrefSetStore.PREF_SETS.containsKey(admin));
			assertFalse(PreferenceStore.PREFERENCES.containsKey(admin));
		} finally {
			// The CONFIG system property is cleared in finally, whether or not the round trip
			// passes.
			System.clearProperty(CONFIG);
		}
	}

	/** admin -> instance -> user sets with preferences; then a change, a removal and a deleted set, each read back. */
	private String roundTrip(PreferenceModelProviderImpl p, String user) throws Exception {
		PreferenceModelController c = controller(p, user);
		// Only the admin set gets a name, built from the user so it stays unique, and it is found
		// again by findByName further down.
		PreferenceSet admin = set(c, c.getRoot(), Level.ADMIN, user + "-admin");
		PreferenceSet inst = set(c, admin, Level.INSTANCE, null);
		PreferenceSet mine = set(c, inst, Level.USER, null);
		PreferenceSetModelController ac = c.getPreferenceSetModelController(admin);
		put(ac, ac, "color", "red");
		put(ac, ac, "size", "L");
		PreferenceSetModelController ic = c.getPreferenceSetModelController(inst);
		// A preference with two values prints as M|S in text.
		put(ic, ic, "sizes", "M", "S");
		PreferenceSetModelController uc = c.getPreferenceSetModelController(mine);
		put(uc, uc, "color", "blue");
		c.commit();

		PreferenceModel m = p.getPreferenceModel(request(user), null);
		PreferenceSet a = child(m, m.getRoot(), admin.getObjectID());
		assertEquals(Level.ADMIN, a.getLevel());
		assertNotNull(a.getCreated());
		// findByName resolves the admin set's name to the same identifier.
		assertEquals(a.getObjectID().getIdentifier(), ((PreferenceSet) ((PreferenceLocator) m).findByName(user + "-admin")).getObjectID().getIdentifier());
		PreferenceSet i = child(m, a, inst.getObjectID());
		assertEquals(Level.INSTANCE, i.getLevel());
		PreferenceSet u = child(m, i, mine.getObjectID());
		assertEquals(Level.USER, u.getLevel());
		assertEquals("{color=red, size=L}", text(m.getPreferenceSetModel(a)));
		assertEquals("{sizes=M|S}", text(m.getPreferenceSetModel(i)));
		// the same set asked for again in this request, through a second handle and as its merged view
		assertEquals("{sizes=M|S}", text(m.getPreferenceSetModel(child(m, a, inst.getObjectID()))));
		// The merged view of the instance set adds the admin set's preferences to its own: color
		// and size from admin, sizes from instance.
		assertEquals("{color=red, size=L, sizes=M|S}", text(m.getHierarchyPreferenceSetModel(child(m, a, inst.getObjectID()))));
		PreferenceSetModel um = m.getPreferenceSetModel(u);
		assertEquals("blue", ((PreferenceNode) um.getPreference("color")).getValue());

		// another request changes one preference and removes the other
		c = controller(p, user);
		a = child(c, c.getRoot(), admin.getObjectID());
		ac = c.getPreferenceSetModelController(a);
		// The change goes through a modifiable copy of the preference, and setValues replaces all
		// of its values.
		ModifiablePreferenceNode color = (ModifiablePreferenceNode) ac.getModifiablePreference(ac.getPreference("color"));
		color.setValues(new String[] { "green" });
		ac.delete(ac.getPreference("size"));
		c.commit();
		m = p.getPreferenceModel(request(user), null);
		a = child(m, m.getRoot(), admin.getObjectID());
		// Only the changed color remains; size was deleted.
		assertEquals("{color=green}", text(m.getPreferenceSetModel(a)));

		// and another deletes the instance set
		c = controller(p, user);
		a = child(c, c.getRoot(), admin.getObjectID());
		// The instance set is deleted from a fresh controller, and after the commit the admin set
		// has no children left.
		c.delete(child(c, a, inst.getObjectID()));
		c.commit();
		m = p.getPreferenceModel(request(user), null);
		a = child(m, m.getRoot(), admin.getObjectID());
		assertFalse(m.hasChildren(a));
		return admin.getObjectID().getIdentifier();
	}
}
