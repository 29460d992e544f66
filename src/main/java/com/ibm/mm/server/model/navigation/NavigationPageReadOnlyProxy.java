/*
 * Read-only view of a modifiable navigation page that offers only NavigationPage reads. It answers
 * each read by forwarding to the wrapped page in the inherited delegate field, so callers cannot
 * reach the page's setters.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.navigation.ModifiableNavigationPage;
import com.ibm.mashups.navigation.NavigationPage;

import java.util.Collection;

public class NavigationPageReadOnlyProxy extends NavigationNodeReadOnlyProxy
    implements NavigationPage
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    public NavigationPageReadOnlyProxy(ModifiableNavigationPage page)
    {
        super(page);
    }

    @Override
    public ObjectID getParentID()
    {
        return ((NavigationPage) delegate).getParentID();
    }
    
    /**
     * Works only when the wrapped page is a NavigationPageImpl or a subclass of it; any other type
     * fails the cast with ClassCastException.
     */
    public int getNumChildren(){
    	return ((NavigationPageImpl)delegate).getNumChildren();
    }

	@Override
	public Collection<AcPermission> getAllowedAccess() {
		return delegate.getAllowedAccess();
	}

	  @Override
	  public ObjectID getOwnerID()
	    {
	        return delegate.getOwnerID();
	    }

}
