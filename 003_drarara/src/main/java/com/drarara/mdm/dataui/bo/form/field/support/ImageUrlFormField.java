/*
 * Shows an image loaded from a URL string attribute on a canvas, falling back to a broken image
 * icon when conversion fails. createMainControl creates the converter from the parent's display
 * and builds the canvas. It then registers a listener on the property's observable, and each new
 * URL goes through syncData, which converts the URL, stores the image as canvas data and repaints.
 * The edit dialog sets the entered URL on the form model's observable for the property. The
 * observable is kept in a field, so dispose removes the listener from the same instance it was
 * added to.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.binding.form.ValidatingFormModel;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.conversion.converters.StringUrlToImageConverter;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.ValidationDecorator;
import com.drarara.ui.platform.data.images.DataIcons;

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
 * A field displaying an image on a canvas from a URL string value.
 * The URL is converted to an Image first.
 * If the image can't be converted, a broken image icon is displayed.
 */
public class ImageUrlFormField extends BaseCommonFormField {

	private IValueChangeListener valueChangeListener = null;
	private Canvas control;
	/**
	 * Created in createMainControl; syncData uses it, so no URL can be converted before the
	 * control exists.
	 */
	private StringUrlToImageConverter converter;
	private IObservableValue propertyObservableValue;
	/**
	 * Set on every syncData call: true when the last conversion threw, false otherwise.
	 */
	private boolean imageBroken;
	

	public ImageUrlFormField(AttributeDescriptor attributeDescriptor,
			BindingFactory bindingFactory, Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	private void syncData(String url) {
		Image image;
		
		// Any RuntimeException from the converter is caught and replaced by the broken image icon,
		// so a bad URL does not propagate out of the value change listener.
		try {			
			image = (Image) converter.convert(url);
			imageBroken = false;
		} catch (final RuntimeException e) {
			imageBroken = true;			
			image = DataIcons.BROKEN_IMAGE.getImage();
		}
			
		control.setData(Image.class.getName(), image);						
		
		control.redraw();
	}

	@Override
	protected Control createMainControl(Composite parent) {
		// The converter needs the parent's display, so it can only be built once a parent is
		// known.
		converter = new StringUrlToImageConverter(parent.getDisplay());
		control = new Canvas(parent, SWT.NONE);
		WidgetUtil.configure(control);
		for (String param : getAcceptedParameters()) {
			control.setData(param, getDisplayProperty(param));
		}
		GridDataFactory.fillDefaults().grab(true, true).applyTo(control);
		valueChangeListener = new IValueChangeListener() {

			@Override
			public void handleValueChange(ValueChangeEvent event) {
				String url = (String) event.diff.getNewValue();
				ImageUrlFormField.this.syncData(url);
			}

		};
		// No target type is given here, unlike the binary image field; the raw value is cast to
		// String.
		propertyObservableValue = getFormModel().getObservableValue(
				getAttributePropertyName(getAttributeDescriptor()));
		// The current URL is converted before the listener is added, so the canvas is filled on
		// creation.
		syncData((String) propertyObservableValue.getValue());
		propertyObservableValue.addValueChangeListener(valueChangeListener);
		if (getFormModel() instanceof ValidatingFormModel) {
			new ValidationDecorator((ValidatingFormModel) getFormModel())
					.decorate(getAttributePropertyName(getAttributeDescriptor()),
							control);
		}
		return control;
	}

	@Override
	protected void openEditableDetailDialog(Control parentShell) {
		// The dialog receives the attribute's data type limit along with the title.
		final EditUrlImageDialog dialog = new EditUrlImageDialog(parentShell,
				getDialogTitle(), getDataTypeLimit(getAttributeDescriptor()));

		dialog.open(new DialogCallback() {

			@Override
			public void dialogClosed(int returnCode) {
				if (returnCode == Window.OK) {
					String url = dialog.getUrl();
					// On OK the URL is set directly on the property's observable; cancelling
					// changes nothing.
					getFormModel()
							.getObservableValue(
									getAttributePropertyName(getAttributeDescriptor()))
							.setValue(url);
				}
			}
		});

		// The current URL is prefilled after open is called; a null URL leaves the dialog blank.
		String url = (String) getAttributeValue(getAttributeDescriptor());
		if (url != null) {
			dialog.setUrl(url);

		}
	}

	@Override
	protected void openReadOnlyDetailDialog(Control parentShell) {
		String url = (String) getAttributeValue(getAttributeDescriptor());
		if (url != null) {
			new ViewUrlImageDialog(parentShell, getDialogTitle(), url).open();
		}
	}

	@Override
	protected boolean shouldShowDetailButton() {
		String url = (String) getAttributeValue(getAttributeDescriptor());
		// The button is hidden only for a read-only field that has no URL or is in compact mode.
		// For example, an editable field with a null URL still shows it, so a URL can be entered.
		if (url == null || isCompactModeEnabled()) {
			if (isReadOnly()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void dispose() {
		if (valueChangeListener != null) {

			// The listener is removed from the stored observable rather than from a fresh lookup.
			propertyObservableValue.removeValueChangeListener(valueChangeListener);
		}
		super.dispose();
	}
}
