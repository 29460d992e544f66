/*
 * Describes a portlet definition identified by an id attribute, with an optional title and
 * description, a resource link that carries its name, lists of publish and process events, and the
 * widget definition node it was built from. setWidgetDefinitionObject keeps the node and derives
 * the name from it through ReferencedWidgetDefinitionResource.getKeyHref. writeElement emits only
 * the title-description, when present, and the resource link; the event lists and the node are
 * held for callers.
 */
package com.ibm.mm.server.model.template.schema;

import com.ibm.mashups.widget.WidgetDefinitionNode;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class PortletDefinition extends XMLElement {

	private ResourceLink resourceLink;

	private TitleDescription titleDescription;

	private static final List<PublishEvent> EMPTY_PUBLISHEVENT_LIST = new ArrayList<PublishEvent>(
			0);

	private List<PublishEvent> publishEventList;

	private static final List<ProcessEvent> EMPTY_PROCESSEVENT_LIST = new ArrayList<ProcessEvent>(
			0);

	private List<ProcessEvent> processEventList;

	private WidgetDefinitionNode widgetDefinitionNode;

	public PortletDefinition() {
		super("portlet-definition");
	}

	public void setID(String id) {
		this.setAttribute("id", id);
	}

	public String getID() {
		return this.getAttribute("id");
	}

	public TitleDescription getTitleDescription() {
		if (this.titleDescription == null) {
			this.titleDescription = new TitleDescription();
		}
		return this.titleDescription;
	}

	/**
	 * Creates the resource link on first use and replaces its value on later calls; getName reads
	 * it back and returns null before any call.
	 */
	public void setName(String name) {
		if (this.resourceLink == null) {
			this.resourceLink = new ResourceLink();
		}
		this.resourceLink.setResourceLinkValue(name);
	}

	public void setWidgetDefinitionObject(WidgetDefinitionNode widgetDefinitionNode) {
		this.widgetDefinitionNode = widgetDefinitionNode;
		setName(ReferencedWidgetDefinitionResource.getKeyHref(widgetDefinitionNode));
	}

	public WidgetDefinitionNode getWidgetDefinitionObject() {
		return widgetDefinitionNode;
	}

	public void setTitle(String attribute, String value) {
		this.getTitleDescription().setTitle(attribute, value);
	}

	public void setDescription(String attribute, String value) {
		this.getTitleDescription().setDescription(attribute, value);
	}

	public String getName() {
		if (resourceLink == null) {
			return null;
		}
		return this.resourceLink.getResourceLinkValue();
	}

	/**
	 * Publish events keep insertion order; the list is created on the first add, and
	 * getPublishEvents returns a shared empty list before that.
	 */
	public void addPublishEvent(PublishEvent pEvent) {
		if (this.publishEventList == null) {
			this.publishEventList = new ArrayList<PublishEvent>();
		}
		this.publishEventList.add(pEvent);
	}

	public List<PublishEvent> getPublishEvents() {
		if (this.publishEventList == null) {
			return EMPTY_PUBLISHEVENT_LIST;
		}
		return this.publishEventList;
	}

	public void addProcessEvent(ProcessEvent processEvent) {
		if (this.processEventList == null) {
			this.processEventList = new ArrayList<ProcessEvent>();
		}
		this.processEventList.add(processEvent);
	}

	public List<ProcessEvent> getProcessEvents() {
		if (this.processEventList == null) {
			return EMPTY_PROCESSEVENT_LIST;
		}
		return this.processEventList;
	}

	/**
	 * The resource link is created only by setName, so setName or setWidgetDefinitionObject must
	 * run before this method.
	 */
	@Override
	protected void writeElement(ContentHandler handler) throws SAXException {
		this.startElement(handler);
		if (this.titleDescription != null) {
			this.titleDescription.writeElement(handler);
		}
		resourceLink.writeElement(handler);
		this.endElement(handler);
	}
}
