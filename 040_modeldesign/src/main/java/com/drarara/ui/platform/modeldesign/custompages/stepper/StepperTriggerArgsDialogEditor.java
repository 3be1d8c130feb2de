package com.drarara.ui.platform.modeldesign.custompages.stepper;

import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog Editor for stepper trigger procedure arguments.
 *
 */
public class StepperTriggerArgsDialogEditor extends DialogCellEditor {
	
	private Shell shell;
	private StepperProcedureTrigger stepTrigger;
	private INestedPropertyEventManager workUnit;
	
	/**
	 * Constructor.
	 * 
	 * @param stepperTrigger : stepper procedure trigger.
	 * @param workUnit : current workUnit
	 * @param control : current control.
	 */
	public StepperTriggerArgsDialogEditor(StepperProcedureTrigger stepperTrigger, INestedPropertyEventManager workUnit, Composite control) {
		super(control);
		this.shell =  control.getShell();
		this.stepTrigger = stepperTrigger;
		this.workUnit = workUnit;
	}
	
	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		//opens the edit dialog.
		final StepperProcedureArgumentsDialog dialog = new StepperProcedureArgumentsDialog(this.shell, this.stepTrigger, this.workUnit);
		// open blocks until the dialog closes.
		final int res = dialog.open();
		// On OK the edited trigger itself is returned as the cell value; on any other result null
		// is returned, which leaves the value unchanged. The argument UI is disposed in both
		// cases.
		if (res == Window.OK) {
			dialog.disposeElements();
			return this.stepTrigger;
		}
		dialog.disposeElements();
		return null;
	}
	
	/**
	 * Sets the current trigger
	 * @param stepTrigger : stepper trigger for this procedure.
	 */
	public void setTrigger(StepperProcedureTrigger stepTrigger) {
		this.stepTrigger = stepTrigger;
	}

}
