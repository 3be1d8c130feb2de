package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A kind of search on a collection of a form.
 */
public class FormCollectionSearchTypeConfig extends AbstractSearchTypeConfig {

	/**
	 * Creates a new FormCollectionSearchTypeConfig in the given object manager, or rebuilds a loaded one.
	 */
	public FormCollectionSearchTypeConfig(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The inverse formCollectionSearchTypeConfigs is the list that
	 * FormCollection.getFormCollectionSearchTypeConfigs reads, so the two names have to stay in
	 * step.
	 */
	@MdaRef(name = "FormCollectionHasSearchConfigs", type = RefType.OWNERSHIP_PROP, inverse = "formCollectionSearchTypeConfigs")
	public FormCollection getFormCollection() {
		return getRef("formCollection");
	}

	public void setFormCollection(final FormCollection pFormCollection) {
		setRef("formCollection", pFormCollection);
	}
}
