/*
 * Base for bindings whose widget is a JFace Viewer: it passes the viewer's control to the
 * superclass and keeps the viewer, so subclasses can build an IViewerObservableValue from it.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;

public abstract class ViewerObservableBinding extends
		AbstractObservableBinding {

	private Viewer viewer;

	protected ViewerObservableBinding(FormModel formModel, String propertyName,
			Class<?> requiredClass, Viewer viewer) {
		// The viewer must not be null, because its control is read before it is stored.
		super(formModel, propertyName, requiredClass, viewer.getControl());
		this.viewer = viewer;
	}

	@Override
	abstract protected IViewerObservableValue createControlValueObservableValue(
			Control control);

	protected Viewer getViewer() {
		return viewer;
	}
}
