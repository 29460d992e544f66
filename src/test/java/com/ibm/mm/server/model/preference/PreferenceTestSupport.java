package com.ibm.mm.server.model.preference;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableListModelController;
import com.ibm.mashups.model.PreferenceModel;
import com.ibm.mashups.model.PreferenceModelController;
import com.ibm.mashups.preference.Level;
import com.ibm.mashups.preference.ModifiablePreferenceNode;
import com.ibm.mashups.preference.PreferenceNode;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.preference.PreferenceSetNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.server.model.IdentifiableCreationContextAdapter;
import com.ibm.mm.server.model.ModelTestSupport;

/** Preference helpers for the tests: building sets and preferences through the controllers, reading them back as text. */
abstract class PreferenceTestSupport extends ModelTestSupport {

	/**
	 * One identification service for all ids the tests generate.
	 */
	static final IdentificationService IDS = Activator.getIdentificationService();
	/**
	 * The system property the provider's no-arg constructor reads to pick the back end; whoever
	 * sets it must clear it.
	 */
	static final String CONFIG = "com.ibm.mm.framework.model.preference";

	static PreferenceModelController controller(PreferenceModelProviderImpl p, String user) throws Exception {
		// Each call reads a fresh model from a new request, so the controller starts from
		// committed state only.
		return p.createPreferenceModelController(request(user), null, p.getPreferenceModel(request(user), null));
	}

	/** A new set of the level, with the id of the name (or a generated one), inserted under the parent. */
	static PreferenceSet set(PreferenceModelController c, Object parent, Level level, String name) throws Exception {
		// With a name, the id is generated from it so findByName can find the set; without one the
		// adapter carries only the level.
		PreferenceSet s = (PreferenceSet) c.create(PreferenceSet.class, name == null ? new PreferenceSetCreationContextAdapter(level)
				: new PreferenceSetCreationContextAdapter2(IDS.generateID(name, null), level));
		c.insert(s, parent, null);
		return s;
	}

	/** A new preference (no values: a nested preference set) inserted into a set model or nested set. */
	static Object put(SearchableListModelController into, SearchableListModelController factory, String name, String... values) throws Exception {
		// No values means a nested preference set; the factory is the set model controller even
		// when inserting into a nested set.
		Class type = values.length == 0 ? PreferenceSetNode.class : PreferenceNode.class;
		Object n = factory.create(type, new IdentifiableCreationContextAdapter(IDS.generateID(name, null)));
		if (values.length > 0)
			((ModifiablePreferenceNode) n).setValues(values);
		into.insert(n, null);
		return n;
	}

	static PreferenceSet child(PreferenceModel m, Object parent, ObjectID id) throws Exception {
		for (Iterator it = m.getChildren(parent).iterator(); it.hasNext();) {
			PreferenceSet s = (PreferenceSet) it.next();
			if (s.getObjectID().getIdentifier().equals(id.getIdentifier()))
				return s;
		}
		// null when no child has that id, which tests use to check deletions.
		return null;
	}

	/** name=value(s), nested sets as name={...}, sorted. */
	static String text(ListModel m) {
		// Sorted by name; several values join with "|", e.g. values M and S give "{sizes=M|S}".
		Map<String, String> r = new TreeMap<String, String>();
		for (Iterator it = m.iterator(); it.hasNext();) {
			Object n = it.next();
			if (n instanceof PreferenceNode)
				r.put(((PreferenceNode) n).getName(), String.join("|", ((PreferenceNode) n).getValues()));
			else
				r.put(((PreferenceSetNode) n).getName(), text((PreferenceSetNode) n));
		}
		return r.toString();
	}

	/** A provider made as the host makes it (no-arg constructor) while the configuration selects the v2 back end. */
	static PreferenceModelProviderImpl v2Provider() {
		// Must be set before the provider is built; the caller clears it in finally.
		System.setProperty(CONFIG, "rdbms.persistence.preference");
		return new PreferenceModelProviderImpl();
	}
}
