// Stand-in for the tabbed properties' ISection (not served for RAP): one block of controls in a tab.
package org.eclipse.ui.views.properties.tabbed;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A block of controls in a tab: created once, then given each new selection and refreshed.
 */
public interface ISection {

	void createControls(Composite pParent, TabbedPropertySheetPage pPage);

	void setInput(IWorkbenchPart pPart, ISelection pSelection);

	void aboutToBeShown();

	void aboutToBeHidden();

	void dispose();

	void refresh();

	/** Whether the section takes the height left in the tab. */
	boolean shouldUseExtraSpace();
}
