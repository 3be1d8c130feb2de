package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Browses the graph of the records related to a record.
 */
public class BrowseGraphAction extends AbstractEntityAction {

	/**
	 * Creates a new BrowseGraphAction in the given object manager, or rebuilds a loaded one.
	 */
	public BrowseGraphAction(final ObjMgr pObjMgr) {
		// Adds no properties of its own; everything it holds is declared by AbstractEntityAction.
		super(pObjMgr);
	}
}
