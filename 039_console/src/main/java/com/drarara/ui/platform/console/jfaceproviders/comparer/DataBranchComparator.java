/*
 * Sorts DataBranchID elements in a JFace viewer by the text of their formatted branch name, so
 * under one location branch 10 sorts before branch 9; elements of any other type fail the cast.
 */
package com.drarara.ui.platform.console.jfaceproviders.comparer;

import com.drarara.ui.platform.console.jfaceproviders.items.DataBranchID;

import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class DataBranchComparator extends ViewerComparator {
	public DataBranchComparator() {
		super(new Comparator<DataBranchID>() {
			@Override
			public int compare(DataBranchID pFirst, DataBranchID pSecond) {
				return pFirst.getDataBranchName().compareTo(pSecond.getDataBranchName());
			}
		});
	}

	@Override
	public int compare(Viewer pViewer, Object pE1, Object pE2) {
		return getComparator().compare(pE1, pE2);
	}
}
