/*
 * Wraps a layout control on a page and gives each event node added to it its own title and
 * description keys. The control's base keys come from the owning page's title/description map.
 * That map must hold an entry for this control before a key getter or addEventNode runs, or a
 * NullPointerException results. Event keys extend those base keys with a running counter.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.widget.event.EventNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLayoutControlImpl implements MyLayoutControl {

	private LayoutControl layoutControl;
	private MyPage myPage;
	private List<EventNode> eventNodes;
	private Map<EventNode, String[]> eventTitleDescriptionMap = new HashMap<EventNode, String[]>();
	/**
	 * Starts at 1, so the first event's keys end in ".event.1".
	 */
	private int eventIndex = 1;
	
	public MyLayoutControlImpl(LayoutControl layoutControl, MyPage myPage){
		this.layoutControl = layoutControl;
		this.myPage = myPage;
	}
	
	
	public LayoutControl getLayoutControl() {
		return this.layoutControl;
	}
	
	public String getLayoutControlDescriptionKey() {

		// Index 1 holds the description key and index 0 the title key.
		return myPage.getTitleDescriptionMap().get(getLayoutControl())[1];
	}
	
	public String getLayoutControlTitleKey() {

		return myPage.getTitleDescriptionMap().get(getLayoutControl())[0];
	}

	
	public void addEventNode(EventNode node) throws ModelException {
		if (eventNodes == null) {
			eventNodes = new ArrayList<EventNode>();
		}
		
		eventNodes.add(node);
		String titleKey = getLayoutControlTitleKey()+".event."+(eventIndex);
		// The post-increment comes after the title key is built, so both keys of one node share a
		// number. For example, with base keys T and D, the first node gets T.event.1 and
		// D.event.1, and the next gets .event.2.
		String descriptionKey = getLayoutControlDescriptionKey()+".event."+(eventIndex++);
		eventTitleDescriptionMap.put(node,
				new String[] { titleKey, descriptionKey });
	}
	
	public List<EventNode> getEvents() {
		if (eventNodes == null) {
			eventNodes = new ArrayList<EventNode>();
		}
		
		return eventNodes;
	}
	
	public Map<EventNode, String[]> getEventTitleDescriptionMap() {
		if (eventTitleDescriptionMap == null) {
			eventTitleDescriptionMap = new HashMap<EventNode, String[]>();

		}
		return eventTitleDescriptionMap;
	}


}
