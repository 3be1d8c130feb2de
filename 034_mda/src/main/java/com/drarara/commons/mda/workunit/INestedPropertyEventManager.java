package com.drarara.commons.mda.workunit;

import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;

/**
 * Registers listeners of the properties of the objects of a work unit. A property is a property,
 * reference or list name of the object, or a dotted path of references ending with one, such as
 * "owner.name"; a listener of a path is told when any object on the path changes.
 */
public interface INestedPropertyEventManager {

	/**
	 * Unregistering needs the same listener, subject and path that were registered.
	 */
	void registerNestedPropertyListener(IPojoNestedPropertyListener pListener, Object pSubject, String pPropertyPath);

	void unregisterNestedPropertyListener(IPojoNestedPropertyListener pListener, Object pSubject, String pPropertyPath);
}
