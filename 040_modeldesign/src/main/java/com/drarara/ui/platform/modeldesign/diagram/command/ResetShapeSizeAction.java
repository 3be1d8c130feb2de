/*
 * Menu action that resets the size of the selected shapes by setting the width and height of each
 * shape model to -1.
 */
package com.drarara.ui.platform.modeldesign.diagram.command;

import com.drarara.platform.md.domain.model.AbstractShape;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;

public class ResetShapeSizeAction extends Action {
	
	private ActionSelection mShapes;

	public ResetShapeSizeAction(ActionSelection pShapes) {
		super(Messages.getString("ResizeShapeAction_LabelGeneric", RWT.getLocale()));
		this.mShapes = pShapes;
	}

	@Override
	public void run() {
		for (Object object : this.mShapes.getElements()) {
			// Every selected element is cast to AbstractEditPart, so any other element type fails
			// with a ClassCastException.
			Object model = ((AbstractEditPart)object).getModel();
            // Edit parts whose model is not an AbstractShape are skipped.
            if (model instanceof AbstractShape) {
                ((AbstractShape) model).setWidth(-1);
                ((AbstractShape) model).setHeight(-1);
            }
		}
	}

}
