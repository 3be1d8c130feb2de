/*
 * Color action for link edit parts: it reads the current color from the edit part and stores the
 * new one on the part's model as a string.
 */
package com.drarara.ui.platform.modeldesign.diagram.command;

import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.diagram.part.AbstractLinkEditPart;

import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;

public class ChangeLinkColorAction extends AbstractChangeColorAction<AbstractLinkEditPart<?>> {

	public ChangeLinkColorAction(ActionSelection pSelection, Shell pShell) {
		super(pSelection, pShell);
	}

	@Override
	protected RGB getColor(AbstractLinkEditPart<?> pT) {
		return pT.getLineColor();
	}

	@Override
	protected void changeColor(AbstractLinkEditPart<?> pObj, RGB pColor) {
		// StringConverter writes the RGB as comma-separated components, so red 255, green 0, blue
		// 0 is stored as "255,0,0".
		pObj.getCastedModel().setLineColor(StringConverter.asString(pColor));

	}

}
