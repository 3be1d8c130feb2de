package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Exports the selected records to a file.
 */
public class ExportAction extends AbstractEntityAction {

	/**
	 * Creates a new ExportAction in the given object manager, or rebuilds a loaded one.
	 */
	public ExportAction(final ObjMgr pObjMgr) {
		// Adds no properties; the class alone marks the kind.
		super(pObjMgr);
	}
}
