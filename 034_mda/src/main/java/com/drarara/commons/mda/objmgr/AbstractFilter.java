package com.drarara.commons.mda.objmgr;

/**
 * A condition on the objects of an object manager.
 */
public abstract class AbstractFilter {

	/**
	 * @return true when pObject meets the condition
	 */
	public abstract boolean accept(Object pObject);
}
