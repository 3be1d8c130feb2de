package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * A business object view that the global search looks into, at its position.
 */
@MdaClass(table = "MTA_MD_GLOBAL_SEARCH_BO_VIEW")
public class GlobalSearchBoView extends AbstractDomainSubject {

	/**
	 * Creates a new GlobalSearchBoView in the given object manager, or rebuilds a loaded one.
	 */
	public GlobalSearchBoView(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * An unset position reads as 0 and sorts first among its config's views.
	 */
	@MdaProp
	public int getPosition() {
		final Integer value = (Integer) get("position");
		return value == null ? 0 : value;
	}

	public void setPosition(final int pPosition) {
		set("position", pPosition);
	}

	@MdaRef(name = "GlobalSearchConfigHasBoViews", type = RefType.OWNERSHIP_PROP, inverse = "globalSearchBoViews")
	public GlobalSearchConfig getGlobalSearchConfig() {
		return getRef("globalSearchConfig");
	}

	public void setGlobalSearchConfig(final GlobalSearchConfig pGlobalSearchConfig) {
		setRef("globalSearchConfig", pGlobalSearchConfig);
	}

	/**
	 * Mandatory: each entry points at one business object view.
	 */
	@MdaRef(name = "GlobalSearchBoViewReferencesBusinessObjectView", type = RefType.MANDATORY_PROP)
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
		// Returns every business object view in the work unit, not only those of the config's
		// application.
		return getWorkUnit() == null ? Collections.<BusinessObjectView> emptyList() : getWorkUnit().getObjects(BusinessObjectView.class, null);
	}
}
