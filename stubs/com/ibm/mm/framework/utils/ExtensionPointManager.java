// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;

/** Reads one extension point: start() hands each configuration element to createExtensionInfo, stop() forgets them. */
public abstract class ExtensionPointManager {

	private final IExtensionRegistry registry;
	private final String extensionPointId;
	private final List<Object> extensionInfos = new ArrayList<Object>();

	protected ExtensionPointManager(IExtensionRegistry registry, String extensionPointId) {
		this.registry = registry;
		this.extensionPointId = extensionPointId;
	}

	/** @return what the subclass keeps for the element, or null to skip it */
	protected abstract Object createExtensionInfo(IConfigurationElement element);

	public void start() {
		for (IConfigurationElement element : registry.getConfigurationElementsFor(extensionPointId)) {
			Object info = createExtensionInfo(element);
			if (info != null)
				extensionInfos.add(info);
		}
	}

	public void stop() {
		extensionInfos.clear();
	}
}
