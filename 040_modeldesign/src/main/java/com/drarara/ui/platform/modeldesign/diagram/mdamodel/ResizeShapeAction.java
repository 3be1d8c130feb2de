/*
 * Resizes every entity shape in a selection in one of three ways, picked by ResizeType at
 * construction. Selected elements that are not EntityEditPart are skipped.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Locale;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;

public class ResizeShapeAction extends Action {

	public static enum ResizeType{
		COMPACT,
		SHOWALL,
		SHOW10,
	}

	private ActionSelection mSelection;
	private ResizeType mResizeType;


	public ResizeShapeAction(ActionSelection pSelection, ResizeType pResizeType) {
		mSelection = pSelection;
		mResizeType = pResizeType;

		// The label text comes from Messages in the RWT locale of the current session.
		Locale locale = RWT.getLocale();
		String labKey=null;
		switch (mResizeType) {
		case COMPACT:
			labKey="ResizeShapeAction_LabelCompact"; //NOT18N
			break;
		case SHOWALL:
			labKey="ResizeShapeAction_LabelShowAll"; //NOT18N
			break;
		case SHOW10:
			labKey="ResizeShapeAction_LabelShowTen"; //NOT18N
			break;
		default:
			break;
		}
		setText(Messages.getString(labKey, locale));
	}

	@Override
	public void run() {
		switch (mResizeType) {
		case COMPACT:
			for (Object object : mSelection.getElements()) {
				if(object instanceof EntityEditPart){
					EntityEditPart eep =(EntityEditPart) object;
					// Only the height is set to the figure's compact height; the width stays as it
					// is.
					Rectangle rect = ((EntityFigure)eep.getFigure()).getCompactSize();
					EntityShape es = eep.getCastedModel();
					es.setHeight(rect.height);
				}
			}
			break;
		case SHOWALL:
			for (Object object : mSelection.getElements()) {
				if(object instanceof EntityEditPart){
					EntityEditPart eep =(EntityEditPart) object;					
					EntityShape es = eep.getCastedModel();
					// -1 is written to both dimensions; SHOW10 writes the same value to the height
					// alone.
					es.setWidth(-1);
					es.setHeight(-1);
				}
			}
			break;
		case SHOW10:
			for (Object object : mSelection.getElements()) {
				if(object instanceof EntityEditPart){
					EntityEditPart eep =(EntityEditPart) object;		
					EntityFigure fig = (EntityFigure) eep.getFigure();
					Rectangle rect = fig.getCompactSize();
					EntityShape es = eep.getCastedModel();
					if(fig.getAttributesFigureSize()>10){
						// For example, a compact height of 60 and an attribute figure height of 18
						// give 60 + 180 + 20 + 2 = 262.
						es.setHeight(rect.height + 10*fig.getAttributeFigureHeight() + 20 + 2);
					}else{
						// With ten or fewer attribute figures, only a shape that sits exactly at
						// its compact height is set to -1; any other height is left unchanged.
						if(es.getHeight().intValue()== rect.height)es.setHeight(-1);
						//else nothing to do
					}
				}
			}
			break;
		default:
			break;
		}		
	}
}
