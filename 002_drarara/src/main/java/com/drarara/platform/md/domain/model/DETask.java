package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collection;
import java.util.List;

/**
 * A task of a data-entry workflow: which business object views it edits, and when it runs
 * enrichers and validations.
 */
public class DETask extends HumanTask {

	/**
	 * Creates a new DETask in the given object manager, or rebuilds a loaded one.
	 */
	public DETask(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isOverrideBOViews() {
		// A flag that was never set reads as false, since only Boolean.TRUE counts.
		return Boolean.TRUE.equals(get("overrideBOViews"));
	}

	public void setOverrideBOViews(final boolean pOverrideBOViews) {
		set("overrideBOViews", pOverrideBOViews);
	}

	/**
	 * @return the detask enrichments whose DETask is this DETask, read-only
	 */
	public List<DETaskEnrichment> getDETaskEnrichments() {
		return getRefList("DETaskEnrichments");
	}

	/**
	 * @return the detask validations whose DETask is this DETask, read-only
	 */
	public List<DETaskValidation> getDETaskValidations() {
		return getRefList("DETaskValidations");
	}

	/**
	 * @return the detask boviews whose DETask is this DETask, read-only
	 */
	public List<DETaskBOView> getBOViews() {
		return getRefList("BOViews");
	}

	/**
	 * Creates a DETaskBOView owned by this DETask.
	 */
	public DETaskBOView addDETaskBOView() {
		// The view is created in this task's object manager, and setting its owner is what lists
		// it in getBOViews.
		final DETaskBOView newDETaskBOView = new DETaskBOView(getObjMgr());
		newDETaskBOView.setDETask(this);
		return newDETaskBOView;
	}

	/**
	 * Removes the given DETaskBOView, and the objects it owns, from the model (nothing for null).
	 */
	public void removeDETaskBOView(final DETaskBOView pDETaskBOView) {
		if (pDETaskBOView != null) {
			pDETaskBOView.remove();
		}
	}

	/**
	 * Runs the given enricher in this task on the given trigger.
	 */
	public DETaskEnrichment configureEnrichment(final AbstractEnricher pEnricher, final DEWorkflowTaskTrigger pTrigger) {
		// A task keeps at most one enrichment per enricher: an existing one only gets its trigger
		// changed. pEnricher must not be null once any enrichment exists.
		for (final DETaskEnrichment enrichment : getDETaskEnrichments()) {
			if (pEnricher.equals(enrichment.getEnricher())) {
				enrichment.setTrigger(pTrigger);
				return enrichment;
			}
		}
		final DETaskEnrichment enrichment = new DETaskEnrichment(getObjMgr());
		enrichment.setDETask(this);
		enrichment.setEnricher(pEnricher);
		enrichment.setTrigger(pTrigger);
		return enrichment;
	}

	/**
	 * Runs a validation in this task on the given trigger. The object of the validation depends on
	 * its type: the unique key, plug-in validator or check constraint, or the attribute for
	 * mandatory, list-of-values and foreign key validations.
	 */
	public DETaskValidation addDETaskValidation(final ValidationType pType, final UniqueKey pUniqueKey,
			final PluginValidator pPluginValidator, final CheckConstraint pCheckConstraint, final AbstractAttribute pAttribute,
			final DEWorkflowTaskTrigger pTrigger) {
		// Unlike configureEnrichment, nothing is looked up, so the same arguments given twice make
		// two validations.
		final DETaskValidation validation = new DETaskValidation(getObjMgr());
		validation.setDETask(this);
		validation.setValidationType(pType);
		// Only the name derived from the validated object is stored; the object itself is not
		// referenced.
		validation.setValidationName(ModelUtils.validationName(pUniqueKey, pPluginValidator, pCheckConstraint, pAttribute));
		validation.setTrigger(pTrigger);
		return validation;
	}

	public void removeDETaskEnrichment(final Collection<? extends DETaskEnrichment> pEnrichments) {
		// An empty collection removes nothing; a null one throws.
		for (final DETaskEnrichment enrichment : pEnrichments) {
			enrichment.remove();
		}
	}

	public void removeDETaskValidation(final Collection<? extends DETaskValidation> pValidations) {
		for (final DETaskValidation validation : pValidations) {
			validation.remove();
		}
	}

}
