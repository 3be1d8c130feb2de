/*
 * Toolbar action that chooses the reference name format on a model diagram. It always switches the
 * reference name and inheritance link name flags together.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.platform.modeldesign.diagram.command.AbstractNameFormatAction;

public class ReferenceNameFormatAction extends AbstractNameFormatAction<ModelDiagram> {


	public ReferenceNameFormatAction(ModelDiagramEditor pEditor) {
		super("ModelDiagramEditor_ActionReferenceNameFormat", pEditor); //NOT18N
		setImageDescriptor(ButtonImages.REFERENCE_NAMEFORMAT.getImageDescriptor());
	}

	@Override
	protected void changeCurrentFormat(ModelDiagram pDiagram, DiagElemNameFormatType pType) {
		// Choosing the format already in use toggles visibility; choosing another format stores it
		// and forces both name flags on.
		if(pType.equals(pDiagram.getReferenceNameFormat())){
			boolean show = !pDiagram.isShowReferenceName();
			pDiagram.setShowReferenceName(show);
			pDiagram.setShowInheritLinkName(show);
		}else{
			pDiagram.setReferenceNameFormat(pType);		
			pDiagram.setShowReferenceName(true);
			pDiagram.setShowInheritLinkName(true);
		}

	}
	
	@Override
	protected DiagElemNameFormatType getDefaultFormat() {
		return null;
	}

	@Override
	protected DiagElemNameFormatType doGetCurrentFormat(ModelDiagram pDiagram) {
		// While names are hidden, no format counts as current.
		if(pDiagram.isShowReferenceName()) return pDiagram.getReferenceNameFormat();
		else return null;
	}

	/**
	 * Plain toggle: when no format is stored yet, it stores DEFAULT_TYPE before flipping both
	 * flags, so showing names never leaves a null format.
	 */
	@Override
	public void run() {
		ModelDiagram md = mEditor.getDiagram();
		if(md.getReferenceNameFormat()==null) md.setReferenceNameFormat(DEFAULT_TYPE);
		boolean show = !md.isShowReferenceName();
		md.setShowReferenceName(show);
		md.setShowInheritLinkName(show);		
	}


}
