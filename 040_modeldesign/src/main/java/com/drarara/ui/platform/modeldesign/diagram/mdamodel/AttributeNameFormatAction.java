/*
 * Supplies the read and write hooks of the shared name-format action for attribute names, both
 * working on the ModelDiagram's attrNameFormat property.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.platform.modeldesign.diagram.command.AbstractNameFormatAction;

/**
 * Concrete action implementation for NameFormat
 */
public class AttributeNameFormatAction extends
AbstractNameFormatAction<ModelDiagram> {

	public AttributeNameFormatAction(ModelDiagramEditor pEditor) {
		super("AttributeNameFormatAction_Description", pEditor); //$NON-NLS-1$
		setImageDescriptor(ButtonImages.ATTRIBUTE_NAMEFORMAT
				.getImageDescriptor());
	}

	@Override
	protected void changeCurrentFormat(ModelDiagram pDiagram,
			DiagElemNameFormatType pType) {
		// The attribute edit parts watch this property under the name attrNameFormat and redraw
		// their text when it changes.
		pDiagram.setAttrNameFormat(pType);

	}
	
	protected DiagElemNameFormatType doGetCurrentFormat(ModelDiagram pDiagram){
		return pDiagram.getAttrNameFormat();
	}

}
