/*
 * Opens data items and the rows they reference in workbench editors. Plain opens, double clicks
 * and displays all end in DatabenchUtil.openEditorPage, and only open passes a caller-chosen
 * new-editor flag. Following a reference resolves the target row through the source row's data
 * manager before opening it. Picking a reference is refused with UnsupportedOperationException.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.jfaceproviders.item.UIDataRowItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIGenericNavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIViewItem;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Implementation of a <code>IDataReferenceHandler</code> to be run within an Editor
 * context.
 *
 */
public class OldDataOpenDataItemHandler implements IDataReferenceHandler {

	/** The current workbench page. */
	private IWorkbenchPage mWorkbenchPage;

	/**
	 * Constructs a new instance.
	 *
	 * @param pPage
	 *            - the current workspace page.
	 */
	public OldDataOpenDataItemHandler(final IWorkbenchPage pPage) {
		super();
		mWorkbenchPage = pPage;
	}

	@Override
	public void open(final Object pObjectToOpen, final boolean pInNewEditor) {
		DatabenchUtil.openEditorPage(pObjectToOpen, pInNewEditor, mWorkbenchPage);
	}

	@Override
	public void openReferenced(IUIDataInput pInput, List<INavigationNode> pForeignAttribute, boolean pInNewEditor) {
		// The input must be a UIDataRowItem; any other IUIDataInput fails this cast.
		UIDataRowItem dataRowItem = (UIDataRowItem) pInput;
		// Only the first navigation node is followed, and an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		UIGenericNavigationItem navNode = new UIGenericNavigationItem(pForeignAttribute.get(0), dataRowItem);
		UIViewItem toViewNode = navNode.getToViewNode();
		// The referenced row is fetched with all attribute names of the target view, so the opened
		// row carries every column that view can show.
		IEntityDataRow rowToOpen = dataRowItem.getViewNode().getDataManager().getReferenced(dataRowItem.getFormEditionDataRow(), pForeignAttribute.get(0), toViewNode.getAllAttributeNames(), false);
		// When no referenced row is found, nothing opens and no error is reported.
		if (rowToOpen != null){
			UIDataRowItem uiDataRowItem = new UIDataRowItem(rowToOpen, navNode, toViewNode, false);
			open(uiDataRowItem, pInNewEditor);
		}
	}

	@Override
	public boolean isOpenReferenceSupported() {
		return true;
	}

	@Override
	public void pickReference(Shell pShell, IUIDataInput pInput, IManyToOneNode pReferenceToSet) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void doubleCliked(final Object pObject) {
		// A double click behaves exactly like displayObject, which reuses the current editor.
		displayObject(pObject);
	}

	@Override
	public void displayObject(Object pObject) {
		open(pObject, false);
	}

	@Override
	public void displayObject(IUIDataInput pInput, List<INavigationNode> navNodesToFollow) {
		// Follows the navigation nodes in the current editor rather than a new one.
		openReferenced(pInput, navNodesToFollow, false);
	}

}
