// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceLoader;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.provider.NavigationModelControllerProvider;
import com.ibm.mashups.model.provider.NavigationModelProvider;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.model.provider.SpaceModelControllerProvider;
import com.ibm.mashups.model.provider.SpaceModelProvider;
import com.ibm.mashups.navigation.LinkedSpaceCreateContext;
import com.ibm.mashups.navigation.ModifiableNavigationNode;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationSpacePage;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.space.SpaceNode;

/**
 * Starts the host around the plug-in: an embedded Equinox (storage under target/), an extension registry holding
 * the host's own contribution (the model-provider extension point) and the plug-in's plugin.xml, registered as the
 * IExtensionRegistry service; then the plug-in's own start.
 */
public class Launcher {

	private static final String HOST_ID = "com.ibm.mm.framework.model";
	private static final String PLUGIN_ID = "com.ibm.mm.server.model";
	private static final String HOST_CONTRIBUTION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plugin>"
			+ "<extension-point id=\"modelprovider\" name=\"Model providers\"/></plugin>";

	private static Framework framework;

	/** Starts everything once; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (framework != null)
			return;
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, new File("target/osgi-storage").getAbsolutePath());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework fw = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		fw.start();

		Object token = new Object();
		IExtensionRegistry reg = RegistryFactory.createRegistry(null, token, null);
		reg.addContribution(new ByteArrayInputStream(HOST_CONTRIBUTION.getBytes(StandardCharsets.UTF_8)),
				ContributorFactorySimple.createContributor(HOST_ID), false, HOST_ID, null, token);
		// every plugin.xml on the class path is a plug-in's contribution; the one beside the plug-in's classes is its own
		String home = com.ibm.mm.server.plugin.Activator.class.getProtectionDomain().getCodeSource().getLocation().toString();
		Enumeration<URL> xmls = Launcher.class.getClassLoader().getResources("plugin.xml");
		int n = 0;
		while (xmls.hasMoreElements()) {
			URL url = xmls.nextElement();
			String id = url.toString().contains(home) ? PLUGIN_ID : PLUGIN_ID + ".contribution" + (++n);
			InputStream pluginXml = url.openStream();
			try {
				reg.addContribution(pluginXml, ContributorFactorySimple.createContributor(id), false, id, null, token);
			} finally {
				pluginXml.close();
			}
		}
		BundleContext context = fw.getBundleContext();
		context.registerService(IExtensionRegistry.class.getName(), reg, null);
		com.ibm.mm.framework.model.Activator.start(reg);
		new com.ibm.mm.server.plugin.Activator().start(context);
		framework = fw;
	}

	/** Starts the host, prints the model ids served; args: the user the round trip runs as. */
	public static void main(String[] args) throws Exception {
		start();
		try {
			System.out.println("Models served:");
			for (String id : com.ibm.mm.framework.model.Activator.getModelIds())
				System.out.println("  " + id);
			String user = args.length > 0 ? args[0] : "anonymous";
			// Round trip as <user>: create a space with a page, commit, print the page tree read back with a new request.
			SpaceModelProvider spaces = (SpaceModelProvider) com.ibm.mm.framework.model.Activator.getModelProvider("com.ibm.mashups.model.space");
			NavigationModelProvider nav = (NavigationModelProvider) com.ibm.mm.framework.model.Activator.getModelProvider("com.ibm.mashups.model.navigation");
			HttpServletRequest request = request(user);
			SpaceModelController sc = ((SpaceModelControllerProvider) spaces).createSpaceModelController(request, null, spaces.getSpaceModel(request, null));
			ModifiableSpaceNode space = (ModifiableSpaceNode) sc.create(SpaceNode.class, null);
			space.setTitle(Locale.ENGLISH, "Space of " + user);
			sc.insert(space, null);
			sc.commit();
			LinkedSpaceCreateContext inSpace = () -> space.getObjectID();
			NavigationModelController c = ((NavigationModelControllerProvider) nav).createNavigationModelController(request, null, nav.getNavigationModel(request));
			ModifiableNavigationNode root = (ModifiableNavigationNode) c.create(NavigationSpacePage.class, inSpace);
			root.setTitle(Locale.ENGLISH, "Space of " + user);
			c.insert(root, c.getRoot(), null);
			ModifiableNavigationNode page = (ModifiableNavigationNode) c.create(NavigationSpacePage.class, inSpace);
			page.setTitle(Locale.ENGLISH, "Welcome page of " + user);
			c.insert(page, root, null);
			c.commit();
			sc = ((SpaceModelControllerProvider) spaces).createSpaceModelController(request, null, spaces.getSpaceModel(request, null));
			((ModifiableSpaceNode) sc.getModifiableNode(space)).setRootNavigationID(root.getObjectID());
			sc.commit();

			request = request(user);
			SpaceNode read = (SpaceNode) spaces.getSpaceModel(request, null).getLocator().findByID(space.getObjectID());
			NavigationModel back = nav.getNavigationModel(request);
			System.out.println("Page tree of " + read.getTitle(Locale.ENGLISH) + ":");
			print(back, (NavigationNode) back.getLocator().findByID(read.getRootNavigationID()), "  ");
		} finally {
			framework.stop();
			framework.waitForStop(10000);
		}
	}

	private static void print(NavigationModel model, NavigationNode node, String indent) throws Exception {
		System.out.println(indent + node.getTitle(Locale.ENGLISH) + " [" + node.getObjectID().getIdentifier() + "]");
		for (Object child : model.getChildren(node))
			print(model, (NavigationNode) child, indent + "  ");
	}

	/** A request of the host's REST layer: its remote user and its attributes, nothing more. */
	private static HttpServletRequest request(String user) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		// The proxy answers only getRemoteUser and the attribute methods; every other method
		// returns null, or false when its result is boolean, whereas a servlet container's request
		// returns real values such as the method, headers and session.
		return (HttpServletRequest) Proxy.newProxyInstance(Launcher.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, m, a) -> "getRemoteUser".equals(m.getName()) ? user
						: "getAttribute".equals(m.getName()) ? attributes.get(a[0])
						: "setAttribute".equals(m.getName()) ? attributes.put((String) a[0], a[1])
						: "removeAttribute".equals(m.getName()) ? attributes.remove(a[0])
						: m.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}
}
