package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * TextBinding.
 *
 *
 */
public class TextBinding extends SWTObservableBinding {

	private boolean readOnly;

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param control control
	 */
	public TextBinding(final FormModel formModel, final String propertyName, final Text control) {
		super(formModel, propertyName, String.class, control);
	}

	@Override
	protected ISWTObservableValue createControlValueObservableValue(final Control control) {
		// SWT.Modify pushes every keystroke into the model rather than waiting for focus loss.
		return SWTObservables.observeText(control, SWT.Modify);
	}

	/**
	 * Set this binding as read only.
	 * @param readOnly readonly
	 */
	public void setReadOnly(final boolean readOnly) {
		// The local flag is combined with the inherited state. readOnlyChanged is called so the
		// control reflects the change at once.
		this.readOnly = readOnly;
		readOnlyChanged();
	}

	@Override
	public boolean isReadOnly() {
		// Read-only if either this binding's flag or the inherited read-only state says so;
		// clearing the local flag cannot override the inherited one.
		if (readOnly || super.isReadOnly()) {
			return true;
		}
		return false;
	}
}
