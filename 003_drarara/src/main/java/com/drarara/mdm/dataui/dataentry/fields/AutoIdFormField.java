/*
 * Renders an id attribute whose value is assigned automatically, as a single text control bound to
 * the id's source property that shows "<auto>" whenever it is given empty or null text. It
 * overrides the base field's hooks so that only a read-only detail dialog can be opened and no
 * clear button or clearing is offered. The binding made in createMainControl is kept so that
 * dispose can release it before the base class is disposed.
 */
package com.drarara.mdm.dataui.dataentry.fields;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.support.BaseCommonFormField;
import com.drarara.mdm.dataui.bo.form.field.support.IdDetailDialog;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A special form field rendering for id in AUTO mode.
 */
public final class AutoIdFormField extends BaseCommonFormField {

	/**
	 * Binds the source id property to the text control; it stays null until createMainControl
	 * runs, which is why dispose checks it.
	 */
	private Binding binding;

	/**
	 * Constructor.
	 * 
	 * @param attributeDescriptor
	 * @param bindingFactory
	 * @param displayProperties
	 */
	public AutoIdFormField(IdAttributeDescriptor attributeDescriptor,
			BindingFactory bindingFactory, Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);

	}

	@Override
	public IdAttributeDescriptor getAttributeDescriptor() {
		return (IdAttributeDescriptor) super.getAttributeDescriptor();
	}

	/**
	 * Looks up the form-model property name of the id's source attribute, the property the text
	 * control is bound to.
	 */
	private String getSourceIdPropertyName() {
		return getAttributePropertyName(getAttributeDescriptor()
				.getSourceIdAttributeDescriptor());
	}

	@Override
	protected Control createMainControl(Composite parent) {

		final Composite content = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(content);

		// a text field that shows "<auto>" while it has no text
		Text textField = new Text(content, SWT.NONE) {
			// SWT throws when a widget class is subclassed unless checkSubclass is overridden, so
			// this empty body is what allows the anonymous Text subclass.
			@Override
			protected void checkSubclass() {
				// subclassing is intended here
			}

			// Any setText call passes through here, so null or "" shows "<auto>" while "42" shows
			// as "42"; getText then returns "<auto>" for an empty value.
			@Override
			public void setText(String text) {

				// if no text set the "<auto>"
				if (!StringUtils.hasText(text)) {
					super.setText("<auto>"); //$NON-NLS-1$
				} else {
					super.setText(text);
				}
			}
		};

		// The binding is created on the already built Text so it controls that instance, including
		// the "<auto>" override.
		binding = this.getBindingFactory().createBinding(
				getSourceIdPropertyName(), textField);

		// same variant as a regular form field
		binding.getControl().setData(RWT.CUSTOM_VARIANT, "formField"); //$NON-NLS-1$

		// The text fills its composite, while the composite takes horizontal space only and is
		// held to one line height.
		GridDataFactory.fillDefaults().grab(true, true)
				.applyTo(binding.getControl());
		GridDataFactory.fillDefaults().grab(true, false)
				.hint(SWT.DEFAULT, getLineHeight()).applyTo(content);

		return content;
	}

	@Override
	protected void openEditableDetailDialog(Control parentShell) {
		// nop
	}

	@Override
	protected void openReadOnlyDetailDialog(Control parentShell) {

		IdDetailDialog dialog = new IdDetailDialog(parentShell,
				getDialogTitle(), getAttributeDescriptor(), getFormModel(),
				getLocaleContext().getLocale(), getLogicalModel());
		dialog.open();

	}

	/**
	 * The detail button appears only when read-only, which matches openEditableDetailDialog doing
	 * nothing.
	 */
	@Override
	protected boolean shouldShowDetailButton() {

		return isReadOnly();

	}

	@Override
	protected void doClearField() {
		// nop
	}

	@Override
	protected boolean canShowClearButton() {
		// no clear
		return false;
	}

	/**
	 * The binding is released before the base class disposes the field.
	 */
	@Override
	public void dispose() {
		if (binding != null) {
			binding.dispose();
		}
		super.dispose();
	}
}
