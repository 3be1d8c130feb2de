package com.drarara.commons.mda.objmgr.copy;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.RefDef;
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
		IDomainSubject owner = pCopy.getOwner();
		if (owner == null) {
			return pValue;
		}
		int max = -1;
		for (RefDef def : mWorkUnit.getObjMgr().getMetaModel().getInverseRefDefs(owner.getClass())) {
			if (def.isOwnership()) {
				for (Object sibling : mWorkUnit.getObjMgr().getReferencing(def, owner)) {
					if (sibling != pCopy && mWorkUnit.getObjMgr().getMetaModel().getPropDef(sibling.getClass(), pPropName) != null) {
						Object pos = mWorkUnit.getObjMgr().getPropertyValue((IDomainSubject) sibling, pPropName);
						if (pos instanceof Number && ((Number) pos).intValue() > max) {
							max = ((Number) pos).intValue();
						}
					}
				}
			}
		}
		return max + 1;
	}
}
