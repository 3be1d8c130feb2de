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
 * A business object view that the tasks of a data-entry workflow edit, at its position.
 */
@MdaClass(table = "MTA_MD_DE_WORKFLOW_BO_VIEW")
public class DataEntryWorkflowBOView extends AbstractDomainSubject {

	/**
	 * Creates a new DataEntryWorkflowBOView in the given object manager, or rebuilds a loaded one.
	 */
	public DataEntryWorkflowBOView(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public int getPosInParent() {
		// An unset position reads as 0, so views never placed sort first.
		final Integer value = (Integer) get("posInParent");
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	/**
	 * Ownership reference: its inverse "BOViews" is the list returned by
	 * DataEntryWorkflow.getBOViews.
	 */
	@MdaRef(name = "DataEntryWorkflowHasBOViews", type = RefType.OWNERSHIP_PROP, inverse = "BOViews")
	public DataEntryWorkflow getDataEntryWorkflow() {
		return getRef("dataEntryWorkflow");
	}

	public void setDataEntryWorkflow(final DataEntryWorkflow pDataEntryWorkflow) {
		setRef("dataEntryWorkflow", pDataEntryWorkflow);
	}

	/**
	 * Mandatory reference, yet getEntity and getAllInvolvedBOViews still skip a null view.
	 */
	@MdaRef(name = "DataEntryWorkflowBOViewReferencesBOView", type = RefType.MANDATORY_PROP)
	public BusinessObjectView getBOView() {
		return getRef("BOView");
	}

	public void setBOView(final BusinessObjectView pBOView) {
		setRef("BOView", pBOView);
	}

	/**
	 * @return the objects of the model that BOView may be set to
	 */
	public List<BusinessObjectView> getBOViewCandidates() {
		// Outside a work unit the candidate list is empty, never null.
		return getWorkUnit() == null ? Collections.<BusinessObjectView> emptyList() : getWorkUnit().getObjects(BusinessObjectView.class, null);
	}
}
