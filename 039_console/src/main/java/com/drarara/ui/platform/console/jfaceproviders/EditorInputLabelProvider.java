/*
 * Labels editor inputs and category names for a list or tree, with icons taken from the console
 * plugin at the size chosen at construction.
 */
package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.console.editors.ManagedComponentEditorInput;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

public class EditorInputLabelProvider extends LabelProvider {
	
	/**
	 * Passed with every element to the plugin's image lookup to pick the large or small variant.
	 */
	private final boolean large;
	
	public EditorInputLabelProvider(boolean large) {
		this.large = large;
	}
	
	@Override
	public Image getImage(final Object pElement) {
		return ConsoleUIPlugin.instance().getImage(pElement, large);
	}

	@Override
	public String getText(final Object pElement) {
		// Tested before IEditorInput so a managed component input shows its own label, not its
		// generic name.
		if (pElement instanceof ManagedComponentEditorInput) {
			return ((ManagedComponentEditorInput) pElement).getLabel();
		} else if (pElement instanceof IEditorInput) {
			return ((IEditorInput) pElement).getName();
		} else if (pElement instanceof String){
			// A plain String is a category id turned into a message key, e.g. "Jobs" looks up
			// "Category_Jobs".
			return Messages.getString("Category_"+(String) pElement, RWT.getLocale());
		} else {
			return super.getText(pElement);
		}
	}
}
