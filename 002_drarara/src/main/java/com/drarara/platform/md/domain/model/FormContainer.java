package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A container of a form, that only lays out its items.
 */
public class FormContainer extends AbstractFormContainer {

	/**
	 * Creates a new FormContainer in the given object manager, or rebuilds a loaded one.
	 */
	public FormContainer(final ObjMgr pObjMgr) {
		// It adds no properties of its own to AbstractFormContainer.
		super(pObjMgr);
	}
}
