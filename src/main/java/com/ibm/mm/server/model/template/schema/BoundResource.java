package com.ibm.mm.server.model.template.schema;

/**
 * The <code>&lt;bound-resource href="..."/&gt;</code> child of a <code>&lt;referenced-resource&gt;</code>
 * in the resource binding: one concrete reference the referenced resource can be resolved to.
 */
public class BoundResource extends XMLElement {

    private final String href;

    public BoundResource(String href) {
        super("bound-resource");
        this.href = href;
        setAttribute("href", href);
    }

    public String getHref() {
        return this.href;
    }

    public String toString() {
        return "BoundResource[href=" + this.href + "]";
    }
}
