// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.registry;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.WidgetModelControllerProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;
import com.ibm.mm.framework.model.Activator;
import com.ibm.mm.framework.rest.next.ContextUtil;
import com.ibm.mm.server.model.widget.WidgetDefinitionNodeImpl;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The REST layer's widget registry: turns a widget definition (iWidget XML) into a definition node; one fetched by URL is also stored. */
public class UrlWidgetProcessor {

	private static final Logger LOGGER = Logger.getLogger(UrlWidgetProcessor.class.getName());

	/**
	 * Fetches and parses the widget XML at an absolute URL and registers it: the definition is stored in the widget
	 * model of the context's request (the importer links instances to it and reads its events back from the model).
	 * Null for a relative URL or when it cannot be read.
	 */
	public static WidgetDefinitionNode fetchWidgetDefinition(String url, Context context) {
		if (url == null || !url.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*"))
			return null;
		try {
			WidgetDefinitionNode node;
			InputStream in = new URL(url).openStream();
			try {
				node = fetchWidgetDefinition(url, in);
			} finally {
				in.close();
			}
			if (node == null)
				return null;
			HttpServletRequest request = ContextUtil.getRequest(context);
			WidgetModelProvider models = (WidgetModelProvider) Activator.getModelProvider("com.ibm.mashups.model.widget");
			WidgetModelController c = ((WidgetModelControllerProvider) Activator.getModelControllerProvider("com.ibm.mashups.model.widget"))
					.createWidgetModelController(models.getWidgetModel(request), request);
			c.insert(node, null);
			c.commit();
			return models.getWidgetModel(request).getLocator().findWidgetDefinitionByID(node.getObjectID());
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Cannot fetch widget definition " + url, e);
			return null;
		}
	}

	/**
	 * Parses an iWidget definition: the root's id is the widget id, its name or title the title (default locale),
	 * each event (with its eventDescription's payload type) an event, each itemSet an item set. Null when it cannot be parsed.
	 */
	public static WidgetDefinitionNode fetchWidgetDefinition(String url, InputStream widgetXml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Element root = factory.newDocumentBuilder().parse(widgetXml).getDocumentElement();
			IdentificationService ids = com.ibm.mm.framework.persistence.Activator.getIdentificationService();
			WidgetDefinitionNodeImpl node = new WidgetDefinitionNodeImpl(ids, ids.generateID());
			node.setDefinitionURL(url);
			node.setWidgetID(attr(root, "id"));
			String title = attr(root, "name") != null ? attr(root, "name") : attr(root, "title");
			if (title != null)
				node.setTitle(Locale.getDefault(), title);
			Map<String, String> payloadTypes = new HashMap<String, String>();
			for (Element d : children(root, "eventDescription"))
				payloadTypes.put(attr(d, "id"), attr(d, "payloadType"));
			for (Element e : children(root, "event")) {
				ModifiableEventNode event = node.createEvent(attr(e, "id"));
				event.setPublished("true".equalsIgnoreCase(attr(e, "published")));
				event.setHandled("true".equalsIgnoreCase(attr(e, "handled")) || attr(e, "onEvent") != null);
				event.setOnEventHandler(attr(e, "onEvent"));
				event.setOnNewWireHandler(attr(e, "onNewWire"));
				event.setOnRemoveWireHandler(attr(e, "onRemoveWire"));
				event.setPayloadType(payloadTypes.get(attr(e, "eventDescName")));
				node.addEvent(event);
			}
			for (Element s : children(root, "itemSet")) {
				ModifiableItemSet itemSet = node.addItemSet(attr(s, "id"));
				for (Element item : children(s, "item"))
					itemSet.setItemValue(attr(item, "id"), attr(item, "value"));
			}
			return node;
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Cannot parse widget definition " + url, e);
			return null;
		}
	}

	private static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/** Child elements by local name, with or without a namespace prefix. */
	private static List<Element> children(Element parent, String localName) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && (n.getNodeName().equals(localName) || n.getNodeName().endsWith(":" + localName)))
				result.add((Element) n);
		}
		return result;
	}
}
