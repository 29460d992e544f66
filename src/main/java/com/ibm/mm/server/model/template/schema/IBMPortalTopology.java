/*
 * Models the topology element that groups a component tree, a layout tree, a root navigation
 * element and a list of roles. The constructor declares the default topology namespace plus the
 * base and XML Schema instance prefixes as attributes. It also builds both trees and a root
 * navigation element, so each getter returns a usable object. writeElement emits the component
 * tree, the layout tree, the navigation hierarchy and then each role in insertion order.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class IBMPortalTopology extends XMLElement {

	private static final List<Role> EMPTY_LIST = new ArrayList<Role>(0);

	private ComponentTree componentTree;
	private LayoutTree layoutTree;
	private NavigationElement rootNavigationElement;
	private List<Role> roles;

	public IBMPortalTopology() {
		super("ibm-portal-topology");
		this.setAttribute("xmlns", NameSpace.XMLNS_TOPOLOGY);
		this.setAttribute("xmlns:base", NameSpace.XMLNS_BASE);
		this.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		this.componentTree = new ComponentTree();
		this.layoutTree = new LayoutTree();
		this.rootNavigationElement = new NavigationElement(true);
	}

	public ComponentTree getComponentTree() {
		return this.componentTree;
	}

	public LayoutTree getLayoutTree() {
		return this.layoutTree;
	}

	public NavigationElement getRootNavigationElement() {
		return this.rootNavigationElement;
	}

	public void setRootNavigationElement(NavigationElement element) {
		this.rootNavigationElement = element;
	}

	public void addRole(Role role) {
		if (this.roles == null) {
			this.roles = new ArrayList<Role>();
		}
		this.roles.add(role);
	}

	public List<Role> getRoles() {
		if (this.roles == null) {
			return EMPTY_LIST;
		}
		return this.roles;
	}

	/**
	 * Searches the roles in order and returns the first whose name matches. With duplicate names
	 * the later roles are never found, and a null name always yields null.
	 */
	public Role getRole(String roleName) {
		for (Role r : getRoles()) {
			if (roleName != null && roleName.equals(r.getRoleName())) {
				return r;
			}
		}
		return null;
	}

	@Override
	protected void writeElement(ContentHandler handler) throws SAXException {
		this.startElement(handler);
		this.componentTree.writeElement(handler);
		this.layoutTree.writeElement(handler);
		this.rootNavigationElement.writeElement(handler);
		for (Role r : this.getRoles()) {
			r.writeElement(handler);
		}
		this.endElement(handler);
	}
}
