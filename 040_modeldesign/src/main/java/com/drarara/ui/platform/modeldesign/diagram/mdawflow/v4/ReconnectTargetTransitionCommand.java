package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.drarara.platform.md.domain.model.WorkflowTaskShape;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.domain.model.WorkflowTransitionLink;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;

/**
 * This command manages moving the target point of a transition link
 * 
 */
public class ReconnectTargetTransitionCommand extends Command {

	/** Associated editor */
	private WorkflowDiagramEditor editor;
	
	/** New task link target */
	private WorkflowTaskShape target;
	
	/** Link whose target is changed */
	private WorkflowTransitionLink transitionLink;
	
	/**
	 * Constructor
	 * @param editor
	 */
	public ReconnectTargetTransitionCommand(WorkflowDiagramEditor editor) {
		super();
		this.editor = editor;
	}
		
	/**
	 * @param sourceEntity the new target shape
	 */
	public void setTargetShape(WorkflowTaskShape sourceEntity) {
		this.target = sourceEntity;
	}
	
	/**
	 * @param transitionLink the transitionLink to set
	 */
	public void setTransitionLink(WorkflowTransitionLink transitionLink) {
		this.transitionLink = transitionLink;
	}
	
	/**
	 * Execute command
	 */
	@Override
	public void execute() {
		
		// A link leaving the built-in start task stands for the workflow's startup task, not a
		// real transition, so reconnecting it changes the startup task instead of a transition
		// target.
		if (WorkflowTaskType.BUILTIN_START.equals(transitionLink.getTransition().getFromTask().getTaskType())) {
			transitionLink.getTransition().getWorkflow().
			setStartupTask(target.getWorkflowTask());
		} else {
			// Both setters and the start-type check assume transitionLink and target were set
			// before execute; a null in either fails here.
			transitionLink.getTransition().setToTask(target.getWorkflowTask());
		}
				
	}
	
	/**
	 * Check if command can be executed
	 */
	public boolean canExecute() {
		// On a read-only work unit this shows an error dialog every time it is asked, so each
		// canExecute call can pop a dialog.
		boolean ro = editor.isWorkUnitReadOnly();
		if (ro) {
			MessageDialog.openError(editor.getSite().getShell(), editor.getTitle(),
					Messages.getString("AddEntityCommand_ErrorDialog", RWT.getLocale()));
		}
		return !ro;
	}

}
