package com.ibm.mm.server.model.user.persist;

import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;

import java.io.Serializable;
import java.util.Set;

public class GroupEntityCache implements Serializable {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + "" + ", " + "(C) "
			+ "" + "5724-U69 " + "Copyright Examplesoft Corp. " + "2008, 2010" + " - All Rights reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or " + "disclosure restricted by GSA "
			+ "ADP Schedule Contract with Examplesoft Corp.";

	private static final long serialVersionUID = 100L;
	private final Group group;
	private final Set<User> members;

	/**
	 * Constructs GroupEntityCache. This object stores group entity and list of members.
	 * 
	 * @param group 组
	 * @param members 组成员
	 */
	public GroupEntityCache(Group group, Set<User> members) {
		this.group = group;
		this.members = members;
	}

	/**
	 * This function returns group entity.
	 * 
	 * @return Group entity
	 */
	public final Group getGroup() {
		return group;
	}

	/**
	 * @return Set<User>
	 */
	public final Set<User> getMembers() {
		return members;
	}
}
