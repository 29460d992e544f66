/*
 * Holds one wire's two endpoints: for the source and for the target, a widget, an event and a page
 * as Identifiable values plus an event name string. It also holds the ObjectID of the page the
 * node belongs to, a widget model and an owner id. A node is either built empty with matching
 * creation and modification times, or copied from another WireNode. Every endpoint setter swaps in
 * the new value and returns the previous one, without validation, so null is accepted.
 */
package com.ibm.mm.server.model.wire;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.wire.ModifiableWireNode;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.server.model.AbstractIdentifiable;
import com.ibm.mm.server.model.wire.exceptions.CannotInstantiateModifiableWireException;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("nls")
public class WireNodeImpl extends AbstractIdentifiable implements ModifiableWireNode {

	protected static final String COPYRIGHT = "Licensed Materials - Property of Example Holdings, "
			+ ", (C) 5724-U69 Copyright Example Holdings 2008, 2010 - All "
			+ "Rights reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with Example Holdings";
	
	private final static String LOG_CLASS = WireNodeImpl.class.getName();
    private final static Level LOG_LEVEL = Level.FINER;
	private final static Logger LOGGER = Logger.getLogger(LOG_CLASS);
    
	/**
	 * Source endpoint; sourceEventName is stored apart from sourceEvent and each is set on its
	 * own, so this class does not keep the two in step.
	 */
	private Identifiable sourceWidget;
	private Identifiable sourceEvent;
	private String sourceEventName;
	private Identifiable sourcePage;
	
	/**
	 * Target endpoint, mirroring the source fields and with the same independence between
	 * targetEvent and targetEventName.
	 */
	private Identifiable targetWidget;
	private Identifiable targetEvent;
	private String targetEventName;
	private Identifiable targetPage;

	/**
	 * Not final because setPage can replace it later, unlike widgetModel and ownerID, which are
	 * fixed once a constructor returns.
	 */
	private ObjectID page;
	private final WidgetModel widgetModel;
	private final String ownerID;

    /**
     * A single Date goes to both setCreated and setLastModified, so a new node starts with equal
     * timestamps; all eight endpoint fields start null.
     */
    public WireNodeImpl(final IdentificationService idService, final ObjectID objectID, final ObjectID page, final WidgetModel widgetModel, final String ownerID){
        super(idService, objectID);
        final Date now = new Date();
        setCreated(now);
        setLastModified(now);
        this.page = page;
        this.widgetModel = widgetModel;
        this.ownerID = ownerID;
    }

	/**
	 * Copies all eight endpoint values from node through the setters and discards the old values
	 * they return; node must be non-null because its getters are called directly. The page comes
	 * from the parameter, not from node, so a copy keeps the source wire's endpoints but belongs
	 * to the page given here.
	 */
	public WireNodeImpl(final IdentificationService idService, final WireNode node, ObjectID page, final WidgetModel widgetModel, final String ownerID) throws CannotModifyPropertyException{
		super(idService, node);
		
        setSourceEvent(node.getSourceEvent());
		setSourceEventName(node.getSourceEventName());
		setSourcePage(node.getSourcePage());
		setSourceWidget(node.getSourceWidget());
		
		setTargetEvent(node.getTargetEvent());
		setTargetEventName(node.getTargetEventName());
		setTargetPage(node.getTargetPage());
		setTargetWidget(node.getTargetWidget());
		
		setPage(page);
		this.widgetModel = widgetModel;
		this.ownerID = ownerID;
		
	}
    
    public Modifiable update(WireModelController controller, IdentificationService idService, CreationContext creationContext) throws CannotInstantiateModifiableWireException{
        throw new RuntimeException("@ 70 @");
    }
	

	public Identifiable getSourceWidget(){
		return sourceWidget;
	}
	
	public Identifiable getSourceEvent(){
		return sourceEvent;
	}
	
	public String getSourceEventName(){
		return sourceEventName;
	}

	public Identifiable getSourcePage(){
		return sourcePage;
	}

	public Identifiable getTargetWidget(){
		return targetWidget;
	}
	
	public Identifiable getTargetEvent(){
		return targetEvent;
	}
	
	public String getTargetEventName(){
		return targetEventName;
	}
	
    public Identifiable getTargetPage(){
		return targetPage;
	}

    /**
     * Returns the value being replaced, e.g. after setSourceWidget(a), calling setSourceWidget(b)
     * returns a; the first call on a fresh node returns null.
     */
    public Identifiable setSourceWidget(Identifiable sourceWidget){
		Identifiable old = this.sourceWidget;
		this.sourceWidget = sourceWidget;
		return old;
	}
	
	public Identifiable setSourceEvent(Identifiable sourceEvent){
		Identifiable old = this.sourceEvent;
		this.sourceEvent = sourceEvent;
		return old;
	}
	
    public String setSourceEventName(String sourceEventName){
		String old = this.sourceEventName;
		this.sourceEventName = sourceEventName;
		return old;
	}
	
    public Identifiable setSourcePage(Identifiable sourcePage){
		Identifiable old = this.sourcePage;
		this.sourcePage = sourcePage;
		return old;
	}
	
    public Identifiable setTargetWidget(Identifiable targetWidget){
		Identifiable old = this.targetWidget;
		this.targetWidget = targetWidget;
		return old;
	}
	
    public Identifiable setTargetEvent(Identifiable targetEvent){
		Identifiable old = this.targetEvent;
		this.targetEvent = targetEvent;
		return old;
	}
	
    public String setTargetEventName(String targetEventName){
		String old = this.targetEventName;
		this.targetEventName = targetEventName;
		return old;
	}
	
	public Identifiable setTargetPage(final Identifiable targetPage){
		final Identifiable old = this.targetPage;
		this.targetPage = targetPage;
		return old;
	}


    public ObjectID getPage(){
        return page;
    }
    
    /**
     * Overwrites the owning page with no check, so null clears it.
     */
    public void setPage(final ObjectID page){
        this.page = page;
    }
    
    /**
     * Protected, so only this class, subclasses and the same package can reach the model.
     */
    protected WidgetModel getWidgetModel(){
        return widgetModel;
    }
    
}
