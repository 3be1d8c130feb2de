/*
 * Lets a JFace viewer treat two domain subjects as the same element when their ID values are
 * equal, so hash lookups and equality checks match by ID rather than by object instance; any other
 * object falls back to its own hashCode and equals.
 */
package com.drarara.ui.commons.mda.viewers;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;

import org.eclipse.jface.viewers.IElementComparer;

/**
 * IElementComparer used to compare domain model IDomainSubject using their IDValue.
 */
public class DomainSubjectComparer implements IElementComparer {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IElementComparer#hashCode(java.lang.Object)
	 */
	@Override
	public int hashCode(Object pElement) {
		try {
			// If reading the ID value throws ObjMgrObjectNotFoundException, the element's own
			// hashCode is returned instead.
			if (pElement instanceof IDomainSubject) {
				return ((IDomainSubject) pElement).getIDValue().hashCode();
			}
		} catch (ObjMgrObjectNotFoundException e) {
			// ignore
		}
		return pElement.hashCode();

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IElementComparer#equals(java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean equals(Object pA, Object pB) {
		// ID values are compared only when both sides are domain subjects; a domain subject paired
		// with any other object goes to pA.equals.
		if (pA instanceof IDomainSubject && pB instanceof IDomainSubject) {
			IDValue idValueA = ((IDomainSubject) pA).getIDValue();
			IDValue idValueB = ((IDomainSubject) pB).getIDValue();

			return idValueA.equals(idValueB);
		}
		return pA.equals(pB);
	}

}
