package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A section of a form: a titled group of items.
 */
public class FormSection2 extends AbstractFormContainer {

	/**
	 * Creates a new FormSection2 in the given object manager, or rebuilds a loaded one.
	 */
	public FormSection2(final ObjMgr pObjMgr) {
		// Holds no fields of its own; all state and behaviour come from AbstractFormContainer.
		super(pObjMgr);
	}
}
