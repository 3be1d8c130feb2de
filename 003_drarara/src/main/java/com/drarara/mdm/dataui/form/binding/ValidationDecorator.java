/*
 * Shows validation results for a form field on its SWT control through a ControlDecoration.
 * decorate creates the decoration at the control's top-left and wraps it in a handler that listens
 * to the form's validation model. Each time validation messages change, the handler collects the
 * property's on-field-exit messages in comparator order. It turns the first one into an IStatus,
 * and ControlDecorationUpdater redraws the decoration from it. A dispose listener unregisters the
 * handler when the control goes away, and decorate calls the handler once at the start so the
 * decoration matches the current state.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.ChangeTrigger;
import com.drarara.mdm.dataui.binding.form.ValidatingFormModel;
import com.drarara.mdm.dataui.binding.validation.BySeverityValidationMessageComparator;
import com.drarara.mdm.dataui.binding.validation.Severity;
import com.drarara.mdm.dataui.binding.validation.ValidationListener;
import com.drarara.mdm.dataui.binding.validation.ValidationMessage;
import com.drarara.mdm.dataui.binding.validation.ValidationModel;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationUpdater;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

/**
 * {@link FormControlDecorator} which decorates the control with a
 * ControlDecoration for validation indication.
 */
public class ValidationDecorator implements FormControlDecorator {

	private ValidationModel validationModel;

	private class ControlValidationHandler extends ControlDecorationUpdater
			implements ValidationListener {

		private String propertyName;
		private ControlDecoration decoration;

		public ControlValidationHandler(String propertyName,
				ControlDecoration decoration) {
			this.propertyName = propertyName;
			this.decoration = decoration;
		}

		@Override
		protected Image getImage(IStatus status) {
			// Error statuses get the data module's own icon; every other severity keeps the image
			// the base updater picks.
			if (status.getSeverity() == IStatus.ERROR) {
				return DataIcons.FIELD_ERROR_DECORATOR.getImage();
			}
			return super.getImage(status);
		}

		@Override
		public void validationMessageChanged(ValidationModel validationModel) {
			// The set is rebuilt on each notification, so only current messages count; a TreeSet
			// keeps one of any messages the comparator ranks as equal, and an empty set yields an
			// OK status.
			SortedSet<ValidationMessage> sortedMessages = new TreeSet<ValidationMessage>(
					new BySeverityValidationMessageComparator());
			if (validationModel.getMessageCount(propertyName) > 0) {
				sortedMessages.addAll(validationModel.getMessages(propertyName,
						ChangeTrigger.ON_FIELD_EXIT));

			}
			update(decoration, createValidationStatus(sortedMessages));

		}

		/**
		 * Only the first message in comparator order is shown: FATAL and ERROR both map to an
		 * error status, WARNING to a warning, and any other severity to info.
		 */
		private IStatus createValidationStatus(
				SortedSet<ValidationMessage> messages) {
			if (messages.isEmpty()) {
				return ValidationStatus.ok();
			}
			if (messages.first().getSeverity() == Severity.FATAL) {
				return ValidationStatus.error(messages.first().getMessage());
			}
			if (messages.first().getSeverity() == Severity.ERROR) {
				return ValidationStatus.error(messages.first().getMessage());

			}
			if (messages.first().getSeverity() == Severity.WARNING) {
				return ValidationStatus.warning(messages.first().getMessage());
			}
			return ValidationStatus.info(messages.first().getMessage());
		}

	}

	public ValidationDecorator(ValidatingFormModel formModel) {
		validationModel = formModel.getValidationModel();
	}

	/**
	 * Create a decoration and a validation handler for the given control, and
	 * add the handler as a listener to the {@link ValidationModel} in order to
	 * be notified when the field is validated.
	 * 
	 */
	@Override
	public void decorate(String propertyName, Control control) {
		ControlDecoration decoration = createDecoration(control);

		final ValidationListener validationHandler = new ControlValidationHandler(
				propertyName, decoration);
		validationModel.addValidationListener(validationHandler);
		// Without this removal the validation model would keep calling a handler whose control is
		// already disposed.
		control.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				validationModel.removeValidationListener(validationHandler);
			}
		});
		// force refresh of control
		validationHandler.validationMessageChanged(validationModel);
	}

	/**
	 * Protected so subclasses can change where the decoration sits or its margin.
	 */
	protected ControlDecoration createDecoration(Control control) {
		ControlDecoration decoration = new ControlDecoration(control,
				SWT.TOP | SWT.LEFT);
		decoration.setMarginWidth(-3);
		return decoration;
	}
}
