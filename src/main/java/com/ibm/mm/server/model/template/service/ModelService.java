/*
 * Declares the model lookups that template export code makes on behalf of a user: pages, layout
 * fragments, access-control resources, themes and skins, plus a combined map for one exported
 * page. The theme lookups come in pairs for space nodes and navigation nodes, one returning the
 * theme's unique name and one the theme object. Every method reports failure as ModelException.
 */
package com.ibm.mm.server.model.template.service;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.model.UserModel;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.theme.Skin;
import com.ibm.mashups.theme.Theme;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.template.export.MyPage;

import java.util.HashMap;
import java.util.List;

public interface ModelService {
	
	public static final String INDEX_HTML = "index.html";
	
	public List<NavigationNode> getNavigationPages(User user, ObjectID account) throws ModelException;
	
	public FragmentNode getLayoutFragment(User user, NavigationPage pageObj) throws ModelException;
	
	public String getLayoutFragmentMedia(User user, NavigationPage pageObj, boolean padding) throws ModelException;
	
	
	/**
	 * Overloaded so that access-control data can be fetched for either a space node or a
	 * navigation node.
	 */
	public AcResource getAcResource(User user, SpaceNode spaceNode) throws ModelException;
	public AcResource getAcResource(User user, NavigationNode spaceNode) throws ModelException;
	
	
	
	public String getThemeUniqueName(User user, SpaceNode spaceObj) throws ModelException;
	public Theme getTheme(User user, SpaceNode spaceObj) throws ModelException;	
	
	public String getThemeUniqueName(User user, NavigationNode navNode) throws ModelException;
	public Theme getTheme(User user, NavigationNode navNode) throws ModelException;
	
	/**
	 * Takes a theme, such as one returned by getTheme, together with the layout control whose skin
	 * is wanted.
	 */
	public Skin getSkin(User user, Theme theme, LayoutControl layoutControl) throws ModelException;
	
	public UserModel getUserModel()throws ModelException;
	
	/**
	 * Returns an untyped map keyed by string, so callers must cast each value to the type its key
	 * implies.
	 */
	public HashMap<String, Object> getLayoutSkinWidgetWire(User user, MyPage subModel)throws ModelException;
}
