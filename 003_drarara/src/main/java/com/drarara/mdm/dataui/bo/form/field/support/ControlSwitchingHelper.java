package com.drarara.mdm.dataui.bo.form.field.support;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Helper class for switching between controls based on their visibility.
 *
 */
public final class ControlSwitchingHelper  {

	private Control readOnlyControl;
	private Control editingControl;
	private Composite parentComposite;

	public ControlSwitchingHelper(Control readOnlyControl, Control editingControl, Composite parentComposite) {
		super();
		this.readOnlyControl = readOnlyControl;
		this.editingControl = editingControl;
		this.parentComposite = parentComposite;
	}

	/**
	 * Returns the control set to display when the form is in editing mode (not read only).
	 * @return The control set to display when the form is in editing mode (not read only).
	 */
	public Control getEditingControl() {
		return editingControl;
	}

	/**
	 * Returns the control set to display when the form is in read only mode.
	 * @return The control set to display when the form is in read only mode.
	 */
	public Control getReadOnlyControl() {
		return readOnlyControl;
	}

	private Composite getParentComposite() {
		return parentComposite;
	}

	/**
	 * Switches control visibility based on the provided read only state.
	 * @param readOnly True to switch the controls to read only mode, false for editing mode.
	 */
	public void update(boolean readOnly) {

		// Hidden controls are also excluded from the grid layout so they take no space; both
		// layout datas must be GridData.
		readOnlyControl.setVisible(readOnly);
		GridData layoutData = (GridData) readOnlyControl.getLayoutData();
		layoutData.exclude = !readOnly;

		editingControl.setVisible(!readOnly);
		layoutData = (GridData) editingControl.getLayoutData();
		layoutData.exclude = readOnly;

		// Relayout is needed for the exclude flags to take effect.
		getParentComposite().layout();
	}
}
