// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.layout.utils;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.provider.ModelControllerProvider;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.NavigationModelControllerProvider;
import com.ibm.mashups.model.provider.NavigationModelProvider;
import com.ibm.mashups.model.provider.TemplateModelProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mm.framework.model.Activator;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The REST layer's converter of legacy page markup (index.html) into a layout model, as a plain stand-in:
 * the markup is not analysed, so a converted page brings no widgets, no wires and no page height, and the
 * page keeps the layout it has. What createLayoutModel leaves is kept per thread, as the importer reads it
 * back with getWidgets()/getWires()/getPageHeight().
 */
public class LmImportUtil {

	private static final Pattern BASE64 = Pattern.compile("[A-Za-z0-9+/\\r\\n]+={0,2}");

	private static final ThreadLocal<HashMap<String, Object>> widgets = new ThreadLocal<HashMap<String, Object>>();

	public static void createLayoutModel(NavigationModelController navModelController, NavigationPage page,
			FragmentModelController fragmentController, FragmentNode fragment, HttpServletRequest request,
			HttpServletResponse response, String indexHtml) {
		widgets.set(new HashMap<String, Object>());
	}

	/** The widgets found in the last converted markup, by key "widget1", "widget2", ... */
	public static HashMap<String, Object> getWidgets() {
		return widgets.get() == null ? new HashMap<String, Object>() : widgets.get();
	}

	/** The wires found in the last converted markup: none (constructWires reads the size without a null check). */
	public static Vector getWires() {
		return new Vector();
	}

	public static int getPageHeight() {
		return 0;
	}

	/** The page's layout containers: the root as "main", the others by identifier. */
	public static HashMap<String, LayoutContainer> getContainers(NavigationModelController navModel, NavigationPage page)
			throws ModelException, IOException {
		HashMap<String, LayoutContainer> containers = new HashMap<String, LayoutContainer>();
		LayoutModelController layout = navModel.getLayoutModelController(page.getObjectID());
		Object root = layout.getRoot();
		if (root instanceof LayoutContainer) {
			containers.put("main", (LayoutContainer) root);
			for (Object child : layout.getChildren(root))
				if (child instanceof LayoutContainer)
					containers.put(((LayoutContainer) child).getObjectID().getIdentifier(), (LayoutContainer) child);
		}
		return containers;
	}

	/** The container a converted widget names under "container", else the main one. */
	public static LayoutContainer getContainer(HashMap<String, LayoutContainer> containers, HashMap<String, Object> widget) {
		LayoutContainer c = containers.get(String.valueOf(widget.get("container")));
		return c != null ? c : containers.get("main");
	}

	/** The value with the first mapped part replaced by its mapping; null when no key of the map occurs in it. */
	public static String getMappedAttribute(HashMap<String, String> map, String value) {
		for (Map.Entry<String, String> e : map.entrySet())
			if (value.contains(e.getKey()))
				return value.replace(e.getKey(), e.getValue());
		return null;
	}

	public static boolean isURLEncoded(String value) {
		String decoded = getUrlDecodedString(value);
		return decoded != null && !decoded.equals(value);
	}

	public static String getUrlDecodedString(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isBase64Encoded(String value) {
		String s = removeLineBreaks(value);
		return s.length() > 0 && s.length() % 4 == 0 && BASE64.matcher(s).matches() && getBase64DecodedString(s) != null;
	}

	public static String getBase64DecodedString(String value) {
		try {
			return new String(java.util.Base64.getMimeDecoder().decode(value), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static String removeLineBreaks(String value) {
		return value.replace("\r", "").replace("\n", "");
	}

	public static NavigationModelProvider getNavigationModelProvider() {
		return (NavigationModelProvider) Activator.getModelProvider("com.ibm.mashups.model.navigation");
	}

	public static NavigationModelControllerProvider getNavigationModelControllerProvider() {
		return (NavigationModelControllerProvider) Activator.getModelControllerProvider("com.ibm.mashups.model.navigation");
	}

	public static TemplateModelProvider getTemplateModelProvider() {
		return (TemplateModelProvider) Activator.getModelProvider("com.ibm.mashups.model.template");
	}

	public static ModelControllerProvider getTemplateModelControllerProvider() {
		return Activator.getModelControllerProvider("com.ibm.mashups.model.template");
	}

	public static WidgetModelProvider getWidgetModelProvider() {
		return (WidgetModelProvider) Activator.getModelProvider("com.ibm.mashups.model.widget");
	}

	public static ModelControllerProvider getWidgetModelControllerProvider() {
		return Activator.getModelControllerProvider("com.ibm.mashups.model.widget");
	}

	public static ModelProvider getThemeModelProvider() {
		return Activator.getModelProvider("com.ibm.mashups.model.theme");
	}
}
