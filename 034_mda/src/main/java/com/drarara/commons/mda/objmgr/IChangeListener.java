package com.drarara.commons.mda.objmgr;

/**
 * Listens to every change of the objects of an object manager.
 */
public interface IChangeListener {

	/**
	 * A new object was created, or an object was added by a nested work unit.
	 */
	void objectCreated(ObjMgr pObjMgr, ObjInst pObjInst, IDValue pObjIDValue);

	/**
	 * An object was removed.
	 */
	void objectRemoved(ObjMgr pObjMgr, ObjInst pObjInst, IDValue pObjIDValue);

	/**
	 * A simple property of an object changed.
	 */
	void propertyChanged(ObjMgr pObjMgr, ObjInst pObjInst, IDValue pObjIDValue, String pPropertyName,
			Object pOldPropertyValue, Object pNewPropertyValue);

	/**
	 * A to-one reference of an object changed.
	 *
	 * @param pFromObjInst the object that holds the reference
	 * @param pFromIDValue its ID
	 * @param pReferenceName the bean name of the reference
	 * @param pOldToIDValue the ID of the object referenced before, null if none
	 * @param pNewToIDValue the ID of the object referenced now, null if none
	 */
	void referenceChanged(ObjMgr pObjMgr, ObjInst pFromObjInst, IDValue pFromIDValue, String pReferenceName,
			IDValue pOldToIDValue, IDValue pNewToIDValue);

	/**
	 * @return false to be skipped for now
	 */
	boolean isListening();
}
