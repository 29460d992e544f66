/*
 * Declares the lookups a user-model store must offer: entities by ObjectID, groups a user belongs
 * to, users or groups matched on one attribute, members of a group, and groups by unique or
 * display name. It also resolves the current user from an HTTP request and supplies fixed special
 * entities such as the anonymous and system users. Most finders take a collection of attribute
 * names along with the key, and every lookup except the special-entity getters may throw
 * CannotLoadUserException.
 */
package com.ibm.mm.server.model.user.persist;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.user.exception.CannotLoadUserException;

import java.util.Collection;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public interface UserModelPersistenceHandler {

	/**
	 * An interface field is implicitly public, static and final, so every implementing class
	 * inherits this constant.
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + "" + ", " + "(C) "
	+ ""
	+ "5724-U69 " + "Copyright Examplesoft Corp. " + "2008, 2010" + " - All Rights reserved. US Government Users "
	+ "Restricted Rights - Use, duplication or " + "disclosure restricted by GSA "
	+ "ADP Schedule Contract with Examplesoft Corp.";
	
	/**
	 * find by id
	 * 
	 * @param id
	 * @param attributeNames
	 * @return Entity
	 * @throws CannotLoadUserException
	 */
	Entity findByID(ObjectID id, Collection<String> attributeNames) throws CannotLoadUserException;

	/**
	 * find member ship groups.
	 * 
	 * @param id
	 * @param directOnly
	 * @param attributeNames
	 * @return Collection<Group>
	 * @throws CannotLoadUserException
	 */
	Collection<Group> findMembership(String id, boolean directOnly, Collection<String> attributeNames) throws CannotLoadUserException;

	/**
	 * @param attributeName
	 * @param attributeValue
	 * @param attributeNames
	 * @return Collection<Group>
	 * @throws CannotLoadUserException
	 */
	Collection<Group> findGroupsByAttribute(String attributeName, String attributeValue, Collection<String> attributeNames) throws CannotLoadUserException;

	Collection<User> findUsersByAttribute(String attributeName, String attributeValue, Collection<String> attributeNames) throws CannotLoadUserException;

	/**
	 * The wildcard return type lets an implementation return a collection of any Entity subtype.
	 * Callers can only read the elements as Entity.
	 */
	Collection<? extends Entity> findMembers(String id, Collection<String> attributeNames) throws CannotLoadUserException;

	Group findGroupByUniqueName(String uniqueName, Collection<String> attributeNames) throws CannotLoadUserException;

	/**
	 * Takes the servlet request itself, so implementations depend on the javax.servlet API.
	 */
	User getCurrentUser(HttpServletRequest request) throws CannotLoadUserException;

	/**
	 * Unlike the other finders, this one takes no collection of attribute names.
	 */
	public Group findGroupByDisplayName(String displayName) throws CannotLoadUserException;
	
	void clearCache(User user);
	
	Group getAllAuthenticatedGroup();
	
	User getAnonymousUser();

	User getSystemUser();
	
	/**
	 * A raw Set, so no element type is declared and callers must cast what they read from it.
	 */
	Set getAllowConfigureGroups();
}
