/*
 * Orders tree rows by posInFolder within each level, casting both elements to AbstractAppAction,
 * so every row must be one. A null position sorts first, and two nulls compare equal; for
 * positions 2 and 5 the result is negative.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.platform.md.domain.model.AbstractAppAction;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreePathViewerSorter;
import org.eclipse.jface.viewers.Viewer;

public class AbstractAppActionTreeTableViewerComparator extends TreePathViewerSorter {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {

		AbstractAppAction action1 = (AbstractAppAction)e1;
		AbstractAppAction action2 = (AbstractAppAction)e2;

		// A null position always sorts first. If both positions are null, the two compare as equal.
		return action1.getPosInFolder() == null  ? (action2.getPosInFolder() == null ? 0 : -1) : action2.getPosInFolder() == null ? 1 : Integer.compare(action1.getPosInFolder(), action2.getPosInFolder());
	}

	
	@Override
	 public boolean isSorterProperty(TreePath parentPath, Object element, String property) {
		// A change to posInFolder is the only property change that makes the viewer re-sort.
		return property.equals("posInFolder");
	 }
	

}
