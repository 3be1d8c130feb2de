/*
 * Orders viewer elements by the model's sort property. Only elements of the same class with
 * non-null values are compared; every other pair is reported as equal.
 */
package com.drarara.ui.platform.modeldesign.designview;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class DesignViewComparator extends ViewerComparator {
	private DesignViewModel<?> model;
	
	public DesignViewComparator(DesignViewModel<?> model) {
		super();
		this.model = model;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if( e1.getClass().equals(e2.getClass())) {
			final Comparable s1 = (Comparable) model.getValue(model.getSortProperty(), e1);
			final Comparable s2 = (Comparable) model.getValue(model.getSortProperty(), e2);
			if (s1 != null && s2 != null) {
				return s1.compareTo(s2);
			}
		}
		return 0;
	}
	
	@Override
	public boolean isSorterProperty(Object element, String pProperty) {
		// A viewer that asks whether a property affects sorting gets true only for the model's
		// sort property.
		return model.getSortProperty().equals(pProperty);
	}
}
