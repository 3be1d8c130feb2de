/*
 * Extends the cron validator so that each validation also updates a field decoration. On an OK
 * result the decoration is hidden. Otherwise it is shown with the standard error icon and the
 * status message as its description. The parent's status is returned unchanged.
 */
package com.drarara.ui.platform.console.databinding.validation;

import com.drarara.ui.platform.commons.databinding.validation.CronValidator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;

public class DecoratedCronValidator extends CronValidator {
	private ControlDecoration mControlDecoration;

	public DecoratedCronValidator(ControlDecoration pControlDecoration) {
		mControlDecoration = pControlDecoration;
	}



	@Override
	public IStatus validate(Object pValue) {
		IStatus status = super.validate(pValue);
		if (status.isOK()) {
			//No Error
			mControlDecoration.hide();
		} else {
			mControlDecoration.setDescriptionText(status.getMessage());
			mControlDecoration.setImage(FieldDecorationRegistry.getDefault()
					.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
			mControlDecoration.show();
		}
		return status;
	}
}
