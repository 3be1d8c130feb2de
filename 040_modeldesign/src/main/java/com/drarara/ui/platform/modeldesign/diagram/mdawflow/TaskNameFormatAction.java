/*
 * Changes the workflow diagram's task name format, the diagram property that TaskEditPart and
 * TransitionEditPart listen to under the name taskNameFormat. The generic AbstractNameFormatAction
 * does the work and calls the two hooks here to read and write that property.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.WorkflowDiagram;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.platform.modeldesign.diagram.command.AbstractNameFormatAction;

/**
 * Action allowing the user to change the name format of the workflow diagram
 *
 *
 */
public class TaskNameFormatAction extends AbstractNameFormatAction<WorkflowDiagram> {

    public TaskNameFormatAction(WorkflowDiagramEditor pEditor) {
        // The string is a message key for the action's description, resolved by the superclass.
        super("TaskNameFormatAction_Description", pEditor);
        setImageDescriptor(ButtonImages.TASK_NAMEFORMAT.getImageDescriptor());
    }

    @Override
    protected void changeCurrentFormat(WorkflowDiagram pDiagram, DiagElemNameFormatType pType) {
        pDiagram.setTaskNameFormat(pType);
    }

    @Override
    protected DiagElemNameFormatType doGetCurrentFormat(WorkflowDiagram pDiagram) {
        // May return null when the diagram has no format set; the edit parts then use
        // AbstractNameFormatAction.DEFAULT_TYPE.
        return pDiagram.getTaskNameFormat();
    }


}
