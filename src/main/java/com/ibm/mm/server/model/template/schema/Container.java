/*
 * Models a container in a layout tree that holds preferences, windows and nested containers, and
 * writes itself out as SAX events. Each child list is created on the first add. Until then the
 * getters return a shared empty list, so callers can iterate without null checks. writeElement
 * emits the start tag, then every preference, window and inner container in insertion order,
 * recursing into nested containers, then the end tag.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class Container extends XMLElement {

	/**
	 * Returned by getWindows while no window has been added; this one instance is shared by every
	 * Container.
	 */
	private static final List<Window> EMPTY_WINDOWS = new ArrayList<Window>(
			0);

	private static final List<Container> EMPTY_INNER_CONTAINERS = new ArrayList<Container>(
			0);

	private static final List<Preference> EMPTY_PREFERENCE_LIST = new ArrayList<Preference>(
			0);

	private List<Window> windows;
	private List<Container> innerContainers;
	private List<Preference> preferenceList;

	public Container() {
		super("container");
	}

	public void addWindow(Window window) {
		if (windows == null) {
			windows = new ArrayList<Window>();
		}
		windows.add(window);
	}

	public List<Window> getWindows() {
		if (windows == null) {
			return EMPTY_WINDOWS;
		}
		return windows;
	}

	public void addInnerContainer(Container innerContainer) {
		if (innerContainers == null) {
			innerContainers = new ArrayList<Container>();
		}
		innerContainers.add(innerContainer);
	}

	public List<Container> getInnerContainers() {
		if (innerContainers == null) {
			return EMPTY_INNER_CONTAINERS;
		}
		return innerContainers;
	}

	/**
	 * The output order is fixed as preferences, then windows, then inner containers, whatever
	 * order the add methods were called in.
	 */
	@Override
	protected void writeElement(ContentHandler handler) throws SAXException {
		this.startElement(handler);
		for (Preference preference : this.getPreferences()) {
			preference.writeElement(handler);
		}
		for (Window window : this.getWindows()) {
			window.writeElement(handler);
		}
		for (Container container : this.getInnerContainers()) {
			container.writeElement(handler);
		}
		this.endElement(handler);
	}

	public void addPreferece(Preference preference) {
		if (preferenceList == null) {
			preferenceList = new ArrayList<Preference>();
		}
		preferenceList.add(preference);
	}

	public List<Preference> getPreferences() {
		if (preferenceList == null) {
			return EMPTY_PREFERENCE_LIST;
		}
		return preferenceList;
	}
}
