package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskShape;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.wizards.NewWorkflowTaskWizard;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

/**
 * Command to create a task of a workflow, with the task wizard, where it was dropped on the
 * diagram.
 */
public class AddTaskCommand extends Command {

	private final WorkflowDiagramEditor mEditor;
	private final Workflow mWorkflow;

	/**
	 * Set this before execute runs; execute reads it only after the wizard is confirmed, and a
	 * null layout fails there.
	 */
	private Rectangle mLayout;

	/**
	 * @param pEditor editor
	 * @param pWorkflow workflow receiving the task
	 */
	public AddTaskCommand(WorkflowDiagramEditor pEditor, Workflow pWorkflow) {
		mEditor = pEditor;
		mWorkflow = pWorkflow;
	}

	/**
	 * Sets the layout of the newly created task
	 */
	public void setLayout(Rectangle pLayout) {
		mLayout = pLayout;
	}

	@Override
	public void execute() {
		final NewWorkflowTaskWizard wiz = new NewWorkflowTaskWizard();
		wiz.init(mEditor.getWorkUnit(), mWorkflow);
		try {
			final WizardDialog dlg = new WizardDialog(mEditor.getSite().getShell(), wiz);
			// The task gets its shape when it is added to the workflow; the shape is placed at
			// the drop position.
			if (dlg.open() == WizardDialog.OK) {
				final WorkflowTaskShape shape = wiz.getReturnedDomainSubject().getWorkflowTaskShape();
				shape.setX(mLayout.x);
				shape.setY(mLayout.y);
				shape.setWidth(mLayout.width);
				shape.setHeight(mLayout.height);
			}
		} finally {
			// Runs whether the wizard was confirmed, cancelled or threw, so the wizard's nested
			// work unit is always released.
			wiz.releaseNestedWorkUnit();
		}
	}

	@Override
	public boolean canExecute() {
		// Calling this on a read-only work unit also opens an error dialog, once per call.
		final boolean ro = mEditor.isWorkUnitReadOnly();
		if (ro) {
			MessageDialog.openError(mEditor.getSite().getShell(), mEditor.getTitle(),
					Messages.getString("AddEntityCommand_ErrorDialog", RWT.getLocale())); //$NON-NLS-1$
		}
		return !ro;
	}
}
