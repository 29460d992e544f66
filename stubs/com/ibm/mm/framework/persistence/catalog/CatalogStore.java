// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.catalog;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.MemoryStore;
import com.ibm.mm.framework.persistence.MemoryStore.Oid;
import com.ibm.mm.framework.persistence.MemoryStore.Rec;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Catalogs (one per user, made on first access), categories keyed by catalog and id, items keyed by category and id.
 * A category is known to its user's catalog from the moment it is created; it is kept once stored.
 */
public class CatalogStore implements CatalogHome {
	public static final Map<String, CatalogRec> CATALOGS = MemoryStore.table();
	public static final Map<String, CategoryRec> CATEGORIES = MemoryStore.table();
	public static final Map<String, ItemRec> ITEMS = MemoryStore.table();
	/** Categories created and not stored yet. */
	static final List<CategoryRec> CREATED = new java.util.concurrent.CopyOnWriteArrayList<CategoryRec>();

	public static class CatalogRec extends Rec implements Catalog {
		public List<String> includes = new ArrayList<String>();

		protected Map home() {
			return CATALOGS;
		}

		public List<Category> getCategories() {
			return new ArrayList<Category>(MemoryStore.select(CATEGORIES, c -> MemoryStore.same(c.catalog(), oid)));
		}

		public Category findCategory(ObjectID id) {
			CategoryRec c = CATEGORIES.get(MemoryStore.key(oid) + "/" + MemoryStore.key(id));
			if (c != null)
				return c.copy();
			for (CategoryRec n : CREATED)
				if (MemoryStore.same(n.oid, id) && MemoryStore.same(n.catalog(), oid))
					return n;
			return null;
		}

		public Collection getCatalogItems(ObjectID categoryID) {
			return MemoryStore.select(ITEMS, i -> MemoryStore.same(i.category, categoryID));
		}

		public CatalogItem findCatalogItem(ObjectID categoryID, ObjectID itemID) {
			ItemRec i = ITEMS.get(MemoryStore.key(categoryID) + "/" + MemoryStore.key(itemID));
			return i == null ? null : i.copy();
		}

		public List<String> getIncludes() {
			return includes;
		}
	}

	/** Titles, descriptions and short descriptions per locale, as categories and items have them. */
	public abstract static class Described extends Rec {
		public Map<Locale, String> shortDescriptions = new LinkedHashMap<Locale, String>();

		public Map<Locale, String> getTitles() {
			return titles;
		}

		public void removeAllTitles() {
			titles.clear();
		}

		public Map<Locale, String> getDescriptions() {
			return descriptions;
		}

		public void removeAllDescriptions() {
			descriptions.clear();
		}

		public Map<Locale, String> getShortDescriptions() {
			return shortDescriptions;
		}

		public void setShortDescription(Locale l, String s) {
			put(shortDescriptions, l, s);
		}

		public void removeAllShortDescriptions() {
			shortDescriptions.clear();
		}
	}

	public static class CategoryRec extends Described implements Category {
		public ObjectID catalog;
		public Map<String, String> includeList = new LinkedHashMap<String, String>();

		protected Map home() {
			return CATEGORIES;
		}

		/** The catalog it belongs to: the one set, else its user's. */
		ObjectID catalog() {
			if (catalog != null || user == null)
				return catalog;
			for (CatalogRec c : CATALOGS.values())
				if (MemoryStore.same(c.user, user))
					return c.oid;
			return null;
		}

		protected String key() {
			return oid == null ? null : MemoryStore.key(catalog()) + "/" + oid.getIdentifier();
		}

		public void setCatalogID(ObjectID id) {
			catalog = Oid.of(id);
		}

		public Map<String, String> getIncludeList() {
			return includeList;
		}

		public void store() throws DataBackendException, ConcurrentModificationException {
			catalog = catalog();
			super.store();
			CREATED.remove(this);
		}

		public void delete() throws DataBackendException {
			super.delete();
			CREATED.remove(this);
			ITEMS.values().removeIf(i -> MemoryStore.same(i.category, oid));
		}
	}

	public static class ItemRec extends Described implements CatalogItem {
		public ObjectID category;
		public String contentUrl, definition, icon, preview, previewTn, help;

		protected Map home() {
			return ITEMS;
		}

		protected String key() {
			return oid == null ? null : MemoryStore.key(category) + "/" + oid.getIdentifier();
		}

		public void setCategoryOID(ObjectID id) {
			category = Oid.of(id);
		}

		public String getContent() {
			return contentUrl;
		}

		public void setContent(String s) {
			contentUrl = s;
		}

		public String getDefinition() {
			return definition;
		}

		public void setDefinition(String s) {
			definition = s;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String s) {
			icon = s;
		}

		public String getPreview() {
			return preview;
		}

		public void setPreview(String s) {
			preview = s;
		}

		public String getPreviewTnUrl() {
			return previewTn;
		}

		public void setPreviewTnUrl(String s) {
			previewTn = s;
		}

		public String getHelpUrl() {
			return help;
		}

		public void setHelpUrl(String s) {
			help = s;
		}
	}

	/** The user's catalog (no user: the default catalog, which has no user); made on first access. */
	public Catalog findByUser(User user) throws DataBackendException {
		ObjectID u = user == null ? null : user.getObjectID();
		List<CatalogRec> l = MemoryStore.select(CATALOGS, c -> u == null ? c.user == null : MemoryStore.same(c.user, u));
		if (!l.isEmpty())
			return l.get(0);
		CatalogRec c = new CatalogRec();
		c.oid = MemoryStore.IDS.generateID();
		c.setUser(u);
		try {
			c.store();
		} catch (ConcurrentModificationException e) {
			throw new DataBackendException("PROBLEM_CREATING_CATALOG", null, e);
		}
		return c;
	}

	public Catalog getIncludeCatalog(String catalogOid, User user) {
		CatalogRec c = catalogOid == null ? null : CATALOGS.get(catalogOid);
		return c == null ? null : c.copy();
	}

	public Category createCategory() {
		CategoryRec c = new CategoryRec();
		CREATED.add(c);
		return c;
	}

	public CatalogItem createCatalogItem() {
		return new ItemRec();
	}
}
