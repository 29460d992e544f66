package com.ibm.mm.server.model.template.importer;

import com.ibm.mm.framework.Platform;
import com.ibm.mm.framework.services.IConfigService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * A class that searches for the widget.xml file
 * 
 * Sample usage:
 * 
 * java
 * com.ibm.mm.server.model.template.importer.WidgetDefLocator serverName port widgetdefpath
 * 
 * serverName: The name of the host to obtain the widget definition from. port: The port
 * 
 * widgetdefpath: The path in the host to obtain the widget definition
 * 
 */
public class WidgetDefLocator {

	private final static String LOG_CLASS = WidgetDefLocator.class
			.getName();
	private final static Level LOG_LEVEL = Level.FINER;
	private final static Logger LOGGER = Logger.getLogger(LOG_CLASS,
			"com.ibm.mm.framework.rest.resources.Messages");

	private static String _serverName;
	private static String _portNumber;
	private static String _widgetDef;

	/**
	 * This method is for testing purposes only. It retrieves a widget
	 * definition based on the command line parameters.
	 * 
	 * @param args
	 *            the server name, port number and widget definition path.
	 * 
	 */
	public static void main(String[] args) {
		// Any other argument count prints the usage text and makes no request.
		if (args.length != 3) {
			System.out
			.println("Usage: java DeployOobWidget serverName portNumber widgetDef");
		} else {
			setServer(args[0]);
			setPort(args[1]);
			setWidgetDef(args[2]);
			getWidgetDefinition(args[0], args[1], args[2]);		
		}
	}

	private static void setServer(String serverName) {
		_serverName = serverName;
	}

	private static void setPort(String portNumber) {
		_portNumber = portNumber;
	}

	private static void setWidgetDef(String widgetDef) {
		_widgetDef = widgetDef;
	}

	private static String getServer() {
		return _serverName;
	}

	private static String getPort() {
		return _portNumber;
	}

	private static String getWidgetDef() {
		return _widgetDef;
	}
	/**
	 * This method attempts to locate a widget definition at the specified host,
	 * port and path, or at a path specified in the endpoints configuration.
	 * 
	 * @param serverName
	 *            the hostname on which the widget definition file can be located.
	 * @param portNumber
	 *            the port number used with the hostname.
	 * @param widgetDef
	 *            the path to the widget definition file. Widgetdef
	 *            points to an endpoint (endpoint://name/path), a full URL
	 *            or a path relative to the given host and port.
	 * 
	 * @return the widget definition as a String if it is found
	 */
	public static String getWidgetDefinition(String serverName,
			String portNumber, String widgetDef) {
		boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
		if (loggable) {
			LOGGER.entering(LOG_CLASS, "getWidgetDefinition()", new Object[] { serverName,
					portNumber, widgetDef });
		}
		String url = widgetDef;
		String protocol = "http";

		if (widgetDef != null) {
			if (widgetDef.startsWith("endpoint://")) {
				int endpointSlash = widgetDef.indexOf("/");
				// The name must be followed by a slash; without one pathSlash is -1 and substring
				// throws StringIndexOutOfBoundsException.
				int pathSlash = widgetDef.indexOf("/", endpointSlash + 2);
				String endpointName = widgetDef.substring(endpointSlash + 2,
						pathSlash);
				String filename = widgetDef.substring(pathSlash + 1);
				url = getWidgetEndpointInfo(endpointName, "url");

				// No Endpoints service, or no url for this name, yields an empty result and no
				// request is made.
				if (url == null) {
					return "";
				} else if (url.startsWith("http")) {
					if (!url.endsWith("/")) {
						url = url + "/";
					}
					if (url != null && filename != null) {
						url += filename;
					}

				} else {
					// A host-relative endpoint path becomes "/path/" and is later prefixed with
					// the given server and port.
					if (!url.endsWith("/")) {
						url += "/";
					}
					if (!url.startsWith("/")) {
						url = "/" + url;
					}
					if (url != null && filename != null) {
						url += filename;
					}
				}
			} else if (widgetDef.startsWith("http")) {
				url = widgetDef;
			} else {
				// if filename does not contain a host reference we assume it
				// is a relative path
				if (!widgetDef.startsWith("/")) {
					widgetDef = "/" + widgetDef;
				}
				url = widgetDef;
			}

			String content = "";

			if (!url.startsWith("http")) {
				url = protocol + "://" + serverName + ":" + portNumber + url;
			}
			if (loggable) {
				LOGGER
					.logp(LOG_LEVEL, LOG_CLASS, "getWidgetDefinition()", "getWidgetDefinition from " + url);
			}
			HttpClient client = new HttpClient();
			GetMethod method = new GetMethod(url);
			// UTF-8 is preferred; "*" still accepts any other charset.
			method.addRequestHeader("Accept-Charset", "UTF-8,*");
			try {
				int statusCode = client.executeMethod(method);

				// Any status other than 200 returns an empty string, as does an IOException, which
				// is only printed.
				if (statusCode == HttpStatus.SC_OK) {
					// try to retrieve the body without BOM
					byte[] contentBytes = null;
					try {
						contentBytes = method.getResponseBody();

						content = stripBOM(contentBytes);
					} catch (Throwable e) {
						// if above fails for some reason, revert back to the
						// body decoded without the BOM handling
						if (loggable) {
							LOGGER.logp(LOG_LEVEL, LOG_CLASS, "getWidgetDefinition()",
									"throwable caught when stripping the BOM, fallback", e);		
						}
						// This decodes without BOM handling, so any BOM stays in the returned
						// text.
						content = method.getResponseBodyAsString();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, so the connection is released even after a failure.
				method.releaseConnection();
			}
			return content;

		}

		return "";
	}

	/**
	 * Strip any Byte Order Mark from the content received from the endpoint.
	 * <p>
	 * Byte Order Mark is an invisible byte that is encoded at the beginning of
	 * the text, it is used to identify the Unicode encoding used.
	 */
	private static String stripBOM(byte[] byteString)
			throws UnsupportedEncodingException {
		// A null or empty body yields "" rather than null.
		if (byteString == null || byteString.length == 0) {
			return "";
		}
		String outputString = null;
		String charsetEncoding = null;
		// Every check needs more than 4 bytes, so a body of 4 bytes or fewer is never checked and
		// any BOM in it is kept.
		int startIndex = 0;
		// UTF-8 with BOM: EF BB BF
		// UTF-8 detection
		if (4 < byteString.length
				&& -17 == byteString[0] && -69 == byteString[1]
				&& -65 == byteString[2]) {
			charsetEncoding = "UTF-8";
			startIndex = 3;
		}
		// UTF-16 Big-endian detection
		else if (4 < byteString.length && -2 == byteString[0]
				&& -1 == byteString[1]) {
			charsetEncoding = "UTF-16BE";
			startIndex = 2;
		}
		// UTF-32LE detection (checked before UTF-16LE, whose BOM is its prefix)
		else if (4 < byteString.length && -1 == byteString[0]
				&& -2 == byteString[1] && 0 == byteString[2]
				&& 0 == byteString[3]) {
			charsetEncoding = "UTF-32LE";
			startIndex = 4;
		}
		// UTF-16 Little-endian detection
		else if (4 < byteString.length && -1 == byteString[0]
				&& -2 == byteString[1]) {
			charsetEncoding = "UTF-16LE";
			startIndex = 2;
		}
		// UTF-32BE detection
		else if (4 < byteString.length && 0 == byteString[0]
				&& 0 == byteString[1] && -2 == byteString[2]
				&& -1 == byteString[3]) {
			charsetEncoding = "UTF-32BE";
			startIndex = 4;
		}

		// Without a BOM the bytes are decoded with the platform default charset, not UTF-8.
		if (charsetEncoding == null) {
			// string does not begin with a BOM
			outputString = new String(byteString);
		} else {
			// string begins with a BOM, now encode it using the proper encoding
			outputString = new String(byteString, startIndex, byteString.length
					- startIndex, charsetEncoding);
		}

		return outputString;
	}

	/**
	 * Use the Endpoints service to read a particular endpoint property.
	 * 
	 */
	public static String getWidgetEndpointInfo(String WidgetName, String property) {
		
		// Returns null when no "Endpoints" config service exists; otherwise the value for
		// "<WidgetName>.<property>", such as "foo.url".
		IConfigService endpointsService = Platform
			.getInstance().getConfigService("Endpoints");
		if (endpointsService != null) {
			String configEntry = WidgetName + "." + property;
			return endpointsService.getString(configEntry);
		}

		return null;
	}

}
