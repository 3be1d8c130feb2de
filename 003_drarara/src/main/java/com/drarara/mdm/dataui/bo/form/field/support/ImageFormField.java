/*
 * Shows an image attribute on a canvas and lets the user replace it through an upload dialog.
 * createMainControl builds the canvas, copies the accepted display parameters into its data, shows
 * the current value, and then listens on the form model's observable for the property. Each later
 * change is stored as canvas data under the Image class name and the canvas is repainted. The
 * upload dialog writes a chosen binary back with setAttributeValue. dispose looks the observable
 * up again by the same name and type to detach the listener.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.binding.form.ValidatingFormModel;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.ValidationDecorator;
import com.drarara.platform.data.core.datamgr.ILongBinary;

import java.util.Map;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A field displaying a binary image on a canvas and supporting image upload.
 */
public class ImageFormField extends BaseCommonFormField {

	/**
	 * Assigned only in createMainControl; dispose checks it for null so that a field whose control
	 * was never created can still be disposed.
	 */
	private IValueChangeListener valueChangeListener;
	private Canvas canvas;

	public ImageFormField(AttributeDescriptor attributeDescriptor,
			BindingFactory bindingFactory, Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	/**
	 * The value, including null, is stored as canvas data keyed by the Image class name, and a
	 * repaint is forced so the new data is drawn.
	 */
	private void syncData(Object value) {
		canvas.setData(Image.class.getName(), value);
		canvas.redraw();
	}

	@Override
	protected Control createMainControl(Composite parent) {
		canvas = new Canvas(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(canvas);
		
		WidgetUtil.configure(canvas);
		
		// Each accepted display parameter is copied into the canvas data under its own name, so
		// the widget carries its display settings.
		for (String param : getAcceptedParameters()) {
			canvas.setData(param, getDisplayProperty(param));
		}
		
		valueChangeListener = new IValueChangeListener() {
			
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				ImageFormField.this.syncData(event.diff.getNewValue());
			}
			
		};
		// Requested with Image.class as the target type; dispose asks for the observable with the
		// same name and type.
		IObservableValue observable = getFormModel().getObservableValue(
				getAttributePropertyName(getAttributeDescriptor()), Image.class);
		
		// Pushing the current value before the listener is added fills the canvas even if no
		// change event ever fires.
		syncData(observable.getValue());
		observable.addValueChangeListener(valueChangeListener);

		// Validation markers are attached only when the form model validates.
		if (getFormModel() instanceof ValidatingFormModel) {
			new ValidationDecorator((ValidatingFormModel) getFormModel())
			.decorate(
					getAttributePropertyName(getAttributeDescriptor()),
					canvas);
		}
		
		return canvas;
	}

	

	@Override
	protected void openEditableDetailDialog(Control parentShell) {
		final UploadImageDialog dialog = new UploadImageDialog(parentShell,
				getDialogTitle(), getLocaleContext().getLocale());

		// On OK the dialog's binary becomes the attribute value; any other return code leaves the
		// attribute unchanged.
		dialog.open(new DialogCallback() {

			@Override
			public void dialogClosed(int returnCode) {
				if (returnCode == Window.OK) {
					ILongBinary imageBinary = dialog.getImageBinary();
					
					setAttributeValue(getAttributeDescriptor(), imageBinary);
				}
			}
		});

		// The existing binary is handed to the dialog after open is called; a null value leaves
		// the dialog empty.
		ILongBinary longBinary = (ILongBinary) getAttributeValue(getAttributeDescriptor());

		if (longBinary != null) {
			dialog.setImageBinary(longBinary);
		}
	}

	@Override
	protected void openReadOnlyDetailDialog(Control parentShell) {
		// With no binary there is nothing to view, so no dialog opens.
		ILongBinary longBinary = (ILongBinary) getAttributeValue(getAttributeDescriptor());

		if (longBinary != null) {

			new ViewBinaryImageDialog(parentShell, getDialogTitle(),
					longBinary, getLocaleContext().getLocale()).open();

		}
	}

	@Override
	protected boolean shouldShowDetailButton() {
		// A read-only field hides the button in compact mode or when empty; an editable field
		// always shows it so that an image can be uploaded.
		if (isReadOnly() && (isCompactModeEnabled() || isValueEmpty())) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void dispose() {
		if (valueChangeListener != null) {
			getFormModel()
					.getObservableValue(
							getAttributePropertyName(getAttributeDescriptor()), Image.class)
					.removeValueChangeListener(valueChangeListener);
		}
		super.dispose();
	}

}
