/*
 * Maps theme, skin and widget references from an imported template onto objects the server already
 * holds. Each public resolver tries the stored object ID first, then the reference string, then,
 * through the ResourceBinding, each bound href listed for that reference, stopping at the first
 * match; the private overloads handle a single reference string. For widgets a last step fetches
 * the definition through UrlWidgetProcessor when a URL-style reference turns up. All methods are
 * static and share no state.
 */
package com.ibm.mm.server.model.template.importer;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.model.SkinModel;
import com.ibm.mashups.model.ThemeModel;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.theme.Skin;
import com.ibm.mashups.theme.Theme;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mm.framework.rest.next.registry.UrlWidgetProcessor;
import com.ibm.mm.server.model.template.schema.BoundResource;
import com.ibm.mm.server.model.template.schema.ReferencedResource;
import com.ibm.mm.server.model.template.schema.ResourceBinding;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

import javax.xml.namespace.QName;

public class ResourceResolver {
	/**
	 * A reference whose scheme is not theme is looked up by the text after its last slash, so
	 * urn:themes/blue searches for the unique name blue; a theme: reference is compared with each
	 * theme's context root followed by its resource root, and the loop stops at the first match.
	 */
	private static Theme resolveTheme(ResourceBinding resourceBindings, String themeURN, ThemeModel themeModel) throws URISyntaxException {
		Theme theme = null;
		if(themeURN != null) {
			// A malformed reference throws URISyntaxException, which propagates out of the public
			// resolver.
			URI uri = new URI(themeURN);
			if(uri != null) {
				String ssp = uri.getSchemeSpecificPart();
				if(!"theme".equals(uri.getScheme())) {
					String id = ssp;
					int index = ssp.lastIndexOf("/");
					if(index != -1)
						id = ssp.substring(index + 1);
					theme = themeModel.getLocator().findByUniqueName(id);
				} else {
					if(ssp != null && ssp.length() > 0) {
						for(Iterator iter = themeModel.iterator(); iter.hasNext() && theme == null;) {
							Theme temp = (Theme) iter.next();

							// context root can be null during upgrade, since this attribute may not
							// have been present in old schema.
							try {
								String themeContextRoot = temp.getContextRoot();
								if ( temp.getResourceRoot() != null ) {
									themeContextRoot += temp.getResourceRoot();
								}
								if (ssp.equals(themeContextRoot)) {
									theme = temp;
								}
							} catch (ModelException e) {
								// ignore, no context root
							}
						}
					}
				}
			}
		}

		return theme;
	}
	
	/**
	 * Returns null when the object ID, the reference and every bound href all fail to match;
	 * resourceBindings may be null, in which case the bound-href stage is skipped.
	 */
	public static Theme resolveTheme(ResourceBinding resourceBindings, com.ibm.mm.server.model.template.schema.Theme theme, ThemeModel themeModel) throws URISyntaxException {
		Theme result = null;
		
		String id = theme.getThemeObjectID();
		if (id != null)
			result = themeModel.getLocator().findByUniqueName(id);

		if (result == null) {
			String themeURN = theme.getTheme();
			if (themeURN != null) {
				result = resolveTheme(resourceBindings, themeURN, themeModel);
				if (result == null && resourceBindings != null) {
					ReferencedResource referencedResource = resourceBindings.getReferencedResource(themeURN);
					if(referencedResource != null) {
						for(Iterator boundResources = referencedResource.getBoundResources().iterator();
						boundResources.hasNext() && result == null;) {
							BoundResource boundResource = (BoundResource) boundResources.next();
							// Each bound href is resolved as a theme reference of its own, and the
							// loop condition ends the scan at the first hit.
							themeURN = boundResource.getHref();
							result = resolveTheme(resourceBindings, themeURN, themeModel);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Unlike the theme lookup, a reference without the skin scheme uses its whole scheme-specific
	 * part as the unique name, with no trimming at the last slash; the skin: branch matches
	 * context root plus resource root the same way.
	 */
	private static Skin resolveSkin(ResourceBinding resourceBindings, String skinURN, SkinModel skinModel) throws URISyntaxException {
		Skin skin = null;
		if(skinURN != null) {
			URI uri = new URI(skinURN);
			if(uri != null) {
				String ssp = uri.getSchemeSpecificPart();
				if(!"skin".equals(uri.getScheme())) {
					skin = skinModel.getLocator().findByUniqueName(ssp);
				} else {
					if(ssp != null && ssp.length() > 0) {
						for(Iterator iter = skinModel.iterator(); iter.hasNext() && skin == null;) {
							Skin temp = (Skin) iter.next();

							// context root can be null during upgrade, since this attribute may not
							// have been present in old schema.
							try {
								String skinContextRoot = temp.getContextRoot();
								if ( temp.getResourceRoot() != null ) {
									skinContextRoot += temp.getResourceRoot();
								}
								if (ssp.equals(skinContextRoot)) {
									skin = temp;
								}
							} catch (ModelException e) {
								// ignore, no context root
							}
						}
					}
				}
			}
		}

		return skin;
	}
	
	/**
	 * Same three-stage order as the theme resolver, returning null when no stage finds a skin.
	 */
	public static Skin resolveSkin(ResourceBinding resourceBindings, com.ibm.mm.server.model.template.schema.Skin skin, SkinModel skinModel) throws URISyntaxException {
		Skin result = null;
		String id = skin.getSkinObjectID();
		if (id != null)
			result = skinModel.getLocator().findByUniqueName(id);

		if (result == null) {
			String skinURN = skin.getSkin();
			if (skinURN != null) {
				result = resolveSkin(resourceBindings, skinURN, skinModel);
				if (result == null && resourceBindings != null) {
					ReferencedResource referencedResource = resourceBindings.getReferencedResource(skinURN);
					if(referencedResource != null) {
						for(Iterator boundResources = referencedResource.getBoundResources().iterator();
						boundResources.hasNext() && result == null;) {
							BoundResource boundResource = (BoundResource) boundResources.next();
							skinURN = boundResource.getHref();
							result = resolveSkin(resourceBindings, skinURN, skinModel);
						}
					}
				}
			}
		}

		return result;
	}
	
	
	/**
	 * Classifies a widget reference: {ns}local yields the namespace URI in URL mode, oid:abc
	 * yields the ID abc for an ID lookup, and any other text is kept whole in URL mode.
	 */
	private static URLBean processWidgetURL(String url) {
		String widgetId = null;
		boolean isUriMode = false;
		if(url.startsWith("{")) {
			QName widgetURN = QName.valueOf(url);
			widgetId = widgetURN.getNamespaceURI();
			isUriMode = true;
		} else {
			if(url.startsWith("oid:")) {
				widgetId = url.substring(4);
			} else {
				widgetId = url;
				isUriMode = true;
			}
		}
		return new URLBean(widgetId, isUriMode);
	}
	
	/**
	 * Stages run in order: object ID, the reference, the bound hrefs, and finally a registry
	 * fetch; each later stage runs only while the result is still null.
	 */
	public static WidgetDefinitionNode resolveWidgetDefinitionNode(ResourceBinding resourceBindings, String widgetObjectID, String widgetURN, WidgetModel widgetModel, Context registryContext, IdentificationService identificationService) {
		WidgetDefinitionNode wdn;
		wdn = widgetModel.getLocator().findWidgetDefinitionByID(identificationService.generateID(widgetObjectID, null));
		if (wdn == null) {
			wdn = resolveWidgetDefinitionNode(resourceBindings, widgetURN, widgetModel, registryContext, identificationService);
			if (wdn == null && resourceBindings != null) {
				ReferencedResource referencedResource = resourceBindings.getReferencedResource(widgetURN);
				if(referencedResource != null) {
					for(Iterator boundResources = referencedResource.getBoundResources().iterator();
					boundResources.hasNext() && wdn == null;) {
						BoundResource boundResource = (BoundResource) boundResources.next();
						wdn = resolveWidgetDefinitionNode(resourceBindings, boundResource.getHref(), widgetModel, registryContext, identificationService);
					}
				}
			}
		}
		// Nothing matched locally, so a URL is sought for a remote fetch: if the reference itself
		// is in oid: form or absent, the bound hrefs are scanned until one classifies as URL mode.
		if(wdn == null) {
			URLBean urlBean = null;
			if(widgetURN != null) {
				urlBean = processWidgetURL(widgetURN);
			}
	
			if(urlBean == null || !urlBean.isUriMode()) {
				if (resourceBindings != null) {
					ReferencedResource referencedResource = resourceBindings.getReferencedResource(widgetURN);
					if(referencedResource != null) {
						for(Iterator boundResources = referencedResource.getBoundResources().iterator();
						boundResources.hasNext() && (urlBean == null || !urlBean.isUriMode());) {
							BoundResource boundResource = (BoundResource) boundResources.next();
							widgetURN = boundResource.getHref();
							urlBean = processWidgetURL(widgetURN);
						}
					}
				}
			} 
	
			// If no URL-mode reference was found, the result stays null.
			if(urlBean != null) {
				if(urlBean.isUriMode()) {
					wdn = UrlWidgetProcessor.fetchWidgetDefinition(urlBean.getWidgetId(), registryContext);
				} 
			}
		}
		
		return wdn;
	}
	
	/**
	 * URL-mode references are looked up by URL and all others by an ID generated from the
	 * reference text; a null reference leaves the mode false, so it takes the ID path.
	 */
	private static WidgetDefinitionNode resolveWidgetDefinitionNode(ResourceBinding resourceBindings, String widgetURN, WidgetModel widgetModel, Context registryContext, IdentificationService identificationService) {
		String widgetId = null;
		boolean isUriMode = false;  
		if(widgetURN != null) {
			URLBean urlBean = processWidgetURL(widgetURN);
			widgetId = urlBean.getWidgetId();
			isUriMode = urlBean.isUriMode();
		}
		
		WidgetDefinitionNode widgetDefinitionNode;
		if(isUriMode) {
			widgetDefinitionNode = widgetModel.getLocator().findWidgetDefinitionByURL(widgetId);
		} else {
			widgetDefinitionNode = widgetModel.getLocator().findWidgetDefinitionByID(identificationService.generateID(widgetId, null));
		}
		return widgetDefinitionNode;
	}
}
