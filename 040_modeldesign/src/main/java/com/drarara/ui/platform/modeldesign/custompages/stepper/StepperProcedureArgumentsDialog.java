/*
 * Modal title-area dialog that edits the arguments of a stepper procedure trigger within a given
 * work unit. createDialogArea puts the trigger's SQL function name in the shell title, then lets
 * StepperProcedureArgumentsUI lay out the argument fields in a one-column grid. Callers call
 * disposeElements after open returns so the fields UI is released.
 */
package com.drarara.ui.platform.modeldesign.custompages.stepper;

import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.wizards.stepperProcedureTrigger.StepperProcedureArgumentsUI;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for the arguments of a Stepper Procedure.
 * 
 */
public class StepperProcedureArgumentsDialog extends TitleAreaDialog {

	private StepperProcedureTrigger trigger;
	private INestedPropertyEventManager workUnit;
	private StepperProcedureArgumentsUI procArgsUI=null;
	
	/**
	 * Constructor for the dialog.
	 * @param shell : current shell
	 * @param trigger : selected trigger.
	 * @param workUnit : current workunit
	 */
	public StepperProcedureArgumentsDialog(Shell shell, StepperProcedureTrigger trigger, INestedPropertyEventManager workUnit) {
		super(shell);
		this.trigger = trigger;
		this.workUnit = workUnit;
	}
	
	/**
	 * Dispose the UI of this dialog.
	 */
	public void disposeElements() {
		// procArgsUI stays null if the dialog area was never created, in which case there is
		// nothing to dispose.
		if(procArgsUI != null) {
			procArgsUI.dispose();
		}
	}

	@Override
	protected Point getInitialSize() {
		// Fixed initial size of 530 by 360 pixels, independent of the content's preferred size.
		return new Point(530, 360);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Requires the trigger to have an SQL function; its qualified name fills the title
		// message's placeholder.
		getShell().setText(Messages.getString("ProcedureArgumentsDialog_Title", RWT.getLocale(), trigger.getSqlFunction().getQualifiedName()));

		setMessage(Messages.getString("ProcedureArgumentsDialog_Description", RWT.getLocale()));

		final Composite dialogComposite = (Composite) super.createDialogArea(parent);
		
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(dialogComposite);

		// The helper UI gets the expression helper registry and the parent's shell, then creates
		// its fields inside the dialog composite.
		procArgsUI = new StepperProcedureArgumentsUI(trigger, MDAUIContext.instance().getEditExpressionHelperRegistry(), parent.getShell());
		procArgsUI.createFields(dialogComposite, workUnit);
		return dialogComposite;
	}
		
}
