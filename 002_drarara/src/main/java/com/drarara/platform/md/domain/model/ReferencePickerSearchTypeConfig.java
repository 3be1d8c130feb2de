package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A kind of search in the picker of a reference field of a form step.
 */
public class ReferencePickerSearchTypeConfig extends AbstractSearchTypeConfig {

	/**
	 * Creates a new ReferencePickerSearchTypeConfig in the given object manager, or rebuilds a loaded one.
	 */
	public ReferencePickerSearchTypeConfig(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Owned by the form field config; the inverse names its list of picker search configs. Getter
	 * and setter must share the referenceFormFieldConfig key.
	 */
	@MdaRef(name = "ReferenceFormFieldConfigHasSearchConfigs", type = RefType.OWNERSHIP_PROP, inverse = "referencePickerSearchTypeConfigs")
	public ReferenceFormFieldConfig getReferenceFormFieldConfig() {
		return getRef("referenceFormFieldConfig");
	}

	public void setReferenceFormFieldConfig(final ReferenceFormFieldConfig pReferenceFormFieldConfig) {
		setRef("referenceFormFieldConfig", pReferenceFormFieldConfig);
	}
}
