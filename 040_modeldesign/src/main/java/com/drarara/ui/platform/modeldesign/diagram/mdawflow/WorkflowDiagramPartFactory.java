package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
import com.drarara.platform.md.domain.model.WorkflowDiagram;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Customized the default diagram part factory.
 * 
 * 
 */
public class WorkflowDiagramPartFactory implements EditPartFactory {
	private WorkflowDiagramEditor mEditor;

	/**
	 * Constructor.
	 * 
	 * @param pEditor
	 *            The diagram editor.
	 */
	public WorkflowDiagramPartFactory(WorkflowDiagramEditor pEditor) {
		this.mEditor = pEditor;
	}

	/**
	 * Creates an EditPart for the indicated model element
	 * 
	 * @param pContext
	 *            EditPart The context of this model
	 * @param pModel
	 *            Object The DUPS model element.
	 * @return EditPart The edit part.
	 */
	@Override
	public EditPart createEditPart(EditPart pContext, Object pModel) {
		// Maps the three diagram model types to their edit parts. Each edit part gets the editor
		// and then its model.
		AbstractGraphicalEditPart o = null;
		if (pModel instanceof WorkflowDiagram) {
			o = new WorkflowEditPart(mEditor);
		} else if (pModel instanceof TaskShape) {
			o = new TaskEditPart(mEditor);
		} else if (pModel instanceof TaskTransitionLink) {
			o = new TransitionEditPart(mEditor);
		}
		o.setModel(pModel);
		return o;
	}
}
