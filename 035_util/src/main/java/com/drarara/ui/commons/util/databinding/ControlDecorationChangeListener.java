/*
 * On any change event, walks every binding in the shared binding context and finds the SWT control
 * behind each binding's target. It then shows or hides the decoration mapped to that control
 * according to the binding's current validation status. The binding context and the
 * control-to-decoration map come from the caller and are held by reference, and only controls that
 * have an entry in the map are touched. A status that is not OK gets an icon chosen by its
 * severity, and its message becomes the decoration's description text.
 */
package com.drarara.ui.commons.util.databinding;

import java.util.Collection;
import java.util.Map;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.ISWTObservable;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

public class ControlDecorationChangeListener implements IChangeListener {
	private DataBindingContext mBindingContext;
	private Map<Control, ControlDecoration> mDecorationMap;

	/**
	 * @param pBindingContext
	 * @param pDecorationMap
	 */
	public ControlDecorationChangeListener(DataBindingContext pBindingContext,
			Map<Control, ControlDecoration> pDecorationMap) {
		mBindingContext = pBindingContext;
		mDecorationMap = pDecorationMap;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void handleChange(ChangeEvent event) {
		// Update all the controls
		for (Binding binding : (Collection<Binding>) mBindingContext
				.getBindings()) {
			// The current validation status is read for every binding, including bindings whose
			// control turns out to have no decoration.
			IStatus status = binding.getValidationStatus().getValue();
			Control control = null;
			// For a target that is not an SWT observable, control stays null, and that null is the
			// key looked up in the map below.
			if (binding.getTarget() instanceof ISWTObservable) {
				ISWTObservable swtObservable = (ISWTObservable) binding
						.getTarget();
				control = (Control) swtObservable.getWidget();
			}
			ControlDecoration decoration = mDecorationMap.get(control);
			// Bindings whose control has no decoration are skipped.
			if (decoration != null) {
				// An OK status only hides the decoration. Otherwise the image and text are set
				// again on each change, so a status that moves from warning to error also swaps
				// the icon.
				if (status.isOK()) {
					decoration.hide();
				} else {
					decoration.setImage(getDecorationImage(status));
					decoration.setDescriptionText(status.getMessage());
					decoration.show();
				}
			}
		}
	}

	/**
	 * ERROR, WARNING and INFO map to the registry's standard error, warning and information
	 * decorations. Any other severity, such as CANCEL, falls through to null, and the decoration
	 * is then shown with a null image.
	 */
	private Image getDecorationImage(IStatus status) {
		if (status.getSeverity() == IStatus.ERROR) {
			return FieldDecorationRegistry.getDefault()
					.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR)
					.getImage();
		}
		if (status.getSeverity() == IStatus.WARNING) {
			return FieldDecorationRegistry.getDefault()
					.getFieldDecoration(FieldDecorationRegistry.DEC_WARNING)
					.getImage();
		}
		if (status.getSeverity() == IStatus.INFO) {
			return FieldDecorationRegistry.getDefault()
					.getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION)
					.getImage();
		}
		return null;
	}

}
