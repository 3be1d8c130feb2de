package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Browses the records of a business object view.
 */
public class BrowseBusinessViewAction extends AbstractAppAction {

	/**
	 * Creates a new BrowseBusinessViewAction in the given object manager, or rebuilds a loaded one.
	 */
	public BrowseBusinessViewAction(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public String getBusinessViewLabelOverride() {
		return (String) get("businessViewLabelOverride");
	}

	public void setBusinessViewLabelOverride(final String pBusinessViewLabelOverride) {
		set("businessViewLabelOverride", pBusinessViewLabelOverride);
	}

	@MdaProp
	public String getBusinessViewRootLabelOverride() {
		return (String) get("businessViewRootLabelOverride");
	}

	public void setBusinessViewRootLabelOverride(final String pBusinessViewRootLabelOverride) {
		set("businessViewRootLabelOverride", pBusinessViewRootLabelOverride);
	}

	@MdaProp
	public String getBusinessViewRootPluralLabelOverride() {
		return (String) get("businessViewRootPluralLabelOverride");
	}

	public void setBusinessViewRootPluralLabelOverride(final String pBusinessViewRootPluralLabelOverride) {
		set("businessViewRootPluralLabelOverride", pBusinessViewRootPluralLabelOverride);
	}

	@MdaProp(length = 255)
	public String getBusinessViewIconOverride() {
		return (String) get("businessViewIconOverride");
	}

	public void setBusinessViewIconOverride(final String pBusinessViewIconOverride) {
		set("businessViewIconOverride", pBusinessViewIconOverride);
	}

	@MdaProp
	public boolean isUseSearchOnOpen() {
		return Boolean.TRUE.equals(get("useSearchOnOpen"));
	}

	public void setUseSearchOnOpen(final boolean pUseSearchOnOpen) {
		set("useSearchOnOpen", pUseSearchOnOpen);
	}

	@MdaProp
	public CollectionDisplayType getViewType() {
		return (CollectionDisplayType) get("viewType");
	}

	public void setViewType(final CollectionDisplayType pViewType) {
		set("viewType", pViewType);
	}

	@MdaRef(name = "BrowseBusinessViewActionReferencesBusinessObjectView", type = RefType.MANDATORY_PROP, inverse = "browseActions")
	public BusinessObjectView getBusinessObjectView() {
		return getRef("businessObjectView");
	}

	public void setBusinessObjectView(final BusinessObjectView pBusinessObjectView) {
		setRef("businessObjectView", pBusinessObjectView);
	}

	@MdaRef(name = "BrowseBusinessViewActionReferencesAppliedFilter", type = RefType.NULLABLE_REF)
	public BusinessEntityBuiltInFilter getAppliedFilter() {
		return getRef("appliedFilter");
	}

	public void setAppliedFilter(final BusinessEntityBuiltInFilter pAppliedFilter) {
		setRef("appliedFilter", pAppliedFilter);
	}
}
