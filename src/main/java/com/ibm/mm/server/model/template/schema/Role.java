/*
 * Models a role element whose roleID attribute holds the role name. Its role mappings are kept
 * without duplicates and written as children in the order they were added.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class Role extends XMLElement {

    private static final List<RoleMapping> EMPTY_LIST = new ArrayList<RoleMapping>(0);

    private List<RoleMapping> roleMappings;

    public Role(String roleName) {
        super("role");
        setAttribute("roleID", roleName);
    }

    public String getRoleName() {
        return getAttribute("roleID");
    }

    public void addRoleMapping(String roleType, String idRef) {
        if (roleMappings == null)
            roleMappings = new ArrayList<RoleMapping>();

        // Duplicates are matched on both roleType and idRef with equals, so adding ("user", "u1")
        // twice stores one mapping. If either argument is null, no match is found and a new
        // mapping is added on every call.
        if (!contains(roleType, idRef)) {
            RoleMapping roleMapping = new RoleMapping(roleType, idRef);
            roleMappings.add(roleMapping);
        }
    }

    private boolean contains(String roleType, String idRef) {

        // Reads through getRoleMappings. Since this is only called after addRoleMapping has
        // created the list, it never iterates the shared empty list here.
        for (RoleMapping rm : getRoleMappings()) {
            if (roleType != null && roleType.equals(rm.getRoleType())) {
                if (idRef != null && idRef.equals(rm.getIdRef())) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<RoleMapping> getRoleMappings() {
        if (roleMappings == null)
            return EMPTY_LIST;
        return roleMappings;
    }

    /**
     * @see com.ibm.mm.server.model.template.schema.XMLElement#writeElement(ContentHandler)
     */
    @Override
    protected void writeElement(ContentHandler handler) throws SAXException {
        startElement(handler);
        for (RoleMapping rm : getRoleMappings())
            rm.writeElement(handler);
        endElement(handler);
    }

}
