/*
 * Adds an enrichment step and then validation to the base form model, run when a property changes,
 * a field is left, the form object is replaced, or a manual call is made. Each path first calls
 * enrich, which asks the Enricher for new property values, writes them back with change reactions
 * suspended, and returns the keys it wrote. Validation then covers the changed plus enriched
 * properties, or the whole object when the property set is null. Commit persists through the
 * subclass's doPersist before the base commit runs. The enriching flag and
 * suspendEnrichAndValidateOnChange are the shared state that gates these reactions.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.ChangeTrigger;
import com.drarara.mdm.dataui.binding.ObservablePropertyAccessStrategy;
import com.drarara.mdm.dataui.binding.enrichment.Enricher;
import com.drarara.mdm.dataui.binding.form.DefaultFormModel;
import com.drarara.mdm.dataui.binding.validation.Validator;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IObservableValue;

public abstract class AbstractDataEditingFormModel extends DefaultFormModel implements DataEditingFormModel {

	/**
	 * Used by enrich; while it is null, enrichment is skipped and enrich returns an empty set.
	 */
	private Enricher enricher;

	/**
	 * Starts true; setEnriching changes it and fires ENRICHING_PROPERTY.
	 */
	private boolean enriching = true;

	// Control when to enrich and validate on change
	// if true : do nothing, wait next manual call
	// if false : validate and enrich can react when using formModel.setValue or
	// value change on field with lazy setting.
	private boolean suspendEnrichAndValidateOnChange = false;

	public AbstractDataEditingFormModel(final ObservablePropertyAccessStrategy propertyAccessStrategy) {
		super(propertyAccessStrategy);
	}

	@Override
	public void setEnricher(final Enricher enricher) {
		this.enricher = Assert.assertArgumentNotNull(enricher, "enricher");
	}

	@Override
	public void setFormObject(final Object formObject) {
		super.setFormObject(formObject);
		// Replacing the object runs a full save-trigger pass, so derived values and errors match
		// the new row at once.
		this.enrichAndValidateOnSave();
	}

	@Override
	public Enricher getEnricher() {
		return this.enricher;
	}

	@Override
	public void setEnriching(final boolean enriching) {
		// Equal values return early, so listeners see an event only on a real change.
		if (this.enriching != enriching) {
			final boolean oldEnriching = this.enriching;
			this.enriching = enriching;
			firePropertyChange(DataEditingFormModel.ENRICHING_PROPERTY, oldEnriching, enriching);
		}
	}

	@Override
	public boolean isEnriching() {
		return this.enriching;
	}

	/**
	 * Writing through the observable values would normally reach formPropertyValueChanged and
	 * start another enrich and validate pass for each key. The flag is raised to stop that
	 * recursion. The previous value is restored in finally rather than forced to false, so an
	 * outer suspension survives and a throwing setValue does not leave reactions off.
	 */
	private void applyValueChangesFromEnrichment(final Map<String, Object> newValues) {
		boolean saved = this.suspendEnrichAndValidateOnChange;
		this.suspendEnrichAndValidateOnChange = true;

		try {
			logger.debug("Applying enrichment changes {}", newValues);
			for (final Map.Entry<String, Object> entry : newValues.entrySet()) {
				getObservableValue(entry.getKey()).setValue(entry.getValue());
			}
		} finally {
			this.suspendEnrichAndValidateOnChange = saved;
		}
	}

	@Override
	@SuppressWarnings("null")
	protected final void doCommit() {
		// If doPersist throws, the base commit is never reached.
		doPersist();
		super.doCommit();
	}

	protected abstract void doPersist();

	@Override
	public void revert() {
		super.revert();
	}

	/**
	 * A null changedProperties means the whole object is enriched. The result is empty when
	 * enriching is off, no enricher is set, or there is no form object.
	 */
	private Set<String> enrich(final Set<String> changedProperties, final ChangeTrigger trigger) {
		if (isEnriching()) {
			final Enricher enricher = getEnricher();
			if ((enricher != null) && (getFormObject() != null)) {
				Map<String, Object> newValues = null;
				if (changedProperties != null) {
					newValues = enricher.enrich(getFormObject(), changedProperties, trigger);
				} else {
					newValues = enricher.enrich(getFormObject(), trigger);
				}

				applyValueChangesFromEnrichment(newValues);
				return newValues.keySet();
			}
		}
		return Collections.emptySet();
	}

	protected void validateAfterPropertiesChanged(final Set<String> formProperties, final ChangeTrigger trigger) {
		if (isValidating()) {
			// Clear errors from transient validation
			getValidationModel().updateModel(getBindingValidationResult());

			final Validator validator = getValidator();
			if (validator != null) {
				if (formProperties != null) {
					getValidationModel().updateModel(validator.validate(getFormObject(), formProperties, trigger));
				} else {
					getValidationModel().updateModel(validator.validate(getFormObject(), trigger));
				}
			}
		}
	}

	@Override
	protected void postProcessNewObservableValue(final String propertyName, final IObservableValue observableValue) {
	}

	@Override
	protected void formPropertyValueChanged(final String propertyName) {
		if (!suspendEnrichAndValidateOnChange) {
			// For example, a user edits "price" and the enricher returns {"total": 12}; validation
			// then runs on {price, total} with ON_VALUE_CHANGE.
			final Set<String> changedProperties = Collections.singleton(propertyName);
			final Set<String> enrichedProperties = this.enrich(changedProperties, ChangeTrigger.ON_VALUE_CHANGE);
			this.validateAfterPropertiesChanged(SetUtil.union(changedProperties, enrichedProperties),
					ChangeTrigger.ON_VALUE_CHANGE);
		}
	}

	@Override
	public void enrichAndValidateOnFieldExit(final Set<String> changedProperties) {
		final Set<String> enrichedProperties = this.enrich(changedProperties, ChangeTrigger.ON_FIELD_EXIT);
		this.validateAfterPropertiesChanged(SetUtil.union(changedProperties, enrichedProperties),
				ChangeTrigger.ON_FIELD_EXIT);
	}

	@Override
	public void enrichAndValidateOnSave() {
		// Null property sets select the whole-object overloads of both the enricher and the
		// validator.
		this.enrich(null, ChangeTrigger.ON_SAVE);
		this.validateAfterPropertiesChanged(null, ChangeTrigger.ON_SAVE);
	}

	@Override
	public void enrichManual() {
		// Enriches only; no validation follows.
		this.enrich(null, ChangeTrigger.MANUAL);
	}

	@Override
	public void validateManual() {
		validate();
	}
}
