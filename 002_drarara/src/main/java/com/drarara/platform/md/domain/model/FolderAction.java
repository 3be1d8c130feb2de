package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A folder of the actions of an application; the folder without parent is the root.
 */
public class FolderAction extends AbstractAppAction {

	/**
	 * Creates a new FolderAction in the given object manager, or rebuilds a loaded one.
	 */
	public FolderAction(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * @return the abstract app actions whose parentFolder is this FolderAction, by posInFolder
	 */
	public List<AbstractAppAction> getChildActions() {
		// Sorted on a copy, so the ref list itself is never reordered.
		final List<AbstractAppAction> result = new ArrayList<>(this.<AbstractAppAction> getRefList("childActions"));
		// Actions without a position go last.
		result.sort(Comparator.comparing(AbstractAppAction::getPosInFolder, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	public boolean isRoot() {
		return getParentFolder() == null;
	}

	/**
	 * @return true when this folder is the given folder or one of its parents
	 */
	public boolean isParentOf(final FolderAction pFolder) {
		// Walks up from the given folder, itself included; null gives false. The parent chain must
		// end at a root for the loop to stop.
		for (FolderAction folder = pFolder; folder != null; folder = folder.getParentFolder()) {
			if (folder.equals(this)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the position after the last action of this folder
	 */
	public int computeNextPositionInThisFolder() {
		int next = 0;
		for (final AbstractAppAction action : getChildActions()) {
			// Positions 0 and 3 give 4; an empty folder gives 0.
			next = Math.max(next, ModelUtils.orZero(action.getPosInFolder()) + 1);
		}
		return next;
	}
}
