package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.lang.PropertyComparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * 
 * A viewer comparator based on domain properties comparisons.
 *
 */
public class DomainTableViewerComparator extends ViewerComparator {

	private PropertyComparator mComparator;
	private boolean mUpdateOnSort;

	@Override
	public boolean isSorterProperty(Object pElement, String pProperty) {

		// When updating on sort is disabled, no property triggers a re-sort, even one the
		// comparator uses.
		if (mUpdateOnSort) {

			// Declare element as sort property if comparator says it. Or
			// delegate.
			if (mComparator.isSortProperty(pProperty)) {
				return true;
			}
			return super.isSorterProperty(pElement, pProperty);
		} else {

			return false;
		}
	}

	/**
	 * Create a new domain property comparator.
	 * @param pPropertyComparator the property comparator to used for comparisons.
	 * @param pUpdateOnSort Whether the viewer must be updated on sort changes.
	 */
	public DomainTableViewerComparator(PropertyComparator pPropertyComparator, boolean pUpdateOnSort) {
		mComparator = pPropertyComparator;
		mUpdateOnSort = pUpdateOnSort;
	}

	@Override
	public int compare(Viewer pViewer, Object pE1, Object pE2) {

		// The property comparator is used only when both elements are domain subjects. Mixed or
		// other elements fall back to the default label-based ordering.
		if (pE1 instanceof IDomainSubject && pE2 instanceof IDomainSubject) {
			return mComparator.compare(pE1, pE2);
		}
		return super.compare(pViewer, pE1, pE2);
	}
}
