/*
 * Resolves the identification service and the user model provider for persistence handlers, and
 * copies a user's group membership into a typed list. Services passed to the two-argument
 * constructor are used as given. When a field is still null, as after the no-argument constructor,
 * its getter fetches the service from an activator on the first call and caches it in that field.
 */
package com.ibm.mm.server.model.persist;

import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.Activator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractPersistenceHandlerImpl {
    
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM, "
        + ", "//$NON-NLS-1$ //$NON-NLS-2$
        + "(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights " //$NON-NLS-1$
        + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
    private IdentificationService identificationService = null;
    private UserModelProvider userModelProvider = null;
    
    public AbstractPersistenceHandlerImpl() {
        
    }
    
    public AbstractPersistenceHandlerImpl(IdentificationService identificationService, UserModelProvider userModelProvider) {
        this.identificationService = identificationService;
        this.userModelProvider = userModelProvider;
    }
    
    protected IdentificationService getIdentificationService() {
        if (identificationService == null) {
            identificationService = Activator.getIdentificationService();
        }
        return identificationService;
    }
    
    protected UserModelProvider getUserModelProvider() {
        if (userModelProvider == null) {
            // Looks up the provider registered under the user model key. A missing provider raises
            // a RuntimeException, while a found one is cached so later calls skip this lookup.
            ModelProvider mp = com.ibm.mm.framework.model.Activator.getModelProvider("com.ibm.mashups.model.user");
            if (mp == null)
                throw new RuntimeException("No User Model found.");
            // The assert only runs when assertions are enabled, so otherwise a provider of the
            // wrong type fails at the cast with a ClassCastException.
            assert mp instanceof UserModelProvider;
            userModelProvider = (UserModelProvider) mp;
        }
        return userModelProvider;
    }
    
    /**
     * Builds a new list on each call. Each element is cast to Group, so a non-Group entry raises a
     * ClassCastException, and an empty membership gives an empty list.
     */
    protected List<Group> getMembership(User user) {
        Iterator itr = getUserModelProvider().getUserModel().getMembership(user).iterator();
        List<Group> result = new ArrayList<Group>();
        while (itr.hasNext()) {
            Group group = (Group) itr.next();
            result.add(group);
        }
        return result;
    }
    

}
