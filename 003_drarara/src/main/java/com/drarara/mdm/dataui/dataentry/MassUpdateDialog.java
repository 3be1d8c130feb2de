/*
 * Dialog that edits many data rows at once through one form bound to a MassUpdateDataRows backing
 * object. A shared property access strategy feeds both the form model and the field factory. For
 * each field property, the factory registers a boolean override value and gives the field a
 * checkable label. After the controls are built, every field is made read-only. Checking a label
 * makes the field's properties writable, clears them and sets their override flags. Unchecking
 * makes them read-only again, restores their original value and clears the flags.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.binding.form.AbstractFormModel;
import com.drarara.mdm.dataui.binding.form.DefaultFormModel;
import com.drarara.mdm.dataui.binding.form.FieldMetadata;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.binding.value.AbstractPropertyChangePublisher;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ComplexAttributeDescriptor;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.ReferenceAttributeDescriptor;
import com.drarara.mdm.dataui.bo.binding.MassUpdateDataRowsPropertyAccessStrategy;
import com.drarara.mdm.dataui.bo.form.HierarchyDataFormContainer;
import com.drarara.mdm.dataui.bo.form.LayoutSwitchingDataFormDialog;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabel;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.form.field.support.CheckableFormFieldLabel;
import com.drarara.mdm.dataui.bo.form.field.support.DefaultFormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.support.ReadOnlySynchronizingToggleAction;
import com.drarara.mdm.dataui.dataentry.fields.ManyValuesFormFieldWrapper;
import com.drarara.mdm.dataui.dataentry.fields.MassUpdateComplexFormField;
import com.drarara.mdm.dataui.dataentry.fields.ReferencePickerFormField;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.platform.runtime.activity.dataentry.MassUpdateDataRows;

import java.util.Map;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * <p><code>MassUpdateDialog</code> is a dialog for updating several data rows at once.</p>
 * <p>Each field is read-only until its label checkbox is checked.</p>
 *
 */
public final class MassUpdateDialog extends LayoutSwitchingDataFormDialog {

	/**
	 * Prefix of the extra boolean form properties that record whether the user chose to override a
	 * property.
	 */
	private static final String PROPERTY_OVERRIDE_PROPERTY_PREFIX = "override";
	private final MassUpdateDataRowsPropertyAccessStrategy propertyAccessStrategy;
	
	private final FormViewDescriptor formViewDescriptor;
	private final FormModel formModel;

	
	/**
	 * Field metadata for an override flag. It is never read-only and always enabled, because the
	 * setters ignore their arguments. Its dirty state is the flag's current value.
	 */
	private class PropertyOverrideMetadata extends AbstractPropertyChangePublisher implements FieldMetadata {
		
		private IObservableValue propertyOverrideObservableValue;

		public PropertyOverrideMetadata(IObservableValue propertyOverrideObservableValue) {
			this.propertyOverrideObservableValue = propertyOverrideObservableValue;
		
			propertyOverrideObservableValue.addValueChangeListener(new IValueChangeListener() {
				@Override
				public void handleValueChange(ValueChangeEvent event) {
					// The flag is boolean, so the state before the change is the opposite of the
					// current one. For example, a change to true fires dirty from false to true.
					PropertyOverrideMetadata.this.firePropertyChange("dirty", !isDirty(), isDirty());
					
				}
			});
		}
		
		
		
		@Override
		public boolean isReadOnly() {
			return false;
		}


		@Override
		public void setReadOnly(boolean readOnly) {
			// ignored
		}


		@Override
		public boolean isEnabled() {
			return true;
		}


		@Override
		public void setEnabled(boolean enabled) {
			// ignored
		}


		@Override
		public boolean isDirty() {
			return (Boolean) propertyOverrideObservableValue.getValue();
		}


		@Override
		public Class<?> getPropertyType() {
			return boolean.class;
		}
		
	}

	/**
	 * Builds the override property name as the override prefix followed by the property name as
	 * returned by StringUtils.capitalize. The name is used both to register the flag and to look
	 * it up from the label handlers.
	 */
	private static String getPropertyOverridePropertyName(String propertyName) {
		return new StringBuilder(PROPERTY_OVERRIDE_PROPERTY_PREFIX).append(StringUtils.capitalize(propertyName)).toString();
	}
	
	private class MassUpdateFormFieldFactory extends DefaultFormFieldFactory implements FormFieldLabelFactory {

		@Override
		public FormFieldLabel createFormFieldLabel(final FormField formField) {
			CheckableFormFieldLabel fflabel = new CheckableFormFieldLabel(formField);
			if (!(formField.getAttributeDescriptor() instanceof ComplexAttributeDescriptor)) {
				// Complex attributes get a checkable label but no selection handler. Their nested
				// fields come from this same factory through MassUpdateComplexFormField, so those
				// nested fields get their own checkable labels.
				ReadOnlySynchronizingToggleAction selectionHandler = new ReadOnlySynchronizingToggleAction(formField) {
					
					@Override
					protected void doOnChecked() {
						for (String propertyName : formField.getPropertyNames()) {
							formModel.getFieldMetadata(propertyName).setReadOnly(false);
							// Metadata may stay read-only after setReadOnly(false). In that case
							// the property is neither cleared nor flagged as overridden.
							if (!formModel.getFieldMetadata(propertyName).isReadOnly()) {
								// Reset to null the following property
								// If the original value is MANY_VALUES then reset to null at the backing object level
								if (propertyAccessStrategy.getOriginalValue(propertyName) == MassUpdateDataRows.MANY_VALUES) {
									propertyAccessStrategy.setPropertyValue(propertyName, null);
								} else {
									formModel.getObservableValue(propertyName).setValue(null);
								}
								formModel.getObservableValue(getPropertyOverridePropertyName(propertyName)).setValue(true);
							}
						}
						formField.requestFocus();
					}
					
					@Override
					protected void doOnUnchecked() {
						for (String propertyName : formField.getPropertyNames()) {
							formModel.getFieldMetadata(propertyName).setReadOnly(true);
							// The marker is put back on the backing object because reverting the
							// form model would not restore it. Other properties are reverted to
							// their original value.
							if (propertyAccessStrategy.getOriginalValue(propertyName) == MassUpdateDataRows.MANY_VALUES) {
								propertyAccessStrategy.setPropertyValue(propertyName, MassUpdateDataRows.MANY_VALUES);
							} else {
								formModel.revert(propertyName);
							}
							formModel.getObservableValue(getPropertyOverridePropertyName(propertyName)).setValue(false);
						}
					}
				};
				fflabel.setCheckboxSelectionHandler(selectionHandler);
			}
			
			return fflabel;
		}

		@Override
		public FormField createFormField(AttributeDescriptor attributeDescriptor, BindingFactory bindingFactory) {
			FormField ff = super.createFormField(attributeDescriptor, bindingFactory);
			
			// Override flags can be registered only when the field's model is an
			// AbstractFormModel. Each one starts as false, and properties that already have a flag
			// are skipped, so creating a field again adds no duplicate.
			if (ff.getFormModel() instanceof AbstractFormModel) {
				AbstractFormModel formModel = (AbstractFormModel) ff.getFormModel();
				for (String propertyName : ff.getPropertyNames()) {
					String propertyOverridePropertyName = getPropertyOverridePropertyName(propertyName);
					if (!formModel.hasObservableValue(propertyOverridePropertyName)) {
						IObservableValue propertyOverrideValue = new WritableValue(false, boolean.class);
						formModel.add(propertyOverridePropertyName, propertyOverrideValue, new PropertyOverrideMetadata(propertyOverrideValue));
					}
				}
			}
			
			// Complex attributes, and attributes whose select expression the backing rows report
			// as equal-valued, are returned unwrapped. All others are wrapped by
			// ManyValuesFormFieldWrapper.
			if (attributeDescriptor instanceof ComplexAttributeDescriptor || getMassUpdateDataRows().isEqualValueExpression(attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString())) {
				return ff;
			} else {
				ManyValuesFormFieldWrapper wrapper = new ManyValuesFormFieldWrapper(ff);
				return wrapper;
			}
		}
		
		@Override
		protected FormField doCreateReferenceDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> fieldProperties, BindingFactory bindingFactory) {
			// The reference picker is given the backing rows' load id, and its filtering is turned
			// off.
			ReferencePickerFormField ff = new ReferencePickerFormField((ReferenceAttributeDescriptor)attribute, bindingFactory, fieldProperties, getMassUpdateDataRows().getLoadId());
			ff.setReferencePickerFilteringEnabled(false);
			return ff;
		}
		
		@Override
		protected FormField doCreateComplexDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> fieldProperties, BindingFactory bindingFactory) {
			// This factory is passed as both the field factory and the label factory, so nested
			// complex fields follow the same override rules.
			return new MassUpdateComplexFormField((ComplexAttributeDescriptor)attribute, bindingFactory, fieldProperties, this, this);
		}
		
		
	}
	
	// Creation
	
	/**
	 * Creates a new dialog for the given mass update data rows.
	 * <p>The given view descriptor defines the layout of the dialog form.</p>
	 * @param parentShell the parent shell for the dialog.
	 * @param massUpdateDataRows the backing bean for the dialog form.
	 * @param formViewDescriptor the view descriptor for the dialog.
	 */
	public MassUpdateDialog(final Shell parentShell, MassUpdateDataRows massUpdateDataRows, FormViewDescriptor formViewDescriptor) {
		super(parentShell);
	
		this.formViewDescriptor = formViewDescriptor;
		// The strategy is kept in a field as well as inside the form model, because the label
		// handlers need its original values and direct backing writes.
		this.propertyAccessStrategy = new MassUpdateDataRowsPropertyAccessStrategy(formViewDescriptor.getExpressionDescriptors(),massUpdateDataRows);
		this.formModel = new DefaultFormModel(propertyAccessStrategy);
		
		
		setTitle(getMessage("MassUpdateDialog_Title"));
		
		MassUpdateFormFieldFactory formFieldFactory = new MassUpdateFormFieldFactory();
		// The form is built with this factory for fields and labels. Attributes are chosen by the
		// mass update predicate, using the data access security provider from the dialog's
		// security context.
		setForm(new HierarchyDataFormContainer(formModel, formViewDescriptor, formFieldFactory,formFieldFactory,new MassUpdateAttributeInclusionPredicate(getSecurityContext()
				.getDataAccessSecurityProvider())));
	}
	
	@Override
	protected Control createFormControl(Composite parent) {
		// Fields can be locked only after the superclass has created the form's controls and
		// fields. Until its label is checked, each field stays read-only.
		Control control = super.createFormControl(parent);
		
		// Set all properties to read-only
		for (String property : getForm().getFormModel().getFieldNames()) {
			getForm().getFormModel().getFieldMetadata(property).setReadOnly(true);
		}
		
		return control;
	}
	
	public MassUpdateDataRows getMassUpdateDataRows() {
		return propertyAccessStrategy.getBackingObject();
	}

	/**
	 * Returns the view descriptor used to create the dialog form.
	 * @return the view descriptor used to create the dialog form.
	 */
	public FormViewDescriptor getFormViewDescriptor() {
		return this.formViewDescriptor;
	}


}
