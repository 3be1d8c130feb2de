/*
 * Builds a vertically scrolling dialog that shows one label and one input field for each child
 * attribute of a complex attribute, all bound through the same binding factory.
 * doCreateDialogContent creates the rows and keeps every field and label it creates, so that close
 * can dispose them before the base dialog closes. A resize listener recomputes the content size,
 * so the content width follows the viewport and only vertical scrolling is needed. Clearing writes
 * null into the form model for each child attribute rather than editing the widgets.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ComplexAttributeDescriptor;
import com.drarara.mdm.dataui.bo.LabelAlignment;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabel;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog to edit a complex attribute.
 *
 */
public class ComplexDetailDialog extends AbstractDetailDialog {

	private final FormFieldFactory fieldFactory;
	private final FormFieldLabelFactory labelFactory;
	private final BindingFactory bindingFactory;
	private final AttributeDescriptor complexAttribute;
	/**
	 * Filled while the dialog content is created and walked in close; this dialog owns and
	 * disposes these fields and labels.
	 */
	private final Collection<FormField> formFields = new ArrayList<>();
	private final Collection<FormFieldLabel> formLabels = new ArrayList<>();

	private ScrolledComposite scrolledComposite;
	private Composite mainContent;

	public ComplexDetailDialog(Control parent, String titleText, ComplexAttributeDescriptor attributeDescriptor,
			FormFieldFactory fieldFactory, FormFieldLabelFactory labelFactory, BindingFactory bindingFactory,
			boolean editing) {
		super(parent, titleText, editing);
		this.fieldFactory = fieldFactory;
		this.labelFactory = labelFactory;
		this.bindingFactory = bindingFactory;
		this.complexAttribute = attributeDescriptor;
	}

	@Override
	protected int getPreferrededHeight() {
		// Fixed preferred height passed to the base dialog; rows beyond it are reached through the
		// vertical scroll bar.
		return 100;
	}

	@Override
	protected void doCreateDialogContent(final Composite parent) {
		scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		// Each resize recomputes the content size, so the content width tracks the new client area
		// width.
		scrolledComposite.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				updateContentSize();
			}
		});

		GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledComposite);
		mainContent = new Composite(scrolledComposite, SWT.NONE);
		// The scrolled composite shows only the control set as its content, and that control must
		// be its direct child, which is why mainContent is created with scrolledComposite as its
		// parent.
		scrolledComposite.setContent(mainContent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainContent);

		GridLayoutFactory
		.fillDefaults()
		.spacing(ThemingConstants.DETAIL_DIALOGS_CONTENT_SPACING)
		.margins(ThemingConstants.DETAIL_DIALOGS_CONTENT_MARGINS)
		.applyTo(mainContent);

		themeControl(mainContent);

		// The field is created before its label because the label factory builds the label from
		// the field; the single-column grid puts each label directly above its field.
		for (AttributeDescriptor desc : complexAttribute.getChildAttributes()) {
			final FormField field = fieldFactory.createFormField(desc, bindingFactory);
			formFields.add(field);
			final FormFieldLabel label = labelFactory.createFormFieldLabel(field);
			label.setAlignment(LabelAlignment.LEFT);
			formLabels.add(label);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(label.createControl(mainContent));
			// Only the default label implementation exposes its underlying Label, so theming is
			// applied only in that case.
			if ( label instanceof DefaultFormFieldLabel ) {
				themeControl( ((DefaultFormFieldLabel)label).getLabel() );
			}
			// Each field row gets a fixed height hint of 30 pixels, and its width stretches to the
			// dialog.
			final int height = 30;
			GridDataFactory
			.fillDefaults()
			.grab(true, false)
			.hint(SWT.DEFAULT, height)
			.applyTo(field.createControl(mainContent));
		}

		// Sizes the content once after all rows exist, so its height covers every row before any
		// resize event occurs.
		updateContentSize();
	}

	private void updateContentSize() {
		// Computes the height the content needs when it is held to the viewport's client width;
		// for example, a client area 400 pixels wide gives a size of 400 by the summed row
		// heights, and the vertical bar scrolls any part taller than the viewport.
		mainContent.setSize(mainContent.computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT));
	}

	@Override
	protected void clearPressed() {
		// Clearing goes through the form model: the observable for each child's select expression
		// is set to null.
		for (AttributeDescriptor desc : complexAttribute.getChildAttributes()) {
			bindingFactory
			.getFormModel()
			.getObservableValue(desc.getExpressionDescriptor().getSelectExpressionAsString())
			.setValue(null);
		}
	}

	@Override
	public boolean close() {
		// Fields and labels are released before the base dialog closes.
		for (FormField field : formFields) {
			field.dispose();
		}
		for (FormFieldLabel label : formLabels) {
			label.dispose();
		}

		return super.close();
	}

}
