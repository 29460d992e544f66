package com.ibm.mm.server.model.widget.persist;

import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.widget.ModifiableItemSetProvider;
import com.ibm.mashups.widget.WidgetNode;
import com.ibm.mashups.widget.event.EventNode;
import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mashups.widget.event.ModifiableEventProvider;
import com.ibm.mashups.widget.itemset.Item;
import com.ibm.mashups.widget.itemset.ModifiableItem;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.framework.persistence.widget.EventProvider;
import com.ibm.mm.framework.persistence.widget.ItemSetProvider;
import com.ibm.mm.framework.persistence.widget.WidgetDefinitionInstance;
import com.ibm.mm.framework.persistence.widget.WidgetEvent;
import com.ibm.mm.framework.persistence.widget.WidgetInstanceInstance;
import com.ibm.mm.framework.persistence.widget.WidgetNodeInstance;
import com.ibm.mm.framework.persistence.widget.WidgetWindowInstance;
import com.ibm.mm.framework.persistence.widget.itemset.ItemSet;
import com.ibm.mm.server.model.widget.AbstractWidgetNode;
import com.ibm.mm.server.model.widget.ModifiableEventNodeImpl;
import com.ibm.mm.server.model.widget.WidgetDefinitionNodeImpl;
import com.ibm.mm.server.model.widget.WidgetInstanceNodeImpl;
import com.ibm.mm.server.model.widget.WidgetWindowNodeImpl;
import com.ibm.mm.server.model.widget.itemset.ItemSetImpl;
import com.ibm.mm.util.LocalHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Helps in wrapping the persistence interfaces in their node representations.
 */
public class WidgetModelPersistenceHelper {

	/**
	 * Copies timestamps, item sets and events from a persisted record onto a node. Each part is
	 * copied only when both sides support it, checked with instanceof.
	 */
	private static void baseInstance2BaseNode(WidgetNodeInstance inSrc, AbstractWidgetNode outTrg, IdentificationService aIdService) {
		outTrg.setCreated(inSrc.getCreated());
		outTrg.setLastModified(inSrc.getLastModified());

		// ItemSets
		if (inSrc instanceof ItemSetProvider && outTrg instanceof ModifiableItemSetProvider) {
			ItemSetProvider inItemSetProvider = (ItemSetProvider) inSrc;

			// A DataBackendException ends the item set copy silently. Item sets copied before the
			// failure stay on the node and the rest are skipped, but events are still copied
			// below.
			try {
				List itemSets = inItemSetProvider.getItemSets();
				if (itemSets != null) {
					for (Iterator itemSetsIter = itemSets.iterator(); itemSetsIter.hasNext();) {
						ItemSet currentItemSet = (ItemSet) itemSetsIter.next();
						// The persistence title becomes the node's item set key, and
						// baseNode2BaseInstance writes the key back as the title, so the title is
						// the identifier on both sides.
						ModifiableItemSet outNewItemSet = ((ModifiableItemSetProvider) outTrg).addItemSet(currentItemSet.getTitle());
						((ItemSetImpl) outNewItemSet).setOnItemSetChanged(currentItemSet.getOnItemSetChanged());

						for (Iterator iter2 = currentItemSet.getNames().iterator(); iter2.hasNext();) {
							String currentName = (String) iter2.next();
							for (Iterator iter3 = currentItemSet.getLocales(currentName).iterator(); iter3.hasNext();) {
								String currentLocaleID = (String) iter3.next();
								// Items exist only once a value is set, so the read-only flag is
								// applied after setItemValue. It is reapplied for every locale of
								// the name, and a name with no locales gets neither a value nor a
								// flag.
								outNewItemSet.setItemValue(currentName, currentItemSet.getItemValue(currentName, currentLocaleID), LocalHelper.getLocale(currentLocaleID));
								((ModifiableItem) outNewItemSet.getItem(currentName)).setReadOnly(currentItemSet.isReadOnly(currentName));
							}
						}
					}
				}
			} catch (DataBackendException e) {
				// currently we don't want to this exception to be visible
			}
		}

		// Events
		if (inSrc instanceof EventProvider && outTrg instanceof ModifiableEventProvider) {
			EventProvider eventProviderInInst = (EventProvider) inSrc;

			// Events are replaced rather than merged, so the node ends up holding exactly the
			// persisted events.
			outTrg.removeAllEvents();
			// A CannotModifyPropertyException stops the loop. Events added before it stay on the
			// node and later ones are dropped.
			try {
				Collection eventList = eventProviderInInst.getWidgetEvents();
				for (Iterator iter = eventList.iterator(); iter.hasNext();) {
					WidgetEvent currentEventInst = (WidgetEvent) iter.next();
					// The event keeps its persisted object ID instead of getting a new one from
					// the identification service.
					ModifiableEventNode newNode = new ModifiableEventNodeImpl(aIdService, currentEventInst.getObjectID());

					newNode.setName(currentEventInst.getName());
					newNode.setAlias(currentEventInst.getAlias());
					newNode.setHandled(currentEventInst.isHandled());
					newNode.setPublished(currentEventInst.isPublished());
					newNode.setOnEventHandler(currentEventInst.getOnEventHandler());
					newNode.setOnNewWireHandler(currentEventInst.getOnNewWireHandler());
					newNode.setOnRemoveWireHandler(currentEventInst.getOnRemoveWireHandler());
					newNode.setPayloadType(currentEventInst.getPayloadType());

					for (Iterator localeIter = currentEventInst.getLocales().iterator(); localeIter.hasNext();) {
						Locale currentLocale = (Locale) localeIter.next();
						newNode.setTitle(currentLocale, currentEventInst.getTitle(currentLocale));
						newNode.setDescription(currentLocale, currentEventInst.getDescription(currentLocale));
					}

					outTrg.addEvent(newNode);
				}
			} catch (CannotModifyPropertyException e) {
				// CannotModifyPropertyException should never occur because we deal with a newly created node. just in
				// case it does, it is not propagated further up.
			}
		}
	}

	/**
	 * Writes a node back onto a persisted record. Only the object ID is written here; created and
	 * last-modified times are not copied back.
	 */
	private static void baseNode2BaseInstance(WidgetNode inSrc, WidgetNodeInstance outTrg) {
		outTrg.setObjectID(inSrc.getObjectID());

		// Events
		EventProvider outTrgEventProvider = null;
		if (outTrg instanceof EventProvider && inSrc instanceof ModifiableEventProvider) {
			outTrgEventProvider = (EventProvider) outTrg;

			// delete all existing events
			outTrgEventProvider.removeWidgetEvents();

			// add all new
			List eventList = inSrc.getEvents();
			for (Iterator iter = eventList.iterator(); iter.hasNext();) {
				EventNode currentNode = (EventNode) iter.next();
				WidgetEvent newEvent = outTrgEventProvider.addWidgetEvent(currentNode.getName());

				newEvent.setObjectID(currentNode.getObjectID());
				newEvent.setAlias(currentNode.getAlias());
				newEvent.setHandled(currentNode.isHandled());
				newEvent.setPublished(currentNode.isPublished());
				newEvent.setName(currentNode.getName());
				newEvent.setOnEventHandler(currentNode.getOnEventHandler());
				newEvent.setOnNewWireHandler(currentNode.getOnNewWireHandler());
				newEvent.setOnRemoveWireHandler(currentNode.getOnRemoveWireHandler());
				newEvent.setPayloadType(currentNode.getPayloadType());

				for (Iterator localeIter = currentNode.getLocales().iterator(); localeIter.hasNext();) {
					Locale currentLocale = (Locale) localeIter.next();
					newEvent.setTitle(currentLocale, currentNode.getTitle(currentLocale));
					newEvent.setDescription(currentLocale, currentNode.getDescription(currentLocale));
				}
			}
		}

		// ItemSets
		if (outTrg instanceof ItemSetProvider && inSrc instanceof ModifiableItemSetProvider) {
			ItemSetProvider out = (ItemSetProvider) outTrg;
			ModifiableItemSetProvider in = (ModifiableItemSetProvider) inSrc;

			// Delete all existing itemsets
			try {
				List itemSets = out.getItemSets();
				if (itemSets != null) {
					for (Iterator itemSetsIter = itemSets.iterator(); itemSetsIter.hasNext();) {
						ItemSet currentItemSet = (ItemSet) itemSetsIter.next();
						out.removeItemSet(currentItemSet.getTitle());
					}
				}
			} catch (DataBackendException e) {
				// currently we don't want to this exception to be visible
			}

			for (String currentItemSetID : in.getItemSetNames()) {
				com.ibm.mashups.widget.itemset.ItemSet inCurrent = in.getItemSet(currentItemSetID);
				ItemSet outNewItemSet = out.addItemSet(currentItemSetID);

				outNewItemSet.setOnItemSetChanged(inCurrent.getOnItemSetChanged());

				for (String currentName : inCurrent.getAllNames()) {
					Item inCurrentItem = inCurrent.getItem(currentName);
					for (Locale currentLocale : inCurrent.getLocales(currentName)) {
						// The node side uses Locale and the persistence side uses locale ID
						// strings, so Locale.toString produces the ID, for example "en_US" for
						// English (United States). LocalHelper.getLocale converts in the other
						// direction.
						outNewItemSet.setItemValue(currentName, inCurrent.getItemValue(currentName, currentLocale), currentLocale.toString());
					}
					// Unlike the reverse direction, the read-only flag is set once per name, even
					// for a name with no locale values.
					outNewItemSet.setReadOnly(currentName, inCurrentItem.isReadOnly());
				}
			}
		}
	}

	/**
	 * Returns a persistence wrapper wrapping the provided persistence
	 * representation of a widget definition.
	 * 
	 * @param inSrc
	 *            - persistence representation of a widget definition
	 * 
	 * @return WidgetDefinitionNodeImpl - persistence wrapper for the widget
	 *         definition
	 */
	public static WidgetDefinitionNodeImpl definitionInstance2DefinitionNode(WidgetDefinitionInstance inSrc, IdentificationService aIdService) {
		// The object ID is fixed through the constructor; the base copy does not set it.
		WidgetDefinitionNodeImpl outTrg = new WidgetDefinitionNodeImpl(aIdService, inSrc.getObjectID());

		baseInstance2BaseNode(inSrc, outTrg, aIdService);
		outTrg.setDefinitionURL(inSrc.getDefinitionURL());
		outTrg.setWidgetID(inSrc.getWidgetID());
		outTrg.setWidgetType(inSrc.getWidgetType());

		return outTrg;
	}

	/**
	 * Returns a persistence representation of a widget definition for the
	 * persistence wrapper representing a widget definition.
	 * 
	 * @param inSrc
	 *            - the persistence wrapper representing a widget definition
	 * @param outTrg
	 *            - the persistence representation of a widget definition
	 */
	public static void definitionNode2DefinitionInstance(WidgetDefinitionNodeImpl inSrc, WidgetDefinitionInstance outTrg) {
		// The shared fields and collections are written before the definition-specific fields. The
		// same order is used for instances and windows.
		baseNode2BaseInstance(inSrc, outTrg);

		outTrg.setDefinitionURL(inSrc.getDefinitionURL());
		outTrg.setWidgetID(inSrc.getWidgetID());
		outTrg.setWidgetType(inSrc.getWidgetType());
	}

	/**
	 * Returns a persistence wrapper wrapping the provided persistence
	 * representation of an widget instance.
	 * 
	 * @param inSrc
	 *            - the persistence representation of an widget instance
	 * 
	 * @return WidgetInstanceNodeImpl - a persistence WidgetInstanceNode
	 *         representing the WidgetInstance
	 */
	public static WidgetInstanceNodeImpl instanceInstance2InstanceNode(WidgetInstanceInstance inSrc, IdentificationService aIdService) {
		WidgetInstanceNodeImpl outTrg = new WidgetInstanceNodeImpl(aIdService, inSrc.getObjectID());

		baseInstance2BaseNode(inSrc, outTrg, aIdService);
		// The persisted user field maps to the node's owner ID.
		outTrg.setOwnerID(inSrc.getUser());
		outTrg.setParentID(inSrc.getParentObjectID());
		outTrg.setSandboxed(inSrc.isSandboxed());

		return outTrg;
	}

	/**
	 * Return a persistence representation of an widget instance of the
	 * persistence wrapper representing an widget instance.
	 * 
	 * @param inSrc
	 *            - the persistence wrapper representing a widget instance
	 * @param outTrg
	 *            - the persistence representation of an widget instance
	 */
	public static void instanceNode2InstanceInstance(WidgetInstanceNodeImpl inSrc, WidgetInstanceInstance outTrg) {
		baseNode2BaseInstance(inSrc, outTrg);

		// The owner ID is stored back as the persisted user, mirroring
		// instanceInstance2InstanceNode.
		outTrg.setUser(inSrc.getOwnerID());
		outTrg.setParentObjectID(inSrc.getParentID());
		outTrg.setSandboxed(inSrc.isSandboxed());
	}

	/**
	 * Returns a persistence wrapper wrapping the provided persistence
	 * representation of an widget window.
	 * 
	 * @param inSrc
	 *            - the persistence representation of an widget window
	 * 
	 * @return WidgetWindowNodeImpl - a persistence wrapper for the widget
	 *         window
	 */
	public static WidgetWindowNodeImpl windowInstance2WindowNode(WidgetWindowInstance inSrc, IdentificationService aIdService) {
		WidgetWindowNodeImpl outTrg = new WidgetWindowNodeImpl(aIdService, inSrc.getObjectID());

		baseInstance2BaseNode(inSrc, outTrg, aIdService);
		// Persistence names these references as object IDs, and the node names them as plain IDs.
		// The values pass through unchanged.
		outTrg.setPageID(inSrc.getPageObjectID());
		outTrg.setInstanceID(inSrc.getInstanceObjectID());
		outTrg.setDefinitionID(inSrc.getDefinitionObjectID());

		return outTrg;
	}

	/**
	 * Returns the persistence representation of an widget window for the
	 * persistence wrapper representing the widget window.
	 * 
	 * @param inSrc
	 *            - the persistence wrapper of an widget window
	 * @param outTrg
	 *            - the persistence representation of an widget window
	 */
	public static void windowNode2WindowInstance(WidgetWindowNodeImpl inSrc, WidgetWindowInstance outTrg) {
		baseNode2BaseInstance(inSrc, outTrg);

		outTrg.setPageObjectID(inSrc.getPageID());
		outTrg.setInstanceObjectID(inSrc.getInstanceID());
		outTrg.setDefinitionObjectID(inSrc.getDefinitionID());
	}
}
