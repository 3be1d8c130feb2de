package com.drarara.commons.mda.objmgr;

/**
 * An {@link IChangeListener} that ignores every change; subclasses override what they need.
 */
public class ChangeAdapter implements IChangeListener {

	@Override
	public void objectCreated(ObjMgr pObjMgr, ObjInst pObjInst, IDValue pObjIDValue) {
		// ignored unless overridden
	}

	@Override
	public void objectRemoved(ObjMgr pObjMgr, ObjInst pObjInst, IDValue pObjIDValue) {
		// ignored unless overridden
	}

	@Override
	public void propertyChanged(ObjMgr pObjMgr, ObjInst pObjInst, IDValue pObjIDValue, String pPropertyName,
			Object pOldPropertyValue, Object pNewPropertyValue) {
		// ignored unless overridden
	}

	@Override
	public void referenceChanged(ObjMgr pObjMgr, ObjInst pFromObjInst, IDValue pFromIDValue, String pReferenceName,
			IDValue pOldToIDValue, IDValue pNewToIDValue) {
		// ignored unless overridden
	}

	/**
	 * Always true, so a subclass that overrides only one callback still receives it. Override this
	 * method to pause listening.
	 */
	@Override
	public boolean isListening() {
		return true;
	}
}
