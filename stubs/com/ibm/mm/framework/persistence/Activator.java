// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence;

import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.framework.Platform;
import com.ibm.mm.framework.persistence.ac.AcStore;
import com.ibm.mm.framework.persistence.account.AccountStore;
import com.ibm.mm.framework.persistence.catalog.CatalogStore;
import com.ibm.mm.framework.persistence.community.CommunityStore;
import com.ibm.mm.framework.persistence.filestore.FileStoreInstanceHome;
import com.ibm.mm.framework.persistence.fragment.FragmentStore;
import com.ibm.mm.framework.persistence.layout.LayoutStore;
import com.ibm.mm.framework.persistence.navigation.PageStore;
import com.ibm.mm.framework.persistence.preference.PrefSetStore;
import com.ibm.mm.framework.persistence.preference.PreferenceStore;
import com.ibm.mm.framework.persistence.space.SpaceStore;
import com.ibm.mm.framework.persistence.template.TemplateStore;
import com.ibm.mm.framework.persistence.widget.WidgetStore;
import com.ibm.mm.framework.persistence.wire.WireStore;

import java.util.HashMap;
import java.util.Map;

/** Entry to the persistence back end: the id service and, per model id, the provider of its home. */
public final class Activator {
	private static final String PREFIX = "com.ibm.mm.framework.model.";
	private static final Map<String, ResourceHome> HOMES = new HashMap<String, ResourceHome>();
	private static final ResourceHome PREF_SETS = new PrefSetStore();

	static {
		HOMES.put("navigation", new PageStore());
		HOMES.put("fragment", new FragmentStore());
		HOMES.put("layout", new LayoutStore());
		HOMES.put("wire", new WireStore());
		HOMES.put("widget", new WidgetStore());
		HOMES.put("ac", new AcStore());
		HOMES.put("space", new SpaceStore());
		HOMES.put("template", new TemplateStore());
		HOMES.put("catalog", new CatalogStore());
		HOMES.put("preference", new PreferenceStore());
		HOMES.put("community", new CommunityStore());
		HOMES.put("account", new AccountStore());
		HOMES.put("filestore", new FileStoreInstanceHome() {
		});
	}

	public static IdentificationService getIdentificationService() {
		return MemoryStore.IDS;
	}

	/** The provider of a model's home, or null for an unknown model; preferences are v2 sets when so configured. */
	public static PersistenceProvider getPersistenceHandlerProvider(String modelId) {
		if (modelId == null || !modelId.startsWith(PREFIX))
			return null;
		String name = modelId.substring(PREFIX.length());
		ResourceHome home = "preference".equals(name) && "rdbms.persistence.preference".equals(
				Platform.getInstance().getConfigService().getString(modelId)) ? PREF_SETS : HOMES.get(name);
		return home == null ? null : () -> home;
	}
}
