package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Reviews and confirms duplicates with a duplicates manager.
 */
public class ReviewAndConfirm extends AbstractEntityAction {

	/**
	 * Creates a new ReviewAndConfirm in the given object manager, or rebuilds a loaded one.
	 */
	public ReviewAndConfirm(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "ReviewAndConfirmReferencesDupsManager", type = RefType.MANDATORY_PROP)
	public DupsManager getDupsManager() {
		return getRef("dupsManager");
	}

	public void setDupsManager(final DupsManager pDupsManager) {
		setRef("dupsManager", pDupsManager);
	}

	@Override
	public boolean hasConfigurationOptions() {
		return true;
	}
}
