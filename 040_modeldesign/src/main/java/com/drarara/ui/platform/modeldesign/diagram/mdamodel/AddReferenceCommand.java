/*
 * Opens a reference wizard filled in with the editor's work unit, the diagram's model and the
 * entities behind a source shape and a target shape. Execute itself adds nothing to the diagram.
 * Both setters must be called before execute, and isComplete reports whether they were. canExecute
 * refuses the command when the editor's work unit is read-only and shows an error dialog when it
 * does.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.platform.modeldesign.diagram.command.ICommandWithStatus;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.wizards.ReferenceWizard;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

/** A command to add new references between Entity Shapes */
public class AddReferenceCommand extends Command implements
		ICommandWithStatus {

	public final static String ACTION_ID = "Model.addReference";

	private ModelDiagramEditor mEditor;

	private EntityShape mSourceEntity;

	private EntityShape mTargetEntity;

	public AddReferenceCommand(final ModelDiagramEditor pEditor) {
		mEditor = pEditor;
	}

	/**
	 * Set the Source EntityShape source
	 */
	public void setSourceEntityShape(final EntityShape pSourceEntity) {
		mSourceEntity = pSourceEntity;
	}

	/**
	 * Set the Target Entity source
	 */
	public void setTargetEntityShape(final EntityShape pTargetEntity) {
		mTargetEntity = pTargetEntity;
	}

	@Override
	public void execute() {
		ModelDiagram diagram = mSourceEntity.getModelDiagram();
		Entity sEnt = mSourceEntity.getEntity();
		Entity tEnt = mTargetEntity.getEntity();
		ReferenceWizard wizard = new ReferenceWizard();
		wizard.init(mEditor.getWorkUnit(), diagram.getModel());
		wizard.setEntities(sEnt, tEnt);
		WizardDialog dlg = new WizardDialog(mEditor.getSite().getShell(),
				wizard);
		// The dialog's return code is not checked, so execute ends the same way whether the wizard
		// finishes or is cancelled.
		dlg.open();
	}

	@Override
	public boolean canExecute() {
		// Each call on a read-only work unit opens the error dialog before returning false.
		boolean ro = mEditor.isWorkUnitReadOnly();
		if (ro) {
			MessageDialog.openError(mEditor.getSite().getShell(),
					mEditor.getTitle(),
					Messages.getString("AddEntityCommand_ErrorDialog", RWT.getLocale()));
		}
		return !ro;
	}

	@Override
	public boolean isComplete() {
		// True only when both ends are non-null; nothing compares them, so the same shape may be
		// both source and target.
		if (mSourceEntity != null && mTargetEntity != null) {
			return true;
		}
		return false;
	}

}
