/*
 * Action that opens a color dialog and applies the chosen color to every element of the selection.
 * Subclasses supply how to read and write the color for element type T.
 */
package com.drarara.ui.platform.modeldesign.diagram.command;

import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractChangeColorAction<T> extends Action {

	private ActionSelection mSelection;
	private Shell mShell;
	
	public AbstractChangeColorAction(ActionSelection pSelection, Shell pShell) {
		super(Messages.getString("AbstractChangeColorAction_Label", RWT.getLocale())); //$NON-NLS-1$
		mSelection = pSelection;
		mShell = pShell;
	
	}
	
	@SuppressWarnings("unchecked")
	public void run() {
		ColorDialog dialog = new ColorDialog(mShell);
		Object[] elem = mSelection.getElements();

		// Only a single selection pre-fills the dialog with the element's current color; with
		// several elements the dialog opens with its default.
		if(elem.length == 1) {
			dialog.setRGB(getColor((T)elem[0]));
		}
		
		RGB rgb = dialog.open();
		
		// A null result means the dialog was cancelled, so nothing is changed.
		if(rgb != null) {
			for (Object obj : elem) {
				changeColor((T)obj, rgb);
			}
		}
	}

	protected abstract RGB getColor(T pT);
	protected abstract void changeColor(T pT, RGB pColor);
}
