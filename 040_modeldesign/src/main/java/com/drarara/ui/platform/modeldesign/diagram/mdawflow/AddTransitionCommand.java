/*
 * Adds a transition between two task shapes in a human workflow diagram. Building the command is a
 * two-step connection gesture: the edit policy sets the source when the drag starts and the target
 * when it ends. isComplete reports whether both ends are set. canExecute applies the read-only
 * check and the built-in node rules. execute then asks the workflow of the source's diagram for a
 * built-in or a plain transition, depending on the source node.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AbstractShape;
import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.mdm.runtime.model.logical.BuiltInNodeType;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.WorkflowDiagram;
import com.drarara.ui.platform.modeldesign.diagram.command.ICommandWithStatus;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;

/**
 * Command to add a transition between two task shapes.
 */
public class AddTransitionCommand extends Command implements
		ICommandWithStatus {
	private WorkflowDiagramEditor mEditor;
	/**
	 * Both ends are typed as AbstractShape; only TaskShape ends lead to a transition or a true
	 * canExecute.
	 */
	private AbstractShape mSource;
	private AbstractShape mTarget;

	/**
	 * Constructs the command.
	 * 
	 * @param pEditor
	 *            editor
	 */
	public AddTransitionCommand(WorkflowDiagramEditor pEditor) {
		mEditor = pEditor;
	}

	/**
	 * Source shape.
	 * 
	 * @param pSourceEntity
	 *            source shape
	 */
	public void setSourceShape(AbstractShape pSourceEntity) {
		mSource = pSourceEntity;
	}

	/**
	 * Target shape.
	 * 
	 * @param pTargetEntity
	 *            target shape
	 */
	public void setTargetShape(AbstractShape pTargetEntity) {
		mTarget = pTargetEntity;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		// A source or target that is not a TaskShape makes execute do nothing.
		if (mSource instanceof TaskShape) {
			TaskShape sourceShape = (TaskShape) mSource;
			WorkflowDiagram diagram=sourceShape.getWorkflowDiagram();
			AbstractNode sourceNode=sourceShape.getAbstractNode();
			if (mTarget instanceof TaskShape) {
				// A built-in source, such as the start node, goes through addBuiltinTransition;
				// any other source goes through addTransition.
				if(sourceNode instanceof BuiltInNode){
					diagram.getHumanWorkflow().addBuiltinTransition(sourceShape.getAbstractNode(),
							((TaskShape) mTarget).getAbstractNode());					
				}else{
					diagram.getHumanWorkflow().addTransition(sourceShape.getAbstractNode(),
							((TaskShape) mTarget).getAbstractNode());					
				}
			}
		}
	}

	/**
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 */
	public boolean canExecute() {
		boolean ro = mEditor.isWorkUnitReadOnly();
		if (ro) {
			MessageDialog.openError(
					mEditor.getSite().getShell(),
					mEditor.getTitle(),
					Messages.getString("AddEntityCommand_ErrorDialog", RWT
							.getLocale())); //$NON-NLS-1$
			// Read-only returns false at once, before any node rules are checked.
			return false;
		}
		// A built-in source must be the start node and lead to a task that is
		// not already a start task; a task may only lead to the cancel or
		// submit built-in nodes.
		if (mSource instanceof TaskShape && mTarget instanceof TaskShape) {
			AbstractNode sourceNode = ((TaskShape) mSource).getAbstractNode();
			AbstractNode targetNode = ((TaskShape) mTarget).getAbstractNode();
			if(sourceNode instanceof BuiltInNode){
				BuiltInNode sbn=(BuiltInNode)sourceNode;
				if(!BuiltInNodeType.START.equals(sbn.getType())){
					return false;
				}
				if(targetNode instanceof BuiltInNode){
					return false;
				}
				
				// A non-built-in target is cast to HumanTask, and a task the workflow already
				// reports as a start task is refused.
				return !mEditor.getDiagram().getHumanWorkflow().isStartTask((HumanTask)targetNode);
			}
			
			if(targetNode instanceof BuiltInNode){
				BuiltInNode tbn=(BuiltInNode)targetNode;
				// Only CANCEL and SUBMIT are accepted targets from a task; every other built-in
				// type is refused.
				switch(tbn.getType()){
				case CANCEL:
					return true;
				case SUBMIT:
					return true;
				default:
					return false;
				}
			}
			// A task leading to another task is always allowed.
			return true;
		}
		return false;
	}

	/**
	 * @see com.drarara.ui.platform.modeldesign.diagram.command.ICommandWithStatus#isComplete()
	 */
	public boolean isComplete() {
		// Checks only that both ends are set, not whether canExecute would accept them.
		if (mSource != null && mTarget != null) {
			return true;
		}
		return false;
	}
}
