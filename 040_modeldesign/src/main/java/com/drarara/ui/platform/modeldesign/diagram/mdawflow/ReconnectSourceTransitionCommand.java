/*
 * Moves the source end of an existing transition to another task shape. The edit policy sets the
 * new shape and the dragged link. execute then makes the shape's node the from-node of the link's
 * underlying transition. Both setters must be called before execute, since it reads both fields.
 * canExecute only checks that the work unit is writable; node-type rules are applied by the edit
 * policy before this command is created.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;

/**
 * Command to modify the source of a link.
 */
public class ReconnectSourceTransitionCommand extends Command {

	private WorkflowDiagramEditor mEditor;
	private TaskShape mSource;
	private TaskTransitionLink mTransitionLink;

	/**
	 * Constructs the command.
	 * 
	 * @param pEditor
	 *            editor
	 */
	public ReconnectSourceTransitionCommand(WorkflowDiagramEditor pEditor) {
		mEditor = pEditor;
	}

	/**
	 * Source shape.
	 * 
	 * @param pSourceEntity
	 *            source shape
	 */
	public void setSourceShape(TaskShape pSourceEntity) {
		mSource = pSourceEntity;
	}

	/**
	 * The link whose underlying transition gets the new from-node.
	 */
	public void setTransitionLink(TaskTransitionLink pTransitionLink) {
		mTransitionLink = pTransitionLink;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		// Only the from-node changes; the transition's to-node and the link object itself stay the
		// same.
		mTransitionLink.getAbstractTransition().setFromNode(mSource.getAbstractNode());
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
