package com.drarara.commons.mda.objmgr.exception;

import com.drarara.commons.mda.objmgr.DeletionPlan;

import java.util.List;

/**
 * A removal was refused because other objects hold mandatory references to objects it would
 * remove.
 */
public class ObjMgrVetoedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a deserialized exception returns null here; the deletions survive only in the
	 * message, through their toString.
	 */
	private final transient List<DeletionPlan.VetoedDeletion> mVetoedDeletions;

	public ObjMgrVetoedException(List<DeletionPlan.VetoedDeletion> pVetoedDeletions) {
		super("Removal vetoed: " + pVetoedDeletions); //$NON-NLS-1$
		mVetoedDeletions = pVetoedDeletions;
	}

	public List<DeletionPlan.VetoedDeletion> getVetoedDeletions() {
		return mVetoedDeletions;
	}
}
