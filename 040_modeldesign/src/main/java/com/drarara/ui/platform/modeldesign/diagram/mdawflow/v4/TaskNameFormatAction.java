/*
 * Binds the shared name-format action to a workflow diagram's task name format, with its
 * description key and toolbar image. Its two overrides read and write the diagram's
 * taskNameFormat, the same property the task and transition edit parts listen for.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.WorkflowDiagram2;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.platform.modeldesign.diagram.command.AbstractNameFormatAction;

/**
 * Action changing the task name format of a workflow diagram.
 * 
 */
public class TaskNameFormatAction extends AbstractNameFormatAction<WorkflowDiagram2> {

	/**
	 * Default constructor
	 * 
	 * @param editor
	 *            Associated editor
	 */
	public TaskNameFormatAction(WorkflowDiagramEditor editor) {
		super("TaskNameFormatAction_Description", editor);
		setImageDescriptor(ButtonImages.TASK_NAMEFORMAT.getImageDescriptor());
	}

	@Override
	protected void changeCurrentFormat(WorkflowDiagram2 pDiag, DiagElemNameFormatType pNewFormat) {
		pDiag.setTaskNameFormat(pNewFormat);
	}

	@Override
	protected DiagElemNameFormatType doGetCurrentFormat(WorkflowDiagram2 pDiag) {
		return pDiag.getTaskNameFormat();
	}
}
