package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.community.Community;
import com.ibm.mashups.navigation.ModifiableNavigationNode;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mm.model.InternalCommunitySetter;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * This is a ReadOnly proxy for a NavigationNode
 * 
 */
public abstract class NavigationNodeReadOnlyProxy extends AbstractNodeReadOnlyProxy implements
    NavigationNode, InternalCommunitySetter {

  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  protected final NavigationNode delegate;

  /**
   * Creates a NavigationNodeReadOnlyProxy.
   * @param delegate the ModifiableNavigationNode.
   */
  public NavigationNodeReadOnlyProxy(ModifiableNavigationNode delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  /**
   * @param locale the java.util.Locale.
   */
  @Override
  public String getDescription(Locale locale) {
    return delegate.getDescription(locale);
  }

  /**
   * @return the Java Collection of java.util.Locale.
   */
  @Override
  public Collection<Locale> getLocales(){
    return delegate.getLocales();
  }
  
  /**
   * @param locale the java.util.Locale.
   * @return the String title.
   */
  @Override
  public String getTitle(Locale locale) {
    return delegate.getTitle(locale);
  }

  /**
   * 
   * @return ObjectID the community Object ID if present.
   */
  @Override
  public ObjectID getCommunityID(){
    return delegate.getCommunityID();
  }
  
  
  /**
   * @see com.ibm.mashups.navigation.NavigationNode#getCommunity()
   * @return the com.ibm.mashups.community.Community if present.
   */
  @Override
  public Community getCommunity() {
    return delegate.getCommunity();
  }

  /**
   * @see com.ibm.mashups.navigation.NavigationNode#getCreated()
   * @return the java.util.Date of the created date for the node.
   */
  @Override
  public Date getCreated() {
    return delegate.getCreated();
  }

  /**
   * @see com.ibm.mashups.navigation.NavigationNode#getLastModified()
   */
  @Override
  public Date getLastModified() {
    return delegate.getLastModified();
  }

  /**
   * @see com.ibm.mashups.navigation.NavigationNode
   */
  @Override
  public String getTheme() {
    return delegate.getTheme();
  }

  /**
   *  @see com.ibm.mashups.navigation.NavigationNode
   */
  @Override
  public boolean fragmentExists() {
    return delegate.fragmentExists();

  }

  @Override
  public MetaData getMetaData() {
    if (delegate instanceof MetaDataProvider) {
      return ((MetaDataProvider) delegate).getMetaData();
    }
    return null;
  }
  /**
   * @see com.ibm.mm.model.InternalCommunitySetter#setCommunity(com.ibm.mashups.community.Community)
   */
  @Override
  public void setCommunity(Community community) {
    if (delegate instanceof InternalCommunitySetter) {
      ((InternalCommunitySetter) delegate).setCommunity(community);
    }
  }
}
