/*
 * Maps each diagram model object to its edit part: the diagram root, task shapes and transition
 * links each get their own part class, all given the owning editor, and the model is set on the
 * new part before it is returned. Only these three model types are handled.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.drarara.platform.md.domain.model.WorkflowDiagram2;
import com.drarara.platform.md.domain.model.WorkflowTaskShape;
import com.drarara.platform.md.domain.model.WorkflowTransitionLink;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class WorkflowDiagramPartFactory implements EditPartFactory {
    private WorkflowDiagramEditor editor;
    public WorkflowDiagramPartFactory(WorkflowDiagramEditor editor) {
        this.editor = editor;
    }
    @Override
    public EditPart createEditPart(EditPart pContext, Object pModel) {
        AbstractGraphicalEditPart o = null;
        if (pModel instanceof WorkflowDiagram2) {
            o = new WorkflowEditPart(editor);
        } else if (pModel instanceof WorkflowTaskShape) {
            o = new TaskEditPart(editor);
        } else if (pModel instanceof WorkflowTransitionLink) {
            o = new TransitionEditPart(editor);
        }
        o.setModel(pModel);
        return o;

    }


}
