/*
 * Shows a read-only info dialog with two label and value pairs. The first is the reference
 * attribute's current value and the second is the value of its foreign-id attribute, both read
 * from the form model through their select expressions.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.bo.ReferenceAttributeDescriptor;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Locale;

import org.eclipse.swt.widgets.Control;

public class ReferenceDetailDialog extends BaseInfoDetailDialog {

	private ReferenceAttributeDescriptor attributeDescriptor;
	private Locale locale;
	private FormModel formModel;

	public ReferenceDetailDialog(Control detailButton, String title, ReferenceAttributeDescriptor attributeDescriptor,
			FormModel model, Locale locale) {
		super(detailButton, title);
		this.attributeDescriptor = attributeDescriptor;
		this.locale = locale;
		this.formModel = model;
	}


	@Override
	protected void doCreateInfoContent() {
		appendLabel(Messages.getString("ReferenceDetailDialog_Reference", locale)); //$NON-NLS-1$
		final Object ref = formModel.getObservableValue(attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString()).getValue();
		// A null value is shown as an empty string so the value row is still appended.
		if (ref == null) {
			appendValue(""); //$NON-NLS-1$
		} else {
			appendValue(ref.toString());
		}
		appendLabel(Messages.getString("ReferenceDetailDialog_ReferencedObject", locale)); //$NON-NLS-1$

		final Object obj = formModel.getObservableValue(attributeDescriptor.getForeignIdAttributeDescriptor().getExpressionDescriptor().getSelectExpressionAsString()).getValue();
		if (obj == null) {
			appendValue(""); //$NON-NLS-1$
		} else {
			appendValue(obj.toString());
		}
	}

	/**
	 * Clear does nothing, because this dialog only displays values.
	 */
	@Override
	protected void clearPressed() {
	}

}
