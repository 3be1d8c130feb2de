// Stand-in for GEF's ContextMenuProvider (GEF is not served for RAP): the context menu of a viewer.
package org.eclipse.gef;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

/**
 * A context menu that is emptied and built again, from the viewer's selection, each time it opens.
 */
public abstract class ContextMenuProvider extends MenuManager {

	private final EditPartViewer mViewer;

	public ContextMenuProvider(EditPartViewer pViewer) {
		mViewer = pViewer;
		setRemoveAllWhenShown(true);
		addMenuListener(this::buildContextMenu);
	}

	public EditPartViewer getViewer() {
		return mViewer;
	}

	public abstract void buildContextMenu(IMenuManager pMenu);
}
