/*
 * Turns a preference into a meta-data entry whose name is a prefixed qualified name and whose
 * namespace is stored as the matching xmlns attribute. The name and namespace can be set together
 * or as one canonical string of the form {namespace}localName, which getCanonicalName builds and
 * setCanonicalName parses. Names without a prefix get the md prefix.
 */
package com.ibm.mm.server.model.template.schema;

public class MetaData extends Preference {

	private static final String EMPTY_STRING = "";
	private static final String QNAME_PREFIX = "md";
	private static final String XMLNS = "xmlns:";
	private static final String XMLNS_MD = "xmlns:md";

	public MetaData() {
		super("composite:meta-data");
	}

	public void set(String namespace, String name, String value) {
		this.setAttribute(getXmlnsPrefix(name), namespace);
		// An unprefixed name gets the default prefix; the namespace is stored
		// under the matching xmlns attribute
		super.set(createQName(name), value);
	}

	private String createQName(String name) {
		if (name == null) {
			return null;
		}
		if (name.indexOf(":") == -1) {
			return new StringBuilder(QNAME_PREFIX).append(":").append(name)
					.toString();
		}
		return name;
	}

	/**
	 * Builds the xmlns attribute name for a name's prefix: "dc:creator" gives "xmlns:dc" and
	 * "title" gives "xmlns:md".
	 */
	private String getXmlnsPrefix(String name) {
		int index = name.indexOf(":");
		String prefix = index == -1 ? QNAME_PREFIX : name.substring(0, index);
		return new StringBuilder(XMLNS).append(prefix).toString();
	}

	public String getNamespace() {
		String ns = this.getAttribute(getXmlnsPrefix(this.getName()));
		return ns != null ? ns : EMPTY_STRING;
	}

	public void setValue(String value) {
		this.value.setAttribute("value", value);
	}

	/**
	 * For the name "md:title" with xmlns:md set to "urn:x" the result is "{urn:x}title". A missing
	 * namespace attribute gives "{}title", because getNamespace returns an empty string.
	 */
	public String getCanonicalName() {
		StringBuilder sb = new StringBuilder();
		String namespace = this.getNamespace();
		sb.append('{').append(namespace != null ? namespace : EMPTY_STRING)
				.append('}').append(this.getLocalName());
		return sb.toString();
	}

	private String getLocalName() {
		String name = this.getName();
		if (name == null) {
			return EMPTY_STRING;
		}
		int index = name.indexOf(":");
		return index == -1 ? name : name.substring(index + 1);
	}

	/**
	 * Example: "{urn:x}title" stores "urn:x" under xmlns:md and the name "md:title". A plain
	 * "title" gives an empty namespace, and "{urn:x" with no closing brace gives the namespace
	 * "urn:x" and an empty local name.
	 */
	public void setCanonicalName(String canonicalName) {
		if (canonicalName == null) {
			return;
		}
		int startBracket = canonicalName.indexOf("{");
		int endBracket = canonicalName.indexOf("}");
		String ns = null;
		if (endBracket == -1) {
			ns = startBracket == -1 ? EMPTY_STRING : canonicalName
					.substring(startBracket + 1);
		} else {
			ns = canonicalName.substring(startBracket == -1 ? 0 : startBracket + 1,
					endBracket);
		}
		this.setAttribute(XMLNS_MD, ns);
		String localName = null;
		if (endBracket == -1) {
			localName = startBracket == -1 ? canonicalName : EMPTY_STRING;
		} else {
			localName = canonicalName.substring(endBracket + 1);
		}
		this.setAttribute("name", createQName(localName));
	}

	@Override
	public String toString() {
		return new StringBuilder(this.getCanonicalName()).append(":").append(
				this.getValue()).toString();
	}
	
	public static boolean isMetaData(String parameterName) {
		return parameterName.indexOf("{http://") != -1 || parameterName.indexOf("}") != -1;
	}
}
