package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * Merges or splits duplicates with a duplicates manager.
 */
public class MergeOrSplit extends AbstractEntityAction {

	/**
	 * Creates a new MergeOrSplit in the given object manager, or rebuilds a loaded one.
	 */
	public MergeOrSplit(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory: the action needs a duplicates manager to act on.
	 */
	@MdaRef(name = "MergeOrSplitReferencesDupsManager", type = RefType.MANDATORY_PROP)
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
		// Empty while detached from a work unit; otherwise the work unit's DupsManager objects.
		return getWorkUnit() == null ? Collections.<DupsManager> emptyList() : getWorkUnit().getObjects(DupsManager.class, null);
	}

	@Override
	public boolean hasConfigurationOptions() {
		return true;
	}
}
