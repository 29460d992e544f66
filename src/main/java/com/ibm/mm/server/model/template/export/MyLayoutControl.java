package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.widget.event.EventNode;

import java.util.List;
import java.util.Map;

public interface MyLayoutControl {

	public LayoutControl getLayoutControl();
	
	public String getLayoutControlTitleKey();
	
	public String getLayoutControlDescriptionKey();
	
	public void addEventNode(EventNode node) throws ModelException;

	//return a list of EventNode to arrive this layout control
	public List<EventNode> getEvents();

	//return a map for EventNode -> String[]{titlekey, descriptionKey}
	public Map<EventNode, String[]> getEventTitleDescriptionMap();

}
