/*
 * Contract for a page in an exported space. It exposes the page's navigation node, metadata, media
 * and localization keys, its sub-pages and its layout controls. It also writes its state into
 * template schema objects. The title/description map it returns is keyed by layout control, with
 * index 0 holding the title key and index 1 the description key, which is the layout the control
 * wrapper reads.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mm.server.model.template.schema.IBMPortalComposite;
import com.ibm.mm.server.model.template.schema.ResourceBinding;

import java.util.List;
import java.util.Map;

public interface MyPage {

	public static final String COM_IBM_PORTAL_CONTENT_MASHUPPAGE = "com.ibm.portal.content.mashuppage";

	public NavigationNode getNavigationPage();

	public MetaData getMetadata() throws ModelException;

	public String getPageMedia() throws ModelException;


	public String getPageTitleKey() throws ModelException;

	public String getPageDescriptionKey() throws ModelException;

	public List<MyPage> getSubPages() throws ModelException;

	public List<MyLayoutControl> getLayoutControls();

	public void addLayoutControl(MyLayoutControl layoutControl)
			throws ModelException;

	// return a Map: KEY - LayoutControl, VALUE - String[]{titlekey,
	// descriptionkey}
	public Map<LayoutControl, String[]> getTitleDescriptionMap();

	void setSchemaObjectUpdateStrategy(MySpace.SchemaObjectUpdateStrategy schemaObjectUpdateStrategy);

	public void updateSchemaObject(IBMPortalComposite composite) throws ModelException;
	
	public void updateResourceBindingObject(ResourceBinding resourceBinding) throws ModelException;

}
