/*
 * Creates a human task in a workflow by opening the task wizard that matches the workflow's type.
 * After OK, it positions the returned task's shape from the rectangle given to setLayout. The
 * shape is read from the task rather than added to a diagram here, so this command only sets its
 * position and size. canExecute refuses a read-only work unit.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.wizards.DETaskWizard;
import com.drarara.ui.platform.modeldesign.wizards.DupsTaskWizard;
import com.drarara.ui.platform.modeldesign.wizards.HumanTaskWizard;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

/**
 * Command to create a task.
 */
public class AddTaskCommand extends Command {

	private WorkflowDiagramEditor mEditor;
	private AbstractHumanWorkflow mWorkflow;

	/**
	 * Must be set before execute, since all four of its fields are copied onto the new task's
	 * shape.
	 */
	private Rectangle mLayout;

	/**
	 * Sets the layout of the newly created task
	 * 
	 * @param pLayout
	 *            layout
	 */
	public void setLayout(Rectangle pLayout) {
		mLayout = pLayout;
	}

	/**
	 * Constructs the command.
	 * 
	 * @param pEditor
	 *            editor
	 * @param pWorkflow
	 *            workflow receiving the task
	 */
	public AddTaskCommand(WorkflowDiagramEditor pEditor,
			AbstractHumanWorkflow pWorkflow) {
		mEditor = pEditor;
		mWorkflow = pWorkflow;
	}

	public void execute() {
		HumanTaskWizard wiz = null;
		// Data-entry workflows get DETaskWizard and Dups workflows get DupsTaskWizard.
		if (mWorkflow instanceof DataEntryWorkflow) {
			wiz = new DETaskWizard();
		} else if (mWorkflow instanceof DupsWorkflow) {
			wiz = new DupsTaskWizard();
		}
		// The wizard is bound to the editor's work unit and the target workflow before its dialog
		// opens.
		wiz.init(mEditor.getWorkUnit(), mWorkflow);
		try {
			final WizardDialog dlg = new WizardDialog(mEditor.getSite()
					.getShell(), wiz);
			int retcode = dlg.open();
			if (retcode == WizardDialog.OK) {
				HumanTask newEntity = wiz.getReturnedDomainSubject();
				// The task returned by the wizard already carries its shape.
				TaskShape shape = newEntity.getTaskShape();
				shape.setX(mLayout.x);
				shape.setY(mLayout.y);
				shape.setWidth(mLayout.width);
				shape.setHeight(mLayout.height);

			}
		} finally {
			// Releases the wizard's nested work unit whether the dialog ended with OK, cancel or
			// an exception.
			wiz.releaseNestedWorkUnit();
		}

	}

	/**
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 */
	public boolean canExecute() {
		// Reuses the entity command's error message key; the dialog opens on every call while the
		// work unit is read-only.
		boolean ro = mEditor.isWorkUnitReadOnly();
		if (ro) {
			MessageDialog.openError(
					mEditor.getSite().getShell(),
					mEditor.getTitle(),
					Messages.getString("AddEntityCommand_ErrorDialog", RWT
							.getLocale())); //$NON-NLS-1$
		}
		return !ro;
	}
}
