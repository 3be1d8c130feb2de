/*
 * Sorts viewer elements by comparing the nameString() values of DataLocationName elements in
 * natural, case-sensitive String order. The compare override passes both elements straight to that
 * comparator, so every element must be a DataLocationName, and viewer categories and labels play
 * no part.
 */
package com.drarara.ui.platform.console.jfaceproviders.comparer;

import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Used to sort data locations by name.
 *
 */
public class DataLocationNameComparator extends ViewerComparator {

	public DataLocationNameComparator() {
		super(new Comparator<DataLocationName>() {
			@Override
			public int compare(DataLocationName pFirst, DataLocationName pSecond) {
				return pFirst.nameString().compareTo(
						pSecond.nameString());
			}

		});
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerComparator#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Viewer pViewer, Object pE1, Object pE2) {
		return getComparator().compare(pE1, pE2);
	}

}
