package com.drarara.ui.platform.console.jfaceproviders.comparer;

import com.drarara.platform.management.monitoring.IManagedEnginePart;

import org.eclipse.jface.viewers.IElementComparer;

/**
 * Comparer used to compare parts of managed engines by their full name.
 * Elements that are not engine parts are never considered equal.
 *
 */
public class ManagedEngineComparer implements IElementComparer {	
	
	public ManagedEngineComparer() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IElementComparer#equals(java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean equals(Object pA, Object pB) {
		// Requiring both sides to be engine parts keeps equals symmetric; any other element
		// compares unequal, even to itself.
		if (pA instanceof IManagedEnginePart && pB instanceof IManagedEnginePart) {
			return ((IManagedEnginePart )pA).getFullName().equals(((IManagedEnginePart)pB).getFullName());
		} 
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IElementComparer#hashCode(java.lang.Object)
	 */
	@Override
	public int hashCode(Object pElement) {
		if (pElement instanceof IManagedEnginePart) {
			// Hashes on the same full name that equals uses, so equal parts always land in the
			// same bucket.
			return ((IManagedEnginePart)pElement).getFullName().hashCode();
		}
		// Every non-part shares hash 0, which stays consistent because such elements never compare
		// equal.
		return 0;
	}

}
