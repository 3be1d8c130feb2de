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
 * When a form step runs an enricher of its entity: when the form opens, when data changes, on the
 * click of a button; never when none is set.
 */
@MdaClass(table = "MTA_MD_FORM_STEP_ENRICHER")
public class FormStepEnricher extends AbstractDomainSubject {

	/**
	 * Creates a new FormStepEnricher in the given object manager, or rebuilds a loaded one.
	 */
	public FormStepEnricher(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isExecutedOnFormOpen() {
		// Unset reads as false. A config with all three flags false never runs.
		return Boolean.TRUE.equals(get("executedOnFormOpen"));
	}

	public void setExecutedOnFormOpen(final boolean pExecutedOnFormOpen) {
		set("executedOnFormOpen", pExecutedOnFormOpen);
	}

	@MdaProp
	public boolean isExecutedOnDataChange() {
		return Boolean.TRUE.equals(get("executedOnDataChange"));
	}

	public void setExecutedOnDataChange(final boolean pExecutedOnDataChange) {
		set("executedOnDataChange", pExecutedOnDataChange);
	}

	@MdaProp
	public boolean isExecutedOnButtonClick() {
		return Boolean.TRUE.equals(get("executedOnButtonClick"));
	}

	public void setExecutedOnButtonClick(final boolean pExecutedOnButtonClick) {
		set("executedOnButtonClick", pExecutedOnButtonClick);
	}

	/**
	 * Owned by its form step, which lists it under formStepEnrichers.
	 */
	@MdaRef(name = "FormStepHasEnrichers", type = RefType.OWNERSHIP_PROP, inverse = "formStepEnrichers")
	public FormStep getFormStep() {
		return getRef("formStep");
	}

	public void setFormStep(final FormStep pFormStep) {
		setRef("formStep", pFormStep);
	}

	/**
	 * Mandatory: every config refers to exactly one enricher of the step's entity.
	 */
	@MdaRef(name = "FormStepEnricherReferencesEnricher", type = RefType.MANDATORY_PROP)
	public AbstractEnricher getEnricher() {
		return getRef("enricher");
	}

	public void setEnricher(final AbstractEnricher pEnricher) {
		setRef("enricher", pEnricher);
	}

	/**
	 * @return the objects of the model that enricher may be set to
	 */
	public List<AbstractEnricher> getEnricherCandidates() {
		// Returns every enricher in the work unit, not only those of the step's entity.
		return getWorkUnit() == null ? Collections.<AbstractEnricher> emptyList() : getWorkUnit().getObjects(AbstractEnricher.class, null);
	}
}
