package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * A group showing the actions of a folder action.
 */
public class FolderNavigationGroup extends AbstractNavigationGroup {

	/**
	 * Creates a new FolderNavigationGroup in the given object manager, or rebuilds a loaded one.
	 */
	public FolderNavigationGroup(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory and without inverse, so the folder does not list the groups that show it.
	 */
	@MdaRef(name = "FolderNavigationGroupReferencesUnderlyingFolder", type = RefType.MANDATORY_PROP)
	public FolderAction getUnderlyingFolder() {
		return getRef("underlyingFolder");
	}

	public void setUnderlyingFolder(final FolderAction pUnderlyingFolder) {
		setRef("underlyingFolder", pUnderlyingFolder);
	}

	/**
	 * @return the objects of the model that underlyingFolder may be set to
	 */
	public List<FolderAction> getUnderlyingFolderCandidates() {
		// Every folder of the model is offered, the root included. Outside a work unit the list is
		// empty.
		return getWorkUnit() == null ? Collections.<FolderAction> emptyList() : getWorkUnit().getObjects(FolderAction.class, null);
	}
}
