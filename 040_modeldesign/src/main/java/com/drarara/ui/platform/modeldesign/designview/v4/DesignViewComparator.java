/*
 * Sorts view components by ascending position and reports that only a change to the "position"
 * property requires re-sorting.
 */
package com.drarara.ui.platform.modeldesign.designview.v4;

import com.drarara.ui.platform.modeldesign.designview.v4.model.ViewComponent;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class DesignViewComparator extends ViewerComparator {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Throws ClassCastException if either element is not a ViewComponent.
		return Integer.compare(((ViewComponent) e1).getPosition(), ((ViewComponent) e2).getPosition());
	}

	public boolean isSorterProperty(Object element, String property) {
		return property.equals("position");
	}
}
