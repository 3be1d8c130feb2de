/*
 * Supplies the border-color hooks of the generic color action for entity edit parts. Colors are
 * stored on the shape model as strings written and read by JFace's StringConverter.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.diagram.command.AbstractChangeColorAction;

import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;

public class ChangeShapeBorderColor extends
		AbstractChangeColorAction<EntityEditPart> {

	public ChangeShapeBorderColor(final ActionSelection pSelection,
			final Shell pShell) {
		super(pSelection, pShell);

	}

	@Override
	protected void changeColor(EntityEditPart pObj, RGB pColor) {
		pObj.getCastedModel().setBorderColor(StringConverter.asString(pColor));
	}

	@Override
	protected RGB getColor(EntityEditPart pT) {
		String color = pT.getCastedModel().getBorderColor();
		// When no color is stored, the entity part's default border color is returned instead of
		// null.
		if (color == null) {
			return EntityEditPart.getDefaultBorderColor();
		} else {
			return StringConverter.asRGB(color);
		}
	}

}
