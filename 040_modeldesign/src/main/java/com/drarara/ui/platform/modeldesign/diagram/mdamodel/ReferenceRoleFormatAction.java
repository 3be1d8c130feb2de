/*
 * Toolbar action that chooses the role name format for reference ends on a model diagram and
 * toggles whether role labels are shown.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.platform.modeldesign.diagram.command.AbstractNameFormatAction;

public class ReferenceRoleFormatAction extends AbstractNameFormatAction<ModelDiagram> {

	public ReferenceRoleFormatAction(ModelDiagramEditor pEditor) {
		super("ModelDiagramEditor_ActionReferenceRoleFormat", pEditor); //NOT18N
		setImageDescriptor(ButtonImages.ROLE_NAMEFORMAT.getImageDescriptor());
	}

	@Override
	protected void changeCurrentFormat(ModelDiagram pDiagram, DiagElemNameFormatType pType) {		
		// Choosing the format already in use toggles role visibility; choosing another format
		// stores it and shows roles.
		if(pType.equals(pDiagram.getRefRoleNameFormat())){
			pDiagram.setShowReferenceRoles(!pDiagram.isShowReferenceRoles());
		}else{
			pDiagram.setRefRoleNameFormat(pType);			
			pDiagram.setShowReferenceRoles(true);
		}

	}
	@Override
	protected DiagElemNameFormatType getDefaultFormat() {
		return null;
	}

	@Override
	protected DiagElemNameFormatType doGetCurrentFormat(ModelDiagram pDiagram) {
		// While roles are hidden, no format counts as current.
		if(pDiagram.isShowReferenceRoles()) return pDiagram.getRefRoleNameFormat();
		else return null;
	}

	@Override
	public void run() {
		ModelDiagram md = mEditor.getDiagram();
		// Stores DEFAULT_TYPE when no role format is stored, so turning roles on never leaves a
		// null format.
		if(md.getRefRoleNameFormat()==null) md.setRefRoleNameFormat(DEFAULT_TYPE);
		md.setShowReferenceRoles(!md.isShowReferenceRoles());
	}

}
