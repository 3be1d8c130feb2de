/*
 * Builds a three-column form from properties metadata, with one row per property in index order,
 * and binds each input widget to a typed WritableValue that is kept in a map by property name. The
 * metadata picks the widget: a combo for a list of values, a check box for Boolean, a secret field
 * for Secret, a read-only text with a picker wizard for Roles, and otherwise a text field that
 * converts through the metadata's fromString and toString. Mandatory properties get the same
 * validator in both binding directions, and the decorations show its errors beside the widget.
 * Callers run createControl first, then read the model values through getObservedValuesMap, and
 * call dispose to release them.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.notifications.message.Roles;
import com.drarara.notifications.secret.NotificationServerSecretContextFactory;
import com.drarara.notifications.server.PropertiesMetadata;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.secrets.Secret;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.secrets.SecretField;
import com.drarara.ui.commons.util.secrets.SecretFieldFactory;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PropertiesFormBuilder {

	private final String pluginId;
	private final PropertiesMetadata propertiesMetadata;
	private final IWidgetToolkit toolkit;
	private final DataBindingContext dataBindingContext;
	private final SecretFieldFactory secretFieldFactory;

	/**
	 * Filled by createFormControlsForProperty with one model value per property name, and iterated
	 * by dispose.
	 */
	private final Map<String, IObservableValue<Object>> observedValuesMap = new HashMap<String, IObservableValue<Object>>();

	public PropertiesFormBuilder(final String pluginId, final PropertiesMetadata propertiesMetadata,
			final IWidgetToolkit toolkit, final DataBindingContext dataBindingContext) {
		this.pluginId = pluginId;
		this.propertiesMetadata = propertiesMetadata;
		this.toolkit = toolkit;
		this.dataBindingContext = dataBindingContext;

		// Built once per builder from the core secrets management service and reused for every
		// Secret property.
		this.secretFieldFactory = new SecretFieldFactory(
				CoreServicesLocator.instance().getSecretsManagementService());
	}

	public void createControl(final Composite pageComposite) {
		final Composite formComposite = this.toolkit.createComposite(pageComposite);
		// The columns hold the label, the input and an optional edit or picker button. Inputs
		// without a button span two columns so that each row fills all three.
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(formComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(formComposite);

		// A single validator instance serves every mandatory property, which works because it
		// keeps no state.
		final MandatoryValidator mandatoryValidator = new MandatoryValidator();

		// Sorts on getIndex, so rows follow the metadata order rather than the order of the name
		// collection. For example, names with indexes 2, 0 and 1 are laid out as the index-0
		// property, then index 1, then index 2.
		final List<String> sortedProperties = propertiesMetadata.getPropertyNames().stream()
				.sorted(Comparator.comparing(propertiesMetadata::getIndex)).collect(Collectors.toList());

		for (final String propertyName : sortedProperties) {
			createFormControlsForProperty(propertyName, formComposite, mandatoryValidator);
		}
	}

	private void createFormControlsForProperty(final String propertyName, final Composite formComposite,
			final MandatoryValidator mandatoryValidator) {
		final String propertyLabel = propertiesMetadata.getLabel(propertyName);
		final Label label = createPropertyLabel(propertyName, formComposite, propertyLabel);
		GridDataFactory.fillDefaults().applyTo(label);

		final Class<?> propertyClass = propertiesMetadata.getPropertyClass(propertyName);
		// The model starts as null, typed with the property class. For a mandatory property, the
		// initial model-to-target update passes that null to the mandatory validator.
		final WritableValue value = new WritableValue(null, propertyClass);
		observedValuesMap.put(propertyName, value);

		// When these stay null, bindValue uses default strategies, so non-mandatory properties get
		// no validation.
		UpdateValueStrategy<Object, Object> targetToModel = null;
		UpdateValueStrategy<Object, Object> modelToTarget = null;
		if (propertiesMetadata.isMandatory(propertyName)) {
			targetToModel = new UpdateValueStrategy().setAfterConvertValidator(mandatoryValidator);
			modelToTarget = new UpdateValueStrategy().setAfterConvertValidator(mandatoryValidator);
		}

		// The list-of-values check comes first, so a property with values always gets a combo,
		// whatever its class.
		final List<String> lovValues = propertiesMetadata.getLovValues(propertyName);
		if (lovValues != null) {
			IObservableValue<Object> targetObservable = createLovFormControls(formComposite, lovValues);
			ControlDecorationSupport.create(
					dataBindingContext.bindValue(targetObservable, value, targetToModel, modelToTarget),
					SWT.LEFT | SWT.TOP);
		} else if (Boolean.class.equals(propertyClass)) {
			IObservableValue<Object> targetObservable = createBooleanFormControls(formComposite);
			ControlDecorationSupport.create(
					dataBindingContext.bindValue(targetObservable, value, targetToModel, modelToTarget),
					SWT.LEFT | SWT.TOP);
		} else if (Secret.class.equals(propertyClass)) {
			// Secret fields are bound inside the helper with default strategies, so they get
			// neither the mandatory validator nor a control decoration.
			createSecretPropertyFormControls(formComposite, value, propertyLabel);
		} else if (Roles.class.equals(propertyClass)) {
			IObservableValue<Object> targetObservable = createRolesFormControls(formComposite);
			ControlDecorationSupport.create(
					dataBindingContext.bindValue(targetObservable, value, targetToModel, modelToTarget),
					SWT.LEFT | SWT.TOP);
		} else {
			// The text path needs real strategy objects because createTextBasedFormControls
			// installs its converters on them. For a mandatory property, the converters join the
			// strategies that already carry the validator.
			if (targetToModel == null) {
				targetToModel = new UpdateValueStrategy();
				modelToTarget = new UpdateValueStrategy();
			}

			IObservableValue<Object> targetObservable = createTextBasedFormControls(propertyName, formComposite,
					propertyClass, propertyLabel, targetToModel, modelToTarget);
			ControlDecorationSupport.create(
					dataBindingContext.bindValue(targetObservable, value, targetToModel, modelToTarget),
					SWT.LEFT | SWT.TOP);
		}
	}

	private IObservableValue<Object> createTextBasedFormControls(final String propertyName,
			final Composite formComposite, final Class<?> propertyClass, final String propertyLabel,
			final UpdateValueStrategy<Object, Object> targetToModel,
			final UpdateValueStrategy<Object, Object> modelToTarget) {
		// Both converters delegate to the metadata's string conversion for this property, so the
		// text field always holds strings while the model holds propertyClass values.
		final IConverter<Object, Object> fromStringConverter = new Converter<Object, Object>(String.class,
				propertyClass) {
			@Override
			public Object convert(final Object fromObject) {
				return propertiesMetadata.fromString(propertyName, (String) fromObject);
			}
		};
		final IConverter<Object, Object> toStringConverter = new Converter<Object, Object>(propertyClass,
				String.class) {
			@Override
			public Object convert(final Object fromObject) {
				return propertiesMetadata.toString(propertyName, fromObject);
			}
		};
		// Mutates the caller's strategies, which the caller then hands to bindValue.
		targetToModel.setConverter(fromStringConverter);
		modelToTarget.setConverter(toStringConverter);

		int style = SWT.BORDER;
		int event;
		final boolean substitution = propertiesMetadata.isSubstitution(propertyName);
		// A substitution property spans one column and leaves the third for its edit button. Other
		// properties span two columns.
		final GridDataFactory gridFactory = GridDataFactory.fillDefaults().span(substitution ? 1 : 2, 1);
		// Properties values get a multi-line field 70 pixels high that reaches the model only on
		// focus out. Other types update on every modification as well as on focus out.
		if (Properties.class.equals(propertyClass)) {
			style |= SWT.MULTI;
			gridFactory.grab(true, true).hint(SWT.DEFAULT, 70);
			event = SWT.FocusOut;
		} else {
			gridFactory.grab(true, false);
			event = SWT.Modify | SWT.FocusOut;
		}
		final Text text = toolkit.createText(formComposite, style);
		final IObservableValue<Object> targetObservable = SWTObservables.observeText(text, event);

		if (substitution) {
			final Button edit = toolkit.createButton(formComposite, "", SWT.PUSH);
			GridDataFactory.fillDefaults().applyTo(edit);
			edit.setImage(CommonIcons.EDIT.getImage());
			edit.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					final Dialog dialog = new AbstractNotificationPropertiesDialog(formComposite.getShell(),
							propertyLabel, !propertyClass.equals(String.class)) {
						@Override
						protected String getInitialContent() {
							return text.getText();
						}

						@Override
						protected void okPressed() {
							// Copying the dialog text into the field fires the text observable.
							// For a Properties field, which observes only FocusOut, the model sees
							// the change only once the field loses focus.
							text.setText(inputText.getText());
							super.okPressed();
						}
					};
					dialog.open();
				}
			});
		}
		// The text is created before the optional button, so it takes the second column. Its
		// layout data can safely be applied afterwards.
		gridFactory.applyTo(text);

		return targetObservable;
	}

	private IObservableValue<Object> createRolesFormControls(final Composite formComposite) {
		final Text text = toolkit.createText(formComposite, SWT.BORDER);
		// The text is not editable, so its content changes only programmatically. The picker
		// wizard receives the text observable.
		text.setEditable(false);

		GridDataFactory.fillDefaults().grab(true, false).applyTo(text);

		// Observing SWT.Modify lets text set programmatically, not just typed text, flow into the
		// binding.
		final IObservableValue<Object> textObservable = SWTObservables.observeText(text, SWT.Modify | SWT.FocusOut);

		final IObservableValue<Object> targetObservable = textObservable;

		final Button edit = toolkit.createButton(formComposite, "", SWT.PUSH);
		GridDataFactory.fillDefaults().applyTo(edit);
		edit.setImage(CommonIcons.PICKER.getImage());
		edit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final Wizard wizard = new DefineNotificationRoleWizard(textObservable);
				final WizardDialog dialog = new WizardDialog(formComposite.getShell(), wizard);
				dialog.open();
			}
		});

		return targetObservable;
	}

	private IObservableValue<Object> createLovFormControls(final Composite formComposite,
			final List<String> lovValues) {
		final ComboViewer comboViewer = new ComboViewer(formComposite);
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new LabelProvider());
		comboViewer.setInput(lovValues);
		// The selected list entry, as a string, is the value that is bound to the model.
		final IObservableValue<Object> targetObservable = ViewersObservables.observeSingleSelection(comboViewer);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(comboViewer.getControl());

		return targetObservable;
	}

	private IObservableValue<Object> createBooleanFormControls(final Composite formComposite) {
		final Button check = toolkit.createButton(formComposite, "", SWT.CHECK);
		// Observes the check box selection, so the model receives a Boolean.
		final IObservableValue<Object> targetObservable = SWTObservables.observeSelection(check);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(check);
		return targetObservable;
	}

	private void createSecretPropertyFormControls(final Composite formComposite,
			final IObservableValue<Object> modelObservable, final String propertyLabel) {
		final SecretField secretField = this.secretFieldFactory.createSecretField(formComposite,
				NotificationServerSecretContextFactory.getSecretContext(pluginId), true, propertyLabel);
		secretField.adapt(this.toolkit);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(secretField.getControl());
		dataBindingContext.bindValue(secretField.getObservableValue(), modelObservable);
	}

	private Label createPropertyLabel(final String propertyName, final Composite formComposite,
			final String propertyLabel) {
		final Label label = toolkit.createLabel(formComposite, propertyLabel);
		final String tooltip = propertiesMetadata.getDescription(propertyName);
		// The tooltip is set only when the description has text.
		if (StringUtils.hasText(tooltip)) {
			label.setToolTipText(tooltip);
		}
		return label;
	}

	/**
	 * Disposes only the model values, since the widgets belong to the composite. The map keeps its
	 * entries.
	 */
	public void dispose() {
		for (IObservableValue<Object> writable : observedValuesMap.values()) {
			writable.dispose();
		}
	}

	/**
	 * Returns the live map itself, which callers use to read each model value by property name.
	 */
	public Map<String, IObservableValue<Object>> getObservedValuesMap() {
		return this.observedValuesMap;
	}

	/**
	 * Rejects null and any String that StringUtils.hasText rejects, such as the empty string. Any
	 * other non-null value passes; for example, Boolean.FALSE is accepted.
	 */
	private static class MandatoryValidator implements IValidator<Object> {
		@Override
		public IStatus validate(final Object value) {
			if (value == null) {
				return ValidationStatus.error(Messages.getString("NotNullValidation", RWT.getLocale()));
			} else if ((value instanceof String) && !StringUtils.hasText((String) value)) {
				return ValidationStatus.error(Messages.getString("NotNullValidation", RWT.getLocale()));
			}
			return ValidationStatus.ok();
		}
	}

}
