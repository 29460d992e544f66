// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.ac;

public enum AcBlockType {
	INHERITANCE, PROPAGATION;
	public static AcBlockType getByName(String name) {
		for (AcBlockType t : values()) {
			if (t.name().equalsIgnoreCase(name)) return t;
		}
		return null;
	}
}
