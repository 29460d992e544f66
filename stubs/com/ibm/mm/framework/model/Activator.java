// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.model;

import com.ibm.mashups.model.provider.ModelControllerProvider;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mm.framework.model.theme.ThemeModelProviderImpl;
import com.ibm.mm.framework.model.user.UserModelProviderImpl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;

/**
 * The host's model-provider registry. Providers are declared in the extension registry as extensions of
 * {@link #EXTENSION_POINT} (element modelProvider, attributes id and class) or are the host's own (user, theme);
 * each is created on its first lookup with its no-arg constructor and kept.
 */
public class Activator {

	public static final String EXTENSION_POINT = "com.ibm.mm.framework.model.modelprovider";

	private static final Map<String, Object> declared = new LinkedHashMap<String, Object>();
	private static final Map<String, Object> providers = new LinkedHashMap<String, Object>();

	static {
		declared.put(UserModelProviderImpl.MODEL_ID, UserModelProviderImpl.class);
		declared.put(ThemeModelProviderImpl.MODEL_ID, ThemeModelProviderImpl.class);
	}

	/** Takes in the model providers the registry declares (called by the host's start). */
	public static synchronized void start(IExtensionRegistry registry) {
		for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT))
			if ("modelProvider".equals(element.getName()) && element.getAttribute("id") != null)
				declared.put(element.getAttribute("id"), element);
	}

	/** The ids of all models served. */
	public static synchronized Set<String> getModelIds() {
		return new LinkedHashSet<String>(declared.keySet());
	}

	public static ModelProvider getModelProvider(String modelId) {
		Object p = getProvider(modelId);
		return p instanceof ModelProvider ? (ModelProvider) p : null;
	}

	public static ModelControllerProvider getModelControllerProvider(String modelId) {
		Object p = getProvider(modelId);
		return p instanceof ModelControllerProvider ? (ModelControllerProvider) p : null;
	}

	private static synchronized Object getProvider(String modelId) {
		Object provider = providers.get(modelId);
		Object decl = declared.get(modelId);
		if (provider != null || decl == null)
			return provider;
		if (decl == UserModelProviderImpl.class)
			provider = new UserModelProviderImpl();
		else if (decl == ThemeModelProviderImpl.class)
			provider = new ThemeModelProviderImpl();
		else {
			try {
				provider = ((IConfigurationElement) decl).createExecutableExtension("class");
			} catch (CoreException e) {
				throw new IllegalStateException("Cannot create model provider " + modelId, e);
			}
		}
		providers.put(modelId, provider);
		return provider;
	}
}
