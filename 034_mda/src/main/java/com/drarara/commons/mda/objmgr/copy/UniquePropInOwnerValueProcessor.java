package com.drarara.commons.mda.objmgr.copy;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Gives the copy a value of the property that no other object of its owner has: the value of the
 * source followed by "_1", "_2"... when it is taken.
 */
public class UniquePropInOwnerValueProcessor implements ObjMgrCopier.IValueCopyProcessor {

	private final IWorkUnit mWorkUnit;

	public UniquePropInOwnerValueProcessor(IWorkUnit pWorkUnit) {
		mWorkUnit = pWorkUnit;
	}

	@Override
	public Object processValue(IDomainSubject pSource, IDomainSubject pCopy, String pPropName, Object pValue) {
		// A null value stays null, even when siblings also have null.
		if (pValue == null) {
			return null;
		}
		Set<Object> taken = new HashSet<Object>(ObjMgrCopier.getSiblingValues(mWorkUnit.getObjMgr(), pCopy, pPropName));
		Object value = pValue;
		// Suffixes are always added to the source value: with "A" and "A_1" taken, the copy gets
		// "A_2".
		for (int i = 1; taken.contains(value); i++) {
			// A non-String value becomes a String once a suffix is needed.
			value = pValue + "_" + i; //$NON-NLS-1$
		}
		return Objects.equals(value, pValue) ? pValue : value;
	}
}
