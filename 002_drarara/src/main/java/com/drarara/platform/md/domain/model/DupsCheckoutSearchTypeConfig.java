package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A kind of search offered when checking out records in a duplicates manager.
 */
public class DupsCheckoutSearchTypeConfig extends AbstractSearchTypeConfig {

	/**
	 * Creates a new DupsCheckoutSearchTypeConfig in the given object manager, or rebuilds a loaded one.
	 */
	public DupsCheckoutSearchTypeConfig(final ObjMgr pObjMgr) {
		// Every setting other than the owning manager comes from AbstractSearchTypeConfig.
		super(pObjMgr);
	}

	/**
	 * The inverse list is DupsManager.getDupsCheckoutSearchTypeConfigs, which
	 * getCheckoutSearchConfigs also returns.
	 */
	@MdaRef(name = "DupsManagerHasSearchConfigs", type = RefType.OWNERSHIP_PROP, inverse = "dupsCheckoutSearchTypeConfigs")
	public DupsManager getDupsManager() {
		return getRef("dupsManager");
	}

	public void setDupsManager(final DupsManager pDupsManager) {
		setRef("dupsManager", pDupsManager);
	}
}
