package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A step showing a tab or a section of a form on the record chosen in its parent step.
 */
public class FormStep extends AbstractStep {

	/**
	 * Creates a new FormStep in the given object manager, or rebuilds a loaded one.
	 */
	public FormStep(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "FormStepReferencesForm", type = RefType.NULLABLE_REF)
	public Form getForm() {
		// Null when the step shows no particular form.
		return getRef("form");
	}

	public void setForm(final Form pForm) {
		setRef("form", pForm);
	}

	/**
	 * @return the objects of the model that form may be set to
	 */
	public List<Form> getFormCandidates() {
		// Outside a work unit there is nothing to choose from, so the list is empty rather than
		// null.
		return getWorkUnit() == null ? Collections.<Form> emptyList() : getWorkUnit().getObjects(Form.class, null);
	}

	@MdaRef(name = "FormStepReferencesFormTab", type = RefType.NULLABLE_REF)
	public FormTab getFormTab() {
		return getRef("formTab");
	}

	public void setFormTab(final FormTab pFormTab) {
		setRef("formTab", pFormTab);
	}

	/**
	 * @return the objects of the model that formTab may be set to
	 */
	public List<FormTab> getFormTabCandidates() {
		return getWorkUnit() == null ? Collections.<FormTab> emptyList() : getWorkUnit().getObjects(FormTab.class, null);
	}

	@MdaRef(name = "FormStepReferencesFormSection", type = RefType.NULLABLE_REF)
	public FormSection2 getFormSection() {
		return getRef("formSection");
	}

	public void setFormSection(final FormSection2 pFormSection) {
		setRef("formSection", pFormSection);
	}

	/**
	 * @return the objects of the model that formSection may be set to
	 */
	public List<FormSection2> getFormSectionCandidates() {
		return getWorkUnit() == null ? Collections.<FormSection2> emptyList() : getWorkUnit().getObjects(FormSection2.class, null);
	}

	/**
	 * @return the reference form field configs whose formStep is this FormStep, read-only
	 */
	public List<ReferenceFormFieldConfig> getReferenceFormFieldConfigs() {
		return getRefList("referenceFormFieldConfigs");
	}

	/**
	 * @return the form step enrichers whose formStep is this FormStep, read-only
	 */
	public List<FormStepEnricher> getFormStepEnrichers() {
		return getRefList("formStepEnrichers");
	}

	/**
	 * @return the form step validations whose formStep is this FormStep, read-only
	 */
	public List<FormStepValidation> getFormStepValidations() {
		return getRefList("formStepValidations");
	}

	/**
	 * Creates a ReferenceFormFieldConfig owned by this FormStep.
	 */
	public ReferenceFormFieldConfig addReferenceFormFieldConfig() {
		final ReferenceFormFieldConfig newReferenceFormFieldConfig = new ReferenceFormFieldConfig(getObjMgr());
		newReferenceFormFieldConfig.setFormStep(this);
		return newReferenceFormFieldConfig;
	}

	/**
	 * Removes the given ReferenceFormFieldConfig, and the objects it owns, from the model (nothing for null).
	 */
	public void removeReferenceFormFieldConfig(final ReferenceFormFieldConfig pReferenceFormFieldConfig) {
		if (pReferenceFormFieldConfig != null) {
			pReferenceFormFieldConfig.remove();
		}
	}

	/**
	 * Null when the step has no parent collection step, or when that step gives no entity.
	 */
	@Override
	public Entity getStepEntity() {
		return getParentCollectionStep() == null ? null : getParentCollectionStep().getCollectionEntity();
	}

	/**
	 * Gives the step a config for each enricher of its entity, and removes those of enrichers that
	 * no longer exist.
	 */
	public void synchronizeFormStepEnrichers() {
		// Enrichers are matched one for one. Each config consumes one occurrence of its enricher,
		// and a config whose enricher is already taken or gone is removed. With no entity, every
		// config is removed.
		final Entity entity = getStepEntity();
		// Works on a copy, so the entity's own enricher list is never changed.
		final List<AbstractEnricher> enrichers = entity == null ? new ArrayList<AbstractEnricher>() : new ArrayList<>(entity.getEnrichers());
		// Iterates a copy because removing a config changes the step's list of configs.
		for (final FormStepEnricher config : new ArrayList<>(getFormStepEnrichers())) {
			// After this loop, the list holds only the enrichers that have no config yet.
			if (!enrichers.remove(config.getEnricher())) {
				config.remove();
			}
		}
		for (final AbstractEnricher enricher : enrichers) {
			final FormStepEnricher config = new FormStepEnricher(getObjMgr());
			config.setFormStep(this);
			config.setEnricher(enricher);
			// New configs run on data change only. Form open and button click stay off.
			config.setExecutedOnDataChange(true);
		}
	}

	/**
	 * Gives the step a config for each validation of its entity, and removes those of validations
	 * that no longer exist.
	 */
	public void synchronizeFormStepValidations() {
		// A validation is identified by its type and name together. A config is kept only when an
		// equal key is found and taken from the list, so a second config for the same key is
		// removed. With no entity, all are removed.
		final Entity entity = getStepEntity();
		final List<Entity.ValidationKey> keys = entity == null ? new ArrayList<Entity.ValidationKey>() : entity.getValidationKeys();
		for (final FormStepValidation validation : new ArrayList<>(getFormStepValidations())) {
			// A fresh key is built from the config's type and name, so the match depends on how
			// ValidationKey compares.
			if (!keys.remove(new Entity.ValidationKey(validation.getValidationType(), validation.getValidationName()))) {
				validation.remove();
			}
		}
		// The keys left here have no config yet.
		for (final Entity.ValidationKey key : keys) {
			final FormStepValidation validation = new FormStepValidation(getObjMgr());
			validation.setFormStep(this);
			validation.setValidationType(key.getType());
			validation.setValidationName(key.getName());
			// New configs run on data change only, as for enrichers.
			validation.setExecutedOnDataChange(true);
		}
	}
}
