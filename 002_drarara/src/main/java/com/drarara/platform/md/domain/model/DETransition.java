package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collection;
import java.util.List;

/**
 * A transition of a data-entry workflow, and the enrichers and validations it runs.
 */
public class DETransition extends HumanTaskTransition {

	/**
	 * Creates a new DETransition in the given object manager, or rebuilds a loaded one.
	 */
	public DETransition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * @return the detransition enrichments whose DETransition is this DETransition, read-only
	 */
	public List<DETransitionEnrichment> getDETransitionEnrichments() {
		// Filled by the ownership reference of DETransitionEnrichment, whose inverse is
		// "DETransitionEnrichments".
		return getRefList("DETransitionEnrichments");
	}

	/**
	 * @return the detransition validations whose DETransition is this DETransition, read-only
	 */
	public List<DETransitionValidation> getDETransitionValidations() {
		return getRefList("DETransitionValidations");
	}

	/**
	 * Runs (or not) the given enricher on this transition.
	 */
	public DETransitionEnrichment addDETransitionEnrichment(final AbstractEnricher pEnricher, final boolean pExecute) {
		// Nothing is looked up, so calling twice for one enricher gives two enrichments. With
		// pExecute false, the enricher is recorded as not run.
		final DETransitionEnrichment enrichment = new DETransitionEnrichment(getObjMgr());
		enrichment.setDETransition(this);
		enrichment.setEnricher(pEnricher);
		enrichment.setExecute(pExecute);
		return enrichment;
	}

	/**
	 * Runs a validation on this transition with the given behavior; see
	 * {@link DETask#addDETaskValidation}.
	 */
	public DETransitionValidation addDETransitionValidation(final ValidationType pType, final UniqueKey pUniqueKey,
			final PluginValidator pPluginValidator, final CheckConstraint pCheckConstraint, final AbstractAttribute pAttribute,
			final ValidationBehavior pBehavior) {
		// Transition validations carry a behavior where task validations carry a trigger.
		final DETransitionValidation validation = new DETransitionValidation(getObjMgr());
		validation.setDETransition(this);
		validation.setValidationType(pType);
		validation.setValidationName(ModelUtils.validationName(pUniqueKey, pPluginValidator, pCheckConstraint, pAttribute));
		validation.setBehavior(pBehavior);
		return validation;
	}

	public void removeDETransitionEnrichment(final Collection<? extends DETransitionEnrichment> pEnrichments) {
		// An empty collection removes nothing; a null one throws.
		for (final DETransitionEnrichment enrichment : pEnrichments) {
			enrichment.remove();
		}
	}

	public void removeDETransitionValidation(final Collection<? extends DETransitionValidation> pValidations) {
		// An empty collection removes nothing; a null one throws.
		for (final DETransitionValidation validation : pValidations) {
			validation.remove();
		}
	}
}
