package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * Imports records with the import action of an action set.
 */
public class ImportDataAppAction extends AbstractAppAction {

	/**
	 * Creates a new ImportDataAppAction in the given object manager, or rebuilds a loaded one.
	 */
	public ImportDataAppAction(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory: an app action of this kind is incomplete without its import action.
	 */
	@MdaRef(name = "ImportDataAppActionReferencesImportAction", type = RefType.MANDATORY_PROP)
	public ImportAction getImportAction() {
		return getRef("importAction");
	}

	public void setImportAction(final ImportAction pImportAction) {
		setRef("importAction", pImportAction);
	}

	/**
	 * @return the objects of the model that importAction may be set to
	 */
	public List<ImportAction> getImportActionCandidates() {
		// Empty while detached from a work unit; otherwise the work unit's ImportAction objects,
		// from any entity.
		return getWorkUnit() == null ? Collections.<ImportAction> emptyList() : getWorkUnit().getObjects(ImportAction.class, null);
	}
}
