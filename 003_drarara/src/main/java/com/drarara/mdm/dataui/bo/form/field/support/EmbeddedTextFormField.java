/*
 * Renders a string attribute in a Browser through Browser.setText and keeps it in step with the
 * form model. createMainControl copies the observable's current value into the browser and then
 * registers a listener that re-renders on every later change. dispose removes that listener again.
 * When the model is a ValidatingFormModel, validation is decorated on the browser. Edits go
 * through a TextDetailDialog, and the result is written back only on OK.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.binding.form.ValidatingFormModel;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.ValidationDecorator;

import java.util.Map;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class EmbeddedTextFormField extends BaseCommonFormField {

	private Browser browserControl;
	/**
	 * Stays null until createMainControl runs; dispose uses that to tell whether a listener was
	 * ever registered.
	 */
	private IValueChangeListener valueChangeListener = null;

	public EmbeddedTextFormField(AttributeDescriptor attributeDescriptor, BindingFactory bindingFactory,
			Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	@Override
	protected Control createMainControl(Composite parent) {
		browserControl = new Browser(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(browserControl);
		valueChangeListener = new IValueChangeListener() {

			public void handleValueChange(ValueChangeEvent event) {
				// The observable is requested as String.class, so the new value is cast to String;
				// it may be null.
				String content = (String) event.diff.getNewValue();
				syncValue(content);
			}
		};
		IObservableValue observable = getFormModel().getObservableValue(getAttributePropertyName(getAttributeDescriptor()),
				String.class);
		// The listener fires only on later changes, so the current value has to be rendered once
		// by hand before the listener is registered.
		syncValue((String) observable.getValue());
		observable.addValueChangeListener(valueChangeListener);

		// Other form model types get no validation decoration on the browser.
		if (getFormModel() instanceof ValidatingFormModel) {
			new ValidationDecorator((ValidatingFormModel) getFormModel())
					.decorate(getAttributePropertyName(getAttributeDescriptor()), browserControl);
		}

		return browserControl;
	}

	private void syncValue(String value) {
		// A null value renders as empty text, which clears any previously shown content.
		if (value != null) {
			browserControl.setText(value);
		} else {
			browserControl.setText(""); //$NON-NLS-1$
		}
	}

	@Override
	protected void openEditableDetailDialog(final Control parentShell) {
		String text = getAttributeValue(getAttributeDescriptor(), String.class);
		// A null attribute is passed to the dialog as an empty string.
		if (text == null) {
			text = ""; //$NON-NLS-1$
		}
		final TextDetailDialog dialog = new TextDetailDialog(parentShell, getDialogTitle(), text,
				getDataTypeLimit(getAttributeDescriptor()), true);
		dialog.open(new DialogCallback() {

			@Override
			public void dialogClosed(int returnCode) {
				// Cancel leaves the attribute unchanged.
				if (returnCode == Window.OK) {
					setAttributeValue(getAttributeDescriptor(), dialog.getText(), String.class);
				}
			}
		});
	}

	@Override
	protected void openReadOnlyDetailDialog(Control parentShell) {
		String text = getAttributeValue(getAttributeDescriptor(), String.class);
		if (text == null) {
			text = ""; //$NON-NLS-1$
		}
		new ViewEmbeddedTextDialog(parentShell, getDialogTitle(), text).open();
	}

	@Override
	protected boolean shouldShowDetailButton() {
		// Editable fields always show the button; read-only ones hide it when compact or empty.
		if (isReadOnly() && (isCompactModeEnabled() || isValueEmpty())) {
			return false;
		}
		return true;
	}

	@Override
	public void dispose() {
		if (valueChangeListener != null) {
			// Looks the observable up by the same property name and type used at registration and
			// detaches the listener added there.
			getFormModel().getObservableValue(getAttributePropertyName(getAttributeDescriptor()), String.class)
					.removeValueChangeListener(valueChangeListener);
		}
		super.dispose();
	}
}
