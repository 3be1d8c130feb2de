package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A kind of search in the picker of a many-to-many collection step.
 */
public class ManyToManyPickerSearchTypeConfig extends AbstractSearchTypeConfig {

	/**
	 * Creates a new ManyToManyPickerSearchTypeConfig in the given object manager, or rebuilds a loaded one.
	 */
	public ManyToManyPickerSearchTypeConfig(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Setting the step lists this config under the step's manyToManyPickerSearchTypeConfigs, the
	 * inverse named here.
	 */
	@MdaRef(name = "CollectionStepHasSearchConfigs", type = RefType.OWNERSHIP_PROP, inverse = "manyToManyPickerSearchTypeConfigs")
	public CollectionStep getCollectionStep() {
		return getRef("collectionStep");
	}

	public void setCollectionStep(final CollectionStep pCollectionStep) {
		setRef("collectionStep", pCollectionStep);
	}
}
