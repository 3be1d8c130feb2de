package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Browses the business object views of a folder of the application.
 */
public class BrowseEntitiesFolderAction extends AbstractAppAction {

	/**
	 * Creates a new BrowseEntitiesFolderAction in the given object manager, or rebuilds a loaded one.
	 */
	public BrowseEntitiesFolderAction(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "BrowseEntitiesFolderActionReferencesFolder", type = RefType.NULLABLE_REF)
	public AppFolder getFolder() {
		return getRef("folder");
	}

	public void setFolder(final AppFolder pFolder) {
		setRef("folder", pFolder);
	}
}
