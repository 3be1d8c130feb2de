/*
 * Places a copy after its siblings: it reads the position of every other object under the copy's
 * owner and returns the largest plus one.
 */
package com.drarara.commons.mda.objmgr.copy;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;

/**
 * For a position property: the copy takes the position after the last object of its owner.
 */
public class PosInParentValueProcessor implements ObjMgrCopier.IValueCopyProcessor {

	private final IWorkUnit mWorkUnit;

	public PosInParentValueProcessor(IWorkUnit pWorkUnit) {
		mWorkUnit = pWorkUnit;
	}

	@Override
	public Object processValue(IDomainSubject pSource, IDomainSubject pCopy, String pPropName, Object pValue) {
		if (pCopy.getOwner() == null) {
			return pValue;
		}
		// Starting from -1, the result is 0 when no sibling has a numeric position, and positions
		// 0 and 3 give 4.
		int max = -1;
		for (Object pos : ObjMgrCopier.getSiblingValues(mWorkUnit.getObjMgr(), pCopy, pPropName)) {
			if (pos instanceof Number && ((Number) pos).intValue() > max) {
				max = ((Number) pos).intValue();
			}
		}
		return max + 1;
	}
}
