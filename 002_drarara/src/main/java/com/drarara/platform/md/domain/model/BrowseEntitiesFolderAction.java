package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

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

	/**
	 * The folder may be left unset, as the reference is nullable, and the folder keeps no list of
	 * these actions.
	 */
	@MdaRef(name = "BrowseEntitiesFolderActionReferencesFolder", type = RefType.NULLABLE_REF)
	public AppFolder getFolder() {
		return getRef("folder");
	}

	public void setFolder(final AppFolder pFolder) {
		setRef("folder", pFolder);
	}

	/**
	 * @return the objects of the model that folder may be set to
	 */
	public List<AppFolder> getFolderCandidates() {
		// Without a work unit there is nothing to choose from, so an empty list is returned
		// instead of reading a null work unit.
		return getWorkUnit() == null ? Collections.<AppFolder> emptyList() : getWorkUnit().getObjects(AppFolder.class, null);
	}
}
