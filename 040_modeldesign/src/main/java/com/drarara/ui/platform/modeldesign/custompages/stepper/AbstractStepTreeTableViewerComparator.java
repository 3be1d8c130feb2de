/*
 * Orders tree steps by posInParent, placing steps with no position first, and re-sorts only when
 * posInParent changes.
 */
package com.drarara.ui.platform.modeldesign.custompages.stepper;

import com.drarara.platform.md.domain.model.AbstractStep;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreePathViewerSorter;
import org.eclipse.jface.viewers.Viewer;

public class AbstractStepTreeTableViewerComparator extends TreePathViewerSorter {

	@Override
	public int compare(final Viewer viewer, final Object e1, final Object e2) {
		// The viewer must hold only steps, given these casts. Example: null against 2 gives -1, 3
		// against 2 gives 1, and null against null gives 0.
		final AbstractStep step1 = (AbstractStep) e1;
		final AbstractStep step2 = (AbstractStep) e2;
		// When both positions are null, the two steps compare as equal.
		return step1.getPosInParent() == null ? (step2.getPosInParent() == null ? 0 : -1)
				: step2.getPosInParent() == null ? 1
				 		: Integer.compare(step1.getPosInParent(), step2.getPosInParent());
	}

	@Override
	public boolean isSorterProperty(TreePath parentPath, Object element, String property) {
		// Changes to any other property leave the current order in place.
		return property.equals("posInParent");
	}
}
