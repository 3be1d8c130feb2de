// Stand-in for the tabbed properties' ITabDescriptorProvider (not served for RAP): gives the tabs for a selection.
package org.eclipse.ui.views.properties.tabbed;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Gives the tabs a tabbed property page shows for the selection of a part.
 */
public interface ITabDescriptorProvider {

	ITabDescriptor[] getTabDescriptors(IWorkbenchPart pPart, ISelection pSelection);
}
