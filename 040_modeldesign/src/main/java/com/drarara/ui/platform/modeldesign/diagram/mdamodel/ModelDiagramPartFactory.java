/*
 * Maps each graphical model object to its GEF edit part. The type checks run in order and the
 * first matching branch wins. Each part gets the same editor, and the model object is set on it
 * before it is returned.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.ExtensionLink;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.ReferenceLink;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class ModelDiagramPartFactory implements EditPartFactory {

	private ModelDiagramEditor mEditor;

	public ModelDiagramPartFactory(ModelDiagramEditor pEditor) {
		mEditor = pEditor;
	}
	
	public EditPart createEditPart(EditPart pContext, Object pModel) {
		AbstractGraphicalEditPart part = null;
		if(pModel instanceof ModelDiagram){
			part = new ModelEditPart(mEditor);
		} else if(pModel instanceof EntityShape){
			part = new EntityEditPart(mEditor);
		} else if(pModel instanceof AbstractAttribute){
			part = new AttributeEditPart(mEditor);
		} else if(pModel instanceof ReferenceLink){
			part = new ReferenceEditPart(mEditor);
		} else if(pModel instanceof ExtensionLink){
			part = new ExtensionEditPart(mEditor);
		}
		else {
			throw new IllegalArgumentException("This object is not supported in the graph model " + pModel.getClass().getName()); //$NON-NLS-1$
		}
		part.setModel(pModel);
		return part;
	}

}
