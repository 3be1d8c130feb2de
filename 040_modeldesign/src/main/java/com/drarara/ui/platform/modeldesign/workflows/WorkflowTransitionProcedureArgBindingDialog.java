/*
 * Wraps the arguments editor for a transition procedure in a title-area dialog. The editor is
 * created only in createDialogArea and receives the stored work unit. The editor is owned by this
 * dialog, so the owner has to call disposeElements to release it.
 */
package com.drarara.ui.platform.modeldesign.workflows;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.transtrigger.TransitionProcedureArgumentsUI;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog that leverages {@link TransitionProcedureArgumentsUI} to display
 * arguments binding for a selected procedure.
 */
public class WorkflowTransitionProcedureArgBindingDialog extends TitleAreaDialog {

	private WorkflowTransitionProcedure transitionProcedure;
	private IWorkUnit workUnit;
	/**
	 * Null until createDialogArea runs, which is why disposeElements checks it.
	 */
	private TransitionProcedureArgumentsUI procArgsUI = null;

	public WorkflowTransitionProcedureArgBindingDialog(Shell shell, WorkflowTransitionProcedure transitionProcedure,
			IWorkUnit workUnit) {
		super(shell);
		this.transitionProcedure = transitionProcedure;
		this.workUnit = workUnit;
	}

	/**
	 * Does nothing if the dialog area was never built; otherwise disposes the arguments editor.
	 */
	public void disposeElements() {
		if (procArgsUI != null) {
			procArgsUI.dispose();
		}
	}

	@Override
	protected Point getInitialSize() {
		return new Point(530, 360);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The procedure's SQL function qualified name is passed as an argument into the localized
		// title.
		getShell().setText(Messages.getString("ProcedureArgumentsDialog_Title", RWT.getLocale(),
				transitionProcedure.getSqlFunction().getQualifiedName()));

		setMessage(Messages.getString("ProcedureArgumentsDialog_Description", RWT.getLocale()));

		final Composite dialogComposite = (Composite) super.createDialogArea(parent);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(dialogComposite);

		// parent.getShell() hands the dialog's own shell to the editor, which also uses the
		// registry of edit-expression helpers.
		procArgsUI = new TransitionProcedureArgumentsUI(transitionProcedure,
				MDAUIContext.instance().getEditExpressionHelperRegistry(), parent.getShell());
		procArgsUI.createFields(dialogComposite, workUnit);

		return dialogComposite;
	}

}
