/*
 * Follows a many-to-one navigation from a data row. It asks the source row's data manager for the
 * referenced row, loading every attribute name of the target view, and opens that row in an editor
 * page. If no referenced row is found, nothing is opened.
 */
package com.drarara.ui.platform.data.actions;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.jfaceproviders.item.UIDataRowItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIGenericNavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIViewItem;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Action that opens the target data row from a many to one navigation
 * 
 *
 */
public class OpenManyToOneAction extends Action {

	/** The node to open. */
	private UIGenericNavigationItem mNavNode;

	/**
	 * Constructor.
	 * 
	 * @param pNavNode
	 *            the node to open.
	 */
	public OpenManyToOneAction(final UIGenericNavigationItem pNavNode) {
		mNavNode = pNavNode;
	}

	@Override
	public void run() {
		final UIViewItem toViewNode = mNavNode.getToViewNode();
		final UIDataRowItem dataRowNode = mNavNode.getParent();
		// The source row comes from the navigation item's parent, and the navigation item's
		// displayed object selects which reference is followed.
		final IEntityDataRow destRow = dataRowNode.getViewNode().getDataManager()
				.getReferenced(dataRowNode.getFormEditionDataRow(), mNavNode.getObjectToDisplay(), toViewNode.getAllAttributeNames(), false);
		if (destRow != null) {
			// The opened item is built from the navigation item and the target view, not from the
			// source row item.
			final UIDataRowItem node = new UIDataRowItem(destRow, mNavNode, toViewNode, false);
			DatabenchUtil.openEditorPage(node, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart().getSite());
		}
	}

}
