/*
 * Moves the target end of an existing transition to another task shape. The edit policy sets the
 * new shape and the dragged link. execute then makes the shape's node the to-node of the link's
 * underlying transition. Both setters must be called before execute, since it reads both fields.
 * canExecute only checks that the work unit is writable; refusing START and END targets happens in
 * the edit policy.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;

/**
 * Command to modify the target of a link.
 */
public class ReconnectTargetTransitionCommand extends Command {

	private WorkflowDiagramEditor mEditor;
	private TaskShape mTarget;
	private TaskTransitionLink mTransitionLink;

	/**
	 * Constructs the command.
	 * 
	 * @param pEditor
	 *            editor
	 */
	public ReconnectTargetTransitionCommand(WorkflowDiagramEditor pEditor) {
		mEditor = pEditor;
	}

	/**
	 * Target shape.
	 * 
	 * @param pSourceEntity
	 *            target shape
	 */
	public void setTargetShape(TaskShape pSourceEntity) {
		mTarget = pSourceEntity;
	}

	/**
	 * The link whose underlying transition gets the new to-node.
	 */
	public void setTransitionLink(TaskTransitionLink pTransitionLink) {
		mTransitionLink = pTransitionLink;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		// Only the to-node changes; the transition's from-node and the link object itself stay the
		// same.
		mTransitionLink.getAbstractTransition().setToNode(mTarget.getAbstractNode());
	}

	/**
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 */
	public boolean canExecute() {
		// The error dialog opens on every call while the work unit is read-only.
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
