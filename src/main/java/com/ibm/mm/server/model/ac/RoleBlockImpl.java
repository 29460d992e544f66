/*
 * Pairs one access-control block type with one permission, both set by the constructor and
 * returned unchanged by the two RoleBlock getters; neither value is checked for null.
 */
package com.ibm.mm.server.model.ac;

import com.ibm.mashups.ac.AcBlockType;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.RoleBlock;

public class RoleBlockImpl implements RoleBlock {
	AcBlockType blockType;
	AcPermission permission;
	
	public RoleBlockImpl(AcBlockType blockType, AcPermission permission) {
		this.blockType = blockType;
		this.permission = permission;
	}
	
	public AcPermission getAcPermission() {
		return permission;
	}

	public AcBlockType getBlockType() {
		return blockType;
	}

}
