/*
 * Exposes a wire node's read accessors by forwarding each one unchanged to the wrapped node:
 * creation and modification dates, plus the source and target widget, event and page. The
 * remaining behaviour comes from AbstractNodeReadOnlyProxy.
 */
package com.ibm.mm.server.model.wire;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.wire.ModifiableWireNode;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

import java.util.Date;

public class WireNodeReadOnlyProxy extends AbstractNodeReadOnlyProxy implements WireNode {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Holdings, "
        + ", (C) 5724-U69 Copyright Example Holdings 2008, 2010 - All "
        + "Rights reserved. US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by GSA ADP "
        + "Schedule Contract with Example Holdings";

    /**
     * Held as the read-only WireNode type, so code in this class cannot reach the modifying
     * methods of the ModifiableWireNode it wraps.
     */
    protected final WireNode delegate;

    /**
     * Requiring a ModifiableWireNode matches what WireModelReadOnlyProxy.makeReadOnly passes in,
     * and the same object also goes to the base class.
     */
    public WireNodeReadOnlyProxy(ModifiableWireNode delegate){
    	super(delegate);
        this.delegate = delegate;
    }

    
    public Date getCreated(){
    	return this.delegate.getCreated();
    }
    
    public Date getLastModified(){
    	return this.delegate.getLastModified();
    }
	
    public Identifiable getSourceWidget(){
    	return this.delegate.getSourceWidget();
    }
	
	public Identifiable getSourceEvent(){
        return this.delegate.getSourceEvent();
    }
	
	/**
	 * Source and target events each come in two forms, an Identifiable and a plain event name, and
	 * both are taken unchanged from the delegate.
	 */
	public String getSourceEventName(){
		return this.delegate.getSourceEventName();
	}
	
	public Identifiable getSourcePage(){
		return this.delegate.getSourcePage();
	}

	public Identifiable getTargetWidget(){
		return this.delegate.getTargetWidget();
	}
	
	public Identifiable getTargetEvent(){
		return this.delegate.getTargetEvent();
	}
	
	public String getTargetEventName(){
		return this.delegate.getTargetEventName();
	}
	
	public Identifiable getTargetPage(){
		return this.delegate.getTargetPage();
	}

}
