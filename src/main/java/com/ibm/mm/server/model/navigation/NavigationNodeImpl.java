package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.community.Community;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.navigation.ModifiableNavigationNode;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.model.InternalCommunityModelProvider;
import com.ibm.mm.model.InternalCommunitySetter;
import com.ibm.mm.server.model.AbstractMetaDataNode;

import java.util.Collection;

/**
 * Internal NavigationNode.
 * 
 */
public abstract class NavigationNodeImpl extends AbstractMetaDataNode implements
    ModifiableNavigationNode, InternalCommunitySetter {

  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private Community community = null;

  protected ObjectID parentID;

  private int numChildren = -1;

  /**
   * Support for access control policy.
   */
  protected Collection<AcPermission> allowedAccess = null;

  /** Fully-qualified theme name **/
  protected String theme;

  /** Whether there exists a fragment file associated with this navNode **/
  protected boolean fragmentExists = false;

  private InternalCommunityModelProvider lazyLookupCommunityModelProvider = null;

  private UserModelProvider lazyLookupUserModelProvider = null;

  private ObjectID lazyLookupCommunityID = null;

  private ObjectID lazyLookupUserID = null;

  private boolean lazyLookupCommunity = false;

  /**
   * Create NavigationNodeImpl with the specified ObjectID
   * 
   * @param idService
   *            IdentificationService
   * @param objectID
   *            ObjectID
   */
  public NavigationNodeImpl(IdentificationService idService, ObjectID objectID) {
    super(idService, objectID);
  }

  /**
   * Create NavigationNodeImpl as a copy of the given node
   * 
   * @param idService
   *            the Identification service
   * @param navNode
   *            the NavigationNode to copy from
   * @throws CannotModifyPropertyException
   */
  public NavigationNodeImpl(IdentificationService idService, NavigationNode navNode)
    throws CannotModifyPropertyException {
    super(idService, navNode, navNode, navNode);
    this.setCommunity(navNode.getCommunity());
    this.setAllowedAccess(navNode.getAllowedAccess());
    this.setTheme(navNode.getTheme());
  }

  /**
   * Returns the community, looking it up first if it was set lazily.
   */
  @Override
  public Community getCommunity() {
    if(lazyLookupCommunity){
      User u = (User)lazyLookupUserModelProvider.getUserModel().getLocator().findByID(lazyLookupUserID);
      this.community = (Community) lazyLookupCommunityModelProvider.getCommunityModel(u).getLocator().findByID(lazyLookupCommunityID);
      this.lazyLookupCommunity = false;
    }
    return this.community;
  }
  
  @Override
  public ObjectID getCommunityID(){
    if(this.lazyLookupCommunity){
      return lazyLookupCommunityID;
    }
    else{
      if(null == this.community) return null;
      return this.community.getObjectID();
    }
  }
  
  @Override
  public void setCommunity(Community community) {
    this.community = community;
    this.lazyLookupCommunity = false;
  }
  
  /* This is used when the Community is set lazily, ie: the community is not yet set
   * but we have enough info to find it. */
  public void lazySetCommunity(UserModelProvider lazyLookupUserModelProvider, InternalCommunityModelProvider lazyLookupCommunityModelProvider, ObjectID lazyLookupUserID, ObjectID lazyLookupCommunityID){
    this.lazyLookupCommunityModelProvider = lazyLookupCommunityModelProvider;
    this.lazyLookupUserModelProvider = lazyLookupUserModelProvider;
    this.lazyLookupUserID = lazyLookupUserID;
    this.lazyLookupCommunityID = lazyLookupCommunityID;
    this.lazyLookupCommunity = true;
  }

  public void setParentID(ObjectID parentID) {
    hasModifiyPermission();
    this.parentID = parentID;
  }

  /**
   * @see com.ibm.mashups.navigation.NavigationNode#getParentID()
   */
  @Override
  public ObjectID getParentID() {
    return parentID;
  }

  @Override
  public Collection<AcPermission> getAllowedAccess() {
    return allowedAccess;
  }

  public void setAllowedAccess(Collection<AcPermission> allowedAccess) {
    this.allowedAccess = allowedAccess;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.mashups.navigation.NavigationNode#getTheme()
   */
  @Override
  public String getTheme() {
    return theme;
  }

  @Override
  public void setTheme(String theme) {
    hasModifiyPermission();
    this.theme = theme;
  }

  public void setFragmentExists(boolean bFlag) {
    hasModifiyPermission();
    this.fragmentExists = bFlag;

  }

  @Override
  public boolean fragmentExists() {
    return this.fragmentExists;
  }

  public int getNumChildren() {
    return numChildren;
  }

  public void setNumChildren(int nc) {
    hasModifiyPermission();
    this.numChildren = nc;
  }

}
