/*
 * Holds the settings of an action that opens the records of a business object view, as a model
 * object whose values are stored and read by property name through the inherited get and set.
 * Optional label and icon overrides, a search-on-open flag and a display type sit beside two
 * references. The reference to the view is mandatory and the filter is nullable. The candidate
 * methods list what each reference may point to, taken from the current work unit.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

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
		// The key must match the one used by the setter exactly; a different spelling would read a
		// separate, unset property and return null.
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
		// Comparing with Boolean.TRUE makes an unset (null) value read as false instead of failing
		// on unboxing.
		return Boolean.TRUE.equals(get("useSearchOnOpen"));
	}

	public void setUseSearchOnOpen(final boolean pUseSearchOnOpen) {
		set("useSearchOnOpen", pUseSearchOnOpen);
	}

	@MdaProp
	public CollectionDisplayType getViewType() {
		// Returns null while no display type has been set, because casting null succeeds.
		return (CollectionDisplayType) get("viewType");
	}

	public void setViewType(final CollectionDisplayType pViewType) {
		set("viewType", pViewType);
	}

	/**
	 * The inverse name ties this reference to the view's browseActions list.
	 */
	@MdaRef(name = "BrowseBusinessViewActionReferencesBusinessObjectView", type = RefType.MANDATORY_PROP, inverse = "browseActions")
	public BusinessObjectView getBusinessObjectView() {
		return getRef("businessObjectView");
	}

	public void setBusinessObjectView(final BusinessObjectView pBusinessObjectView) {
		setRef("businessObjectView", pBusinessObjectView);
	}

	/**
	 * @return the objects of the model that businessObjectView may be set to
	 */
	public List<BusinessObjectView> getBusinessObjectViewCandidates() {
		// With no work unit this gives an empty list rather than null, so callers can iterate
		// without a check.
		return getWorkUnit() == null ? Collections.<BusinessObjectView> emptyList() : getWorkUnit().getObjects(BusinessObjectView.class, null);
	}

	@MdaRef(name = "BrowseBusinessViewActionReferencesAppliedFilter", type = RefType.NULLABLE_REF)
	public BusinessEntityBuiltInFilter getAppliedFilter() {
		return getRef("appliedFilter");
	}

	public void setAppliedFilter(final BusinessEntityBuiltInFilter pAppliedFilter) {
		setRef("appliedFilter", pAppliedFilter);
	}

	/**
	 * @return the objects of the model that appliedFilter may be set to
	 */
	public List<BusinessEntityBuiltInFilter> getAppliedFilterCandidates() {
		// Lists every built-in filter in the work unit; nothing here narrows them to the entities
		// of the chosen business object view.
		return getWorkUnit() == null ? Collections.<BusinessEntityBuiltInFilter> emptyList() : getWorkUnit().getObjects(BusinessEntityBuiltInFilter.class, null);
	}
}
