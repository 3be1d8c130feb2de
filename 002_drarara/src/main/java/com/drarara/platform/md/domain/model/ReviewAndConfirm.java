package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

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

	/**
	 * Mandatory, with no inverse named, so the dups manager is not told which actions use it.
	 */
	@MdaRef(name = "ReviewAndConfirmReferencesDupsManager", type = RefType.MANDATORY_PROP)
	public DupsManager getDupsManager() {
		return getRef("dupsManager");
	}

	public void setDupsManager(final DupsManager pDupsManager) {
		setRef("dupsManager", pDupsManager);
	}

	/**
	 * @return the objects of the model that dupsManager may be set to
	 */
	public List<DupsManager> getDupsManagerCandidates() {
		// Empty, not null, without a work unit. Otherwise every DupsManager of the work unit may
		// be chosen.
		return getWorkUnit() == null ? Collections.<DupsManager> emptyList() : getWorkUnit().getObjects(DupsManager.class, null);
	}

	@Override
	public boolean hasConfigurationOptions() {
		// Always true for this action.
		return true;
	}
}
