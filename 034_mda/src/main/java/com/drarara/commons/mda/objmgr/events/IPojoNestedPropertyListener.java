package com.drarara.commons.mda.objmgr.events;

/**
 * Listens to the changes of a (possibly nested) property of a domain subject.
 */
public interface IPojoNestedPropertyListener {
	/**
	 * Receives the change as seen from the object and path this listener observes.
	 */
	void propertyChanged(NestedPropChangedEvent pChangeEvent);
}
