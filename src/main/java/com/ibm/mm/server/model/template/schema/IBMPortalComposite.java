/*
 * Builds the composite root element, which holds optional application info, a community, a list of
 * preferences and a business component. The community and the business component are created with
 * the object. Application info stays null until it is set and is skipped on output while null.
 * writeElement emits the children in a fixed order: application info, community, each preference
 * in insertion order, then the business component.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class IBMPortalComposite extends XMLElement {

	private static final List<Preference> EMPTY_PREFERENCE_LIST = new ArrayList<Preference>(
			0);

	private ApplicationInfo applicationInfo;
	private Community community = new Community();

	private List<Preference> preferences;

	private BusinessComponent businessComponent = new BusinessComponent();

	public IBMPortalComposite() {
		super("composite:ibm-portal-composite");
	}

	@Override
	protected void writeElement(ContentHandler handler) throws SAXException {
		this.startElement(handler);
		if (applicationInfo != null) {
			applicationInfo.writeElement(handler);
		}
		if (community != null) {
			community.writeElement(handler);
		}
		for (Preference preference : getPreferences()) {
			preference.writeElement(handler);
		}
		businessComponent.writeElement(handler);
		this.endElement(handler);
	}

	public BusinessComponent getBusinessComponent() {
		return businessComponent;
	}

	public void setApplicationInfo(ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public Community getCommunity() {
		return this.community;
	}

	/**
	 * The list is created on the first add; before that getPreferences returns a shared empty
	 * list.
	 */
	public void addPreference(Preference preference) {
		if (this.preferences == null) {
			this.preferences = new ArrayList<Preference>();
		}
		this.preferences.add(preference);
	}

	public List<Preference> getPreferences() {
		if (preferences == null) {
			return EMPTY_PREFERENCE_LIST;
		}
		return preferences;
	}
}
