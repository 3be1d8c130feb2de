/*
 * Handles data-reference requests from a data view by opening objects in workbench editors through
 * DatabenchUtil, using the editor input and data UI context given at construction. The open,
 * double-click and single-object display calls all go to DatabenchUtil.open. openReferenced goes
 * to the navigation-path displayObject, which first looks under a NavigationRowDataInput's row
 * item for an item matching the path. If none matches, it asks the data manager for the referenced
 * row and shows it in a ViewEntityDataRowDialog when the application's entities list is disabled.
 * Reference picking is not offered by this handler.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.editors.ViewEntityDataRowDialog;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowDataInput;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * {@link IDataReferenceHandler} which navigate on a base object view
 */
public class BONavigationDataReferenceHandler implements IDataReferenceHandler {

	private DataUIContext mDataUIContext;

	private IEditorInput mEditorInput;

	public BONavigationDataReferenceHandler(IEditorInput pEditorInput, DataUIContext pDataUIContext) {
		this.mEditorInput = pEditorInput;
		this.mDataUIContext = pDataUIContext;
	}

	@Override
	public void open(Object pObjectToOpen, boolean pInNewEditor) {
		// pInNewEditor is passed straight through; the page is looked up again on each call.
		DatabenchUtil.open(mDataUIContext.getDataAccessContext(), mEditorInput, pObjectToOpen, getWorkbenchPage(),
				pInNewEditor);
	}

	@Override
	public void openReferenced(IUIDataInput pInput, List<INavigationNode> navNodestoFollow, boolean pInNewEditor) {
		// pInNewEditor is not used here, so a referenced object opens the same way as through
		// displayObject.
		displayObject(pInput, navNodestoFollow);
	}

	private IWorkbenchPage getWorkbenchPage() {
		// Resolved on every call rather than stored, so the page active at the time of the request
		// receives the editor.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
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
	public void doubleCliked(Object pObject) {
		// A double-click opens in the current editor, because displayObject passes false for a new
		// editor.
		displayObject(pObject);
	}

	@Override
	public void displayObject(Object pObject) {
		DatabenchUtil.open(mDataUIContext.getDataAccessContext(), mEditorInput, pObject, getWorkbenchPage(), false);
	}

	@Override
	public void displayObject(IUIDataInput pInput, List<INavigationNode> navNodesToFollow) {

		NavigationItem parentItem = null;
		if (pInput instanceof NavigationRowDataInput) {
			final NavigationRowDataInput input = (NavigationRowDataInput) pInput;

			// We try to find a matching sub-item
			final NavigationRowItem dataRowItem = input.getDataRowItem();
			// A null result means no sub-item matches the path, which leads to the data-manager
			// branch below.
			parentItem = dataRowItem.findParentItemForNavigationPath(navNodesToFollow);

		}
		if (parentItem != null) {
			// A found item goes through the single-object path, so it opens in an editor like any
			// other object.
			displayObject(parentItem);
		}
		else {
			final IApplication currentApp = mDataUIContext.getDataAccessContext().getApplication();
			if (!currentApp.isEntitiesListEnabled()) {
				// Use a row details dialog
				final ViewEntityDataRowDialog dlg = new ViewEntityDataRowDialog(null,
						mDataUIContext.getDataAccessContext(), mDataUIContext);

				// The input is adapted to its entity data row, and the data manager follows the
				// navigation nodes from that row; an empty string list and false are passed for
				// the remaining arguments.
				final IEntityDataRow referencedDataRow = mDataUIContext.getDataAccessContext().getDataManager()
						.getReferenced(pInput.getAdapter(IEntityDataRow.class), navNodesToFollow,
								Collections.<String>emptyList(), false);
				// The dialog is filled with the row before it is opened.
				dlg.initDialog(referencedDataRow);
				dlg.open();
			}
			else {
				final IEntityDataRow toRow = this.mDataUIContext.getDataAccessContext().getDataManager().getReferenced(
						pInput.getAdapter(IEntityDataRow.class), navNodesToFollow, Collections.EMPTY_LIST, false);
				if (toRow != null) {
					throw new RuntimeException("Legacy Data is now removed");
				}
			}
		}
	}

}
