/*
 * Checks the rules the preference job rests on, one per method. Values resolve from the user level
 * up through instance to admin, with lower levels overriding by name and nested sets merged per
 * name. The modification proxies record sets and preferences as added, modified or removed. Set
 * levels must nest admin, instance, user, with one user set per user, and unknown nodes and unfit
 * creation contexts are refused. The v2 back end refuses nested sets at commit. Each method builds
 * through a controller, commits, and reads back through a new model from a new request. The ids
 * and names helpers turn recorded nodes into lists that can be compared.
 */
package com.ibm.mm.server.model.preference;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.SearchableListModelController;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.model.PreferenceModel;
import com.ibm.mashups.model.PreferenceModelController;
import com.ibm.mashups.model.PreferenceSetModel;
import com.ibm.mashups.model.PreferenceSetModelController;
import com.ibm.mashups.preference.GenericPreferenceNode;
import com.ibm.mashups.preference.Level;
import com.ibm.mashups.preference.ModifiablePreferenceNode;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceNode;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.preference.PreferenceSetNode;
import com.ibm.mashups.preference.exceptions.CannotInsertPreferenceSetException;
import com.ibm.mashups.preference.exceptions.WrongPreferenceSetLevelException;
import com.ibm.mm.framework.persistence.preference.PrefSetStore;
import com.ibm.mm.server.model.IdentifiableCreationContextAdapter;
import com.ibm.mm.server.model.exceptions.IdentifiableNodeNotFoundException;
import com.ibm.mm.server.model.preference.exceptions.CannotInstantiateModifiablePreferenceException;

/** The rules the preference job rests on: hierarchy lookups, what the modification proxies record, level rules and error paths. */
public class PreferenceModelRulesTest extends PreferenceTestSupport {

	/** Lower levels override upper ones by name, nested sets merge over the levels; direct lookups stay local; user sets are per user. */
	@Test
	public void hierarchyResolvesPreferencesUpwardsAndNestedSetsPerName() throws Exception {
		PreferenceModelProviderImpl p = provider("preference");
		String user = newUser("prefh"), other = newUser("prefh");
		PreferenceModelController c = controller(p, user);
		PreferenceSet admin = set(c, c.getRoot(), Level.ADMIN, null), inst = set(c, admin, Level.INSTANCE, null), mine = set(c, inst, Level.USER, null);
		PreferenceSetModelController ac = c.getPreferenceSetModelController(admin), ic = c.getPreferenceSetModelController(inst),
				uc = c.getPreferenceSetModelController(mine);
		put(ac, ac, "color", "red");
		put(ac, ac, "size", "L");
		// With no value, put makes a nested set called layout and returns its list controller;
		// cols and rows go in through that controller together with the admin set's controller.
		SearchableListModelController layout = (SearchableListModelController) put(ac, ac, "layout");
		put(layout, ac, "cols", "2");
		put(layout, ac, "rows", "3");
		put(ic, ic, "size", "M");
		put(uc, uc, "color", "blue");
		// The user level overrides only cols inside layout, not the whole nested set.
		put((SearchableListModelController) put(uc, uc, "layout"), uc, "cols", "4");
		c.commit();

		PreferenceModel m = p.getPreferenceModel(request(user), null);
		PreferenceSet a = child(m, m.getRoot(), admin.getObjectID()), i = child(m, a, inst.getObjectID()), u = child(m, i, mine.getObjectID());
		PreferenceSetModel h = m.getHierarchyPreferenceSetModel(u);
		// Trace: color is blue from user over red; layout has cols 4 from user and rows 3 from
		// admin; size is M from instance over L from admin.
		assertEquals("{color=blue, layout={cols=4, rows=3}, size=M}", text(h));
		// findByName on the merged view resolves through the levels, while getPreference looks
		// only in the user set, which has no size.
		assertEquals("M", ((PreferenceNode) ((PreferenceLocator) h).findByName("size")).getValue());
		assertNull(h.getPreference("size"));
		assertTrue(h.isPreferenceDefined("color"));
		// The instance view stops at the instance level, so color stays red and cols stays 2.
		assertEquals("{color=red, layout={cols=2, rows=3}, size=M}", text(m.getHierarchyPreferenceSetModel(i)));
		PreferenceSetNode nested = (PreferenceSetNode) m.getPreferenceSetModel(a).getPreference("layout");
		assertEquals("3", ((PreferenceNode) nested.getPreference("rows")).getValue());
		// A nested set does not see preferences of its enclosing set.
		assertFalse(nested.isPreferenceDefined("size"));

		// another user sees the shared sets but not this user's own set
		m = p.getPreferenceModel(request(other), null);
		i = child(m, child(m, m.getRoot(), admin.getObjectID()), inst.getObjectID());
		// The other user sees no user set under the instance, yet gets the same merged instance
		// view.
		assertFalse(m.hasChildren(i));
		assertEquals("{color=red, layout={cols=2, rows=3}, size=M}", text(m.getHierarchyPreferenceSetModel(i)));
	}

	/** Sets changed, added and deleted, and preferences changed, added and deleted, are recorded as such and saved so. */
	@Test
	public void modificationProxiesRecordWhatChangedAndTheCommitSavesIt() throws Exception {
		PreferenceModelProviderImpl p = provider("preference");
		String user = newUser("prefm");
		PreferenceModelController c = controller(p, user);
		PreferenceSet admin = set(c, c.getRoot(), Level.ADMIN, null), i1 = set(c, admin, Level.INSTANCE, null), i2 = set(c, admin, Level.INSTANCE, null);
		PreferenceSetModelController sc = c.getPreferenceSetModelController(i1);
		put(sc, sc, "p", "1");
		put(sc, sc, "gone", "x");
		c.commit();

		c = controller(p, user);
		PreferenceSet a = child(c, c.getRoot(), admin.getObjectID());
		// Only i1's preferences change, yet asking for its modifiable node lists i1 as modified.
		PreferenceSet changed = (PreferenceSet) c.getModifiableNode(child(c, a, i1.getObjectID()));
		PreferenceSet added = set(c, a, Level.INSTANCE, null);
		c.delete(child(c, a, i2.getObjectID()));
		sc = c.getPreferenceSetModelController(changed);
		((ModifiablePreferenceNode) sc.getModifiablePreference(sc.getPreference("p"))).setValues(new String[] { "2" });
		sc.delete(sc.getPreference("gone"));
		put(sc, sc, "q", "y");
		// A preference added and deleted in the same controller appears in none of the lists:
		// added shows only q.
		sc.delete(put(sc, sc, "never", "z"));
		PreferenceModelModificationProxy proxy = (PreferenceModelModificationProxy) c;
		Map<String, List<Object>> mm = proxy.modifiedMap();
		assertEquals(ids(added), ids(mm.get("added").toArray()));
		assertEquals(ids(i1), ids(mm.get("modified").toArray()));
		assertEquals(ids(i2), ids(mm.get("removed").toArray()));
		// Changed preference sets are kept per set id; the deleted i2 is not among them.
		assertTrue(proxy.modifiedPreferenceSets().containsKey(i1.getObjectID()));
		assertTrue(proxy.isModifiedPreferenceSet(i1.getObjectID().getIdentifier()));
		assertFalse(proxy.isModifiedPreferenceSet(i2.getObjectID().getIdentifier()));
		mm = ((PreferenceSetModelModificationProxy) sc).modifiedMap();
		assertEquals("[q]", names(mm.get("added")));
		assertEquals("[p]", names(mm.get("modified")));
		assertEquals("[gone]", names(mm.get("removed")));
		c.commit();

		PreferenceModel m = p.getPreferenceModel(request(user), null);
		a = child(m, m.getRoot(), admin.getObjectID());
		// After the commit i2 is gone, the added set exists, and i1 holds p=2 and q=y without
		// gone.
		assertNull(child(m, a, i2.getObjectID()));
		assertNotNull(child(m, a, added.getObjectID()));
		assertEquals("{p=2, q=y}", text(m.getPreferenceSetModel(child(m, a, i1.getObjectID()))));
	}

	/** Levels nest admin -> instance -> user, one user set per user; unknown nodes and unfit creation requests are refused. */
	@Test
	public void levelRulesAndUnknownNodesAreRefused() throws Exception {
		PreferenceModelProviderImpl p = provider("preference");
		String user = newUser("prefe"), other = newUser("prefe");
		PreferenceModelController c = controller(p, user);
		Object root = c.getRoot();
		PreferenceSet admin = set(c, root, Level.ADMIN, null), inst = set(c, admin, Level.INSTANCE, null);
		// Only root to ADMIN, ADMIN to INSTANCE and INSTANCE to USER are allowed; these four break
		// that order and throw WrongPreferenceSetLevelException.
		assertThrows(WrongPreferenceSetLevelException.class, () -> set(c, admin, Level.ADMIN, null));
		assertThrows(WrongPreferenceSetLevelException.class, () -> set(c, root, Level.INSTANCE, null));
		assertThrows(WrongPreferenceSetLevelException.class, () -> set(c, inst, Level.INSTANCE, null));
		assertThrows(WrongPreferenceSetLevelException.class, () -> set(c, admin, Level.USER, null));
		set(c, inst, Level.USER, null);
		// A second user set for the same user under the same instance throws
		// CannotInsertPreferenceSetException instead.
		assertThrows(CannotInsertPreferenceSetException.class, () -> set(c, inst, Level.USER, null));
		// A set built directly and never inserted is unknown to the controller, whether used as a
		// parent or deleted.
		PreferenceSet unknown = new PreferenceSetImpl(IDS, IDS.generateID(user + "-unknown", null), Level.ADMIN);
		assertThrows(IdentifiableNodeNotFoundException.class, () -> set(c, unknown, Level.INSTANCE, null));
		assertThrows(IdentifiableNodeNotFoundException.class, () -> c.delete(unknown));
		// A PreferenceSet needs a set creation context, and a PreferenceNode cannot be made from
		// one, in the model controller or in a set controller.
		assertThrows(CannotInstantiateModifiablePreferenceException.class,
				() -> c.create(PreferenceSet.class, new IdentifiableCreationContextAdapter(IDS.generateID(user + "-x", null))));
		assertThrows(CannotInstantiateModifiablePreferenceException.class, () -> c.create(PreferenceNode.class, new PreferenceSetCreationContextAdapter(Level.ADMIN)));
		PreferenceSetModelController sc = c.getPreferenceSetModelController(inst);
		assertThrows(CannotInstantiateModifiablePreferenceException.class, () -> sc.create(PreferenceNode.class, new PreferenceSetCreationContextAdapter(Level.USER)));
		// Deleting a preference that is not in the set throws IdentifiableNodeNotFoundException.
		assertThrows(IdentifiableNodeNotFoundException.class, () -> sc.delete(new PreferenceNodeImpl(IDS, IDS.generateID("nope", null))));
		c.commit();

		// the other user has no user set under the instance yet: one may be added, a second may not
		PreferenceModelController c2 = controller(p, other);
		// The one-per-user rule counts per user: the other user may add a set here once, but not
		// twice.
		PreferenceSet i = child(c2, child(c2, c2.getRoot(), admin.getObjectID()), inst.getObjectID());
		set(c2, i, Level.USER, null);
		assertThrows(CannotInsertPreferenceSetException.class, () -> set(c2, i, Level.USER, null));
	}

	/** The v2 back end keeps flat preferences only: a nested preference set fails the commit and nothing is stored. */
	@Test
	public void v2RefusesNestedPreferenceSets() throws Exception {
		try {
			PreferenceModelProviderImpl p = v2Provider();
			PreferenceModelController c = controller(p, newUser("pref2e"));
			PreferenceSet admin = set(c, c.getRoot(), Level.ADMIN, null);
			PreferenceSetModelController sc = c.getPreferenceSetModelController(admin);
			put(sc, sc, "layout");
			// The commit is refused, and the admin set's identifier never reaches the v2 store.
			assertThrows(CannotCommitException.class, c::commit);
			assertFalse(PrefSetStore.PREF_SETS.containsKey(admin.getObjectID().getIdentifier()));
		} finally {
			System.clearProperty(CONFIG);
		}
	}

	/**
	 * Identifiers as strings; the recorded lists are passed in through toArray as varargs.
	 */
	private static List<String> ids(Object... nodes) {
		List<String> r = new ArrayList<String>();
		for (Object n : nodes)
			r.add(((Identifiable) n).getObjectID().getIdentifier());
		return r;
	}

	/**
	 * Preference names as a list string, for example "[q]".
	 */
	private static String names(List<Object> nodes) {
		List<String> r = new ArrayList<String>();
		for (Object n : nodes)
			r.add(((GenericPreferenceNode) n).getName());
		return r.toString();
	}
}
