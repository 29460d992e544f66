// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.ac;

public enum AcPermission {
	ADMIN, MANAGER, EDITOR, USER;
	public static AcPermission getByName(String name) {
		for (AcPermission p : values()) {
			if (p.name().equalsIgnoreCase(name)) return p;
		}
		return null;
	}
}
