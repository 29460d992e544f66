// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.model.theme;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Locator;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.SkinModel;
import com.ibm.mashups.model.ThemeModel;
import com.ibm.mashups.model.provider.ThemeModelProvider;
import com.ibm.mashups.theme.Skin;
import com.ibm.mashups.theme.Theme;
import com.ibm.mm.framework.Platform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The host's theme model, kept in memory: the themes named in setting com.ibm.mm.framework.themes
 * (comma-separated, default "MMDefaultTheme"; the first is the default), each offering the skins named in
 * com.ibm.mm.framework.skins (default "Default,NoSkin"; the first is a theme's default skin).
 * Identifier and unique name of a theme or skin are its name, as pages store their theme by name.
 */
public class ThemeModelProviderImpl implements ThemeModelProvider {

	public static final String MODEL_ID = "com.ibm.mashups.model.theme";

	private final ThemeModelImpl themeModel = new ThemeModelImpl();

	public ThemeModel getThemeModel() {
		return themeModel;
	}

	private static class Name implements ObjectID {
		private final String name;

		Name(String name) {
			this.name = name;
		}

		public String getIdentifier() {
			return name;
		}

		public String getUniqueName() {
			return name;
		}

		public boolean equals(Object o) {
			return o instanceof ObjectID && name.equals(((ObjectID) o).getIdentifier());
		}

		public int hashCode() {
			return name.hashCode();
		}

		public String toString() {
			return name;
		}
	}

	private static class SkinImpl implements Skin {
		private final Name id;

		SkinImpl(String name) {
			id = new Name(name);
		}

		public ObjectID getObjectID() {
			return id;
		}

		public String getContextRoot() {
			return "/skins/" + id.name;
		}

		public String getResourceRoot() {
			return null;
		}
	}

	private static class ThemeImpl implements Theme {
		private final Name id;
		private final ObjectID defaultSkin;

		ThemeImpl(String name, ObjectID defaultSkin) {
			id = new Name(name);
			this.defaultSkin = defaultSkin;
		}

		public ObjectID getObjectID() {
			return id;
		}

		public ObjectID getDefaultSkin() {
			return defaultSkin;
		}

		public String getContextRoot() {
			return "/themes/" + id.name;
		}

		public String getResourceRoot() {
			return null;
		}
	}

	/** Finds by identifier or unique name (both the name) in a list. */
	private static class ListLocator<T extends Identifiable> implements Locator<T> {
		final List<T> items = new ArrayList<T>();

		public T findByID(ObjectID id) {
			return id == null ? null : findByUniqueName(id.getIdentifier());
		}

		public T findByUniqueName(String name) {
			for (T item : items)
				if (item.getObjectID().getIdentifier().equals(name))
					return item;
			return null;
		}
	}

	private static class SkinModelImpl implements SkinModel {
		private final ListLocator<Skin> skins = new ListLocator<Skin>();

		public Locator<Skin> getLocator() {
			return skins;
		}

		public Iterator<Skin> iterator() {
			return skins.items.iterator();
		}
	}

	private static class ThemeModelImpl implements ThemeModel {
		private final ListLocator<Theme> themes = new ListLocator<Theme>();
		private final SkinModelImpl skinModel = new SkinModelImpl();

		ThemeModelImpl() {
			for (String skin : Platform.getInstance().getConfigService().getString("com.ibm.mm.framework.skins", "Default,NoSkin").split(","))
				skinModel.skins.items.add(new SkinImpl(skin.trim()));
			ObjectID defaultSkin = skinModel.skins.items.get(0).getObjectID();
			for (String theme : Platform.getInstance().getConfigService().getString("com.ibm.mm.framework.themes", "MMDefaultTheme").split(","))
				themes.items.add(new ThemeImpl(theme.trim(), defaultSkin));
		}

		public Locator<Theme> getLocator() {
			return themes;
		}

		public Theme getDefault() {
			return themes.items.get(0);
		}

		/** Every theme offers the same skins. */
		public SkinModel getSkinModel(Theme theme) {
			return skinModel;
		}

		public Iterator<Theme> iterator() {
			return themes.items.iterator();
		}
	}
}
