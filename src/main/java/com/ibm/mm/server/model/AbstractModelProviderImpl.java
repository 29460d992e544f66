/*
 * Gives model provider implementations lazily resolved access to the user and navigation model
 * providers and to an identification service. The first call to each provider getter looks the
 * provider up by a fixed key through the framework Activator, caches it in a field and reuses it
 * afterwards; a missing provider raises a RuntimeException. Identification requests go through an
 * inner wrapper that defers the persistence Activator lookup until the first ID is generated, so
 * constructing a provider does not need the persistence layer yet.
 */
package com.ibm.mm.server.model;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.NavigationModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.framework.model.Activator;

/**
 * Base class implementing some common functionality for the various model implementations inside this package. 
 *
 */
public abstract class AbstractModelProviderImpl  extends Constants {
    /**
     * Created with the instance but resolves nothing until used; getIdentificationService hands
     * out this wrapper, not the underlying persistence service.
     */
    private IdentificationService identificationService = new LazyLoadIdentificationService();

	private UserModelProvider userModelProvider;
	private NavigationModelProvider navModelProvider;

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, " //$NON-NLS-1$
		+ ", (C) " //$NON-NLS-1$
		+ "5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
		+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public AbstractModelProviderImpl(){
		
	}
	/**
	 * A provider passed here is returned as-is by getUserModelProvider, skipping the Activator
	 * lookup; passing null falls back to that lookup.
	 */
	public AbstractModelProviderImpl(UserModelProvider aModelProvider){
		this.userModelProvider = aModelProvider;
	}
	
	
    /**
	 * @return the userModelProvider
	 */
	protected UserModelProvider getUserModelProvider () {
		// The lookup runs only while the field is null; once found, the cached instance is
		// returned without consulting the Activator again.
		if (userModelProvider == null) {
	        ModelProvider modelProvider = Activator.getModelProvider("com.ibm.mashups.model.user"); //$NON-NLS-1$
	        if (modelProvider == null){
	        	throw new RuntimeException("No User Model found.");
	        }
	        // The assert is checked only when assertions are enabled; otherwise a provider of
	        // another type fails at the cast below with a ClassCastException.
	        assert modelProvider instanceof UserModelProvider;
	        userModelProvider = (UserModelProvider) modelProvider;
		}
		return userModelProvider;
	}


    /**
     * Returns the NavigationModelProvider service
     * @return NavigationModelProvider 
     */
    protected NavigationModelProvider getNavigationModelProvider() {
        // Same lazy scheme as the user model, but no constructor supplies this provider, so the
        // first call always goes to the Activator.
        if (navModelProvider == null) {
	        ModelProvider modelProvider = Activator.getModelProvider("com.ibm.mashups.model.navigation"); //$NON-NLS-1$
	        if (modelProvider == null) {
	        	throw new RuntimeException("No NavigationModelProvider found."); //$NON-NLS-1$
	        }
	        assert modelProvider instanceof NavigationModelProvider;
	        navModelProvider = (NavigationModelProvider) modelProvider;
        }
        return navModelProvider;
    }
    
    /**
     * Returns the IdentificationService used by this provider
     * @return IdentificationService
     */
    protected IdentificationService getIdentificationService() {
        return identificationService;
    }
    
    /**
     * IdentificationService that looks up the persistence identification service on first use.
     *
     */
    public class LazyLoadIdentificationService 
    	implements IdentificationService {
    	
        /**
         * Cached persistence service; stays null until the first generateID call.
         */
        private IdentificationService identificationService = null;
        
        public ObjectID generateID(){
        	// Both generateID overloads delegate through the private getter, so the lookup happens
        	// on whichever one is called first.
        	return this.getIdentificationService().generateID();
        }
        
        /*
         * (non-Javadoc)
         * @see com.ibm.mashups.service.IdentificationService#generateID(java.lang.String, java.lang.String)
         */
        public ObjectID generateID (String aType, String aUniqueNames){
        	return this.getIdentificationService().generateID(aType, aUniqueNames);
        }
        
        private IdentificationService getIdentificationService() {
            // If the Activator yields null, the field stays null and the lookup is repeated on the
            // next call.
            if (identificationService == null) {
                identificationService = com.ibm.mm.framework.persistence.Activator.getIdentificationService();
            }
            return identificationService;
        }
    }

}
