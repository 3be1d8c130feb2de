package com.drarara.commons.mda.objmgr.copy;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

/**
 * For a flag that marks one object as the default among its siblings: the copy is never the
 * default, whatever its source is.
 */
public class ManageDefaultValueProcessor implements ObjMgrCopier.IValueCopyProcessor {

	@Override
	public Object processValue(IDomainSubject pSource, IDomainSubject pCopy, String pPropName, Object pValue) {
		// Only a Boolean becomes false; null and other values pass through unchanged.
		return pValue instanceof Boolean ? Boolean.FALSE : pValue;
	}
}
