/*
 * Mirrors a toggle action's checked state to whether any watched form property is editable. The
 * constructor adds a "readOnly" listener to the field metadata of each property name, and the
 * handler sets checked to the inverse of the combined read-only state. While it does so, the
 * isSynchronizing flag stops onChecked and onUnchecked from reaching the subclass hooks, so only
 * user toggles run doOnChecked or doOnUnchecked. dispose() must be called to remove the listeners
 * again.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.ui.commons.util.actions.ToggleAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

/** A {@link ToggleAction} which syncronizes its checked state with the read-only state of a {@link FormField} or
 * {@link CheckableFormFieldLabel}. */
public abstract class ReadOnlySynchronizingToggleAction extends ToggleAction {

	private final Set<String> propertyNames;
	private final FormModel formModel;

	public ReadOnlySynchronizingToggleAction(CheckableFormFieldLabel formLabel) {
		// A label is synchronized with the field it labels, through that field's property names
		// and form model.
		this(formLabel.getLabelFor());
	}

	public ReadOnlySynchronizingToggleAction(FormField formField) {
		this(formField.getPropertyNames(), formField.getFormModel());
	}

	public ReadOnlySynchronizingToggleAction(Set<String> propertyNames, FormModel formModel) {
		super((String) null);
		this.propertyNames = SetUtil.immutableCopy(propertyNames);
		this.formModel = formModel;

		for (String propertyName : propertyNames) {
			// readOnlyChangeHandler is already set here, because field initializers run before the
			// constructor body even though the field is declared further down.
			formModel.getFieldMetadata(propertyName).addPropertyChangeListener("readOnly", readOnlyChangeHandler);
		}
	}

	public void dispose() {
		for (String propertyName : propertyNames) {
			formModel.getFieldMetadata(propertyName).removePropertyChangeListener("readOnly", readOnlyChangeHandler);
		}
	}

	/**
	 * Returns true only when every property is read-only, and also when the set is empty; so the
	 * action ends up checked as soon as at least one property is editable.
	 */
	protected boolean getReadOnlyState() {
		for (String propertyName : propertyNames) {
			if (!formModel.getFieldMetadata(propertyName).isReadOnly()) {
				return false;
			}
		}
		return true;
	}

	private final PropertyChangeListener readOnlyChangeHandler = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if ("readOnly".equals(evt.getPropertyName())) {
				try {
					// The flag marks checked-state changes that come from the model, and the
					// finally block clears it even if setChecked throws.
					isSynchronizing = true;
					setChecked(!getReadOnlyState());
				} finally {
					isSynchronizing = false;
				}
			}
		}
	};

	private boolean isSynchronizing;

	@Override
	protected final void onUnchecked() {
		// Skipping during synchronization keeps a model-driven change from being fed back into the
		// model as if the user had toggled it.
		if (!isSynchronizing) {
			doOnUnchecked();
		}
	}

	@Override
	protected final void onChecked() {
		if (!isSynchronizing) {
			doOnChecked();
		}
	}

	protected abstract void doOnUnchecked();

	protected abstract void doOnChecked();

	/** @return The form model passed in the construction of this action. */
	public FormModel getFormModel() {
		return this.formModel;
	}

	/** @return The property names passed in the construction of this action. */
	public Set<String> getPropertyNames() {
		return this.propertyNames;
	}
}
