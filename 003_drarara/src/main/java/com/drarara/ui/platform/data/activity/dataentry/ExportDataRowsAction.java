/*
 * Exports rows of a paginated query through an export dialog. The constructor decides enablement
 * once. The action starts disabled and stays so if the navigation item is null or has no rows, or
 * if any selected row belongs to a view other than the query's view. Otherwise it resolves the
 * export form definition and a label for the exported elements, then enables itself only if the
 * security provider authorizes export of the query's entity. run() hands the dialog copies of the
 * loaded rows and the selection, plus the total record count.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationQueryDef;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.wizards.ExportDataDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

public class ExportDataRowsAction extends Action {
	private PaginatedQueryManager mPaginatedQueryManager;
	private Shell mShell;

	private List<IDataRow> mSelectedDataRows;

	private IDataManager mDataManager;

	private IComponentDefinitionPage mExportFormName;

	private String mExportedElementsLabel;

	public ExportDataRowsAction(
			final PaginatedQueryManager pPaginatedQueryManager,
			final Shell pShell,
			final List<IDataRow> pSelectedDataRows,
			final IDataAccessContext pDataAccessContext,
			final NavigationQueryItem pTableQueryItem) {
		super(Messages.getString("UIViewTableViewer_ExportData", RWT.getLocale()), //$NON-NLS-1$
				DataIcons.DATA_EXPORT.getImageDescriptor());
		mPaginatedQueryManager = pPaginatedQueryManager;
		this.mShell = pShell;
		this.mSelectedDataRows = pSelectedDataRows;
		// Captured before any early return, so the field is set even when the action ends up
		// disabled.
		mDataManager = pDataAccessContext.getDataManager();
		this.setId(DataIcons.DATA_EXPORT.iconName());
		// The empty default is kept when the item definition matches neither known type, so the
		// dialog never receives a null label from this field.
		this.mExportedElementsLabel = ""; //$NON-NLS-1$
		// Disabling first means every early return below leaves the action disabled.
		this.setEnabled(false);
		if (pTableQueryItem == null
				|| pTableQueryItem.getObservableRowItems().isEmpty()) {
			return; // No F/K export in empty tables.
		}

		// Check if data unrelated to the query view is selected
		for (final IDataRow iDataRow : pSelectedDataRows) {
			if (!iDataRow.getView().equals(pPaginatedQueryManager.getQuery().getView())) {
				return; // Unrelated data, no F/K export
			}
		}
		// Reached only after both checks pass. On an early return the field stays null.
		mExportFormName = pTableQueryItem.getChildrenItemDef().getComponentDef();

		INavigationQueryDef itemDef = pTableQueryItem.getItemDef();

		// For business-object items the transition label is preferred, and the view label is used
		// when there is no transition. Lineage items use the label of their navigation node.
		if (itemDef instanceof BOQueryItemDef) {
			final BOQueryItemDef boItemDef = (BOQueryItemDef) itemDef;
			IBOTransition transition = boItemDef.getBOTransition();
			if (transition != null) {
				mExportedElementsLabel = pDataAccessContext.getLogicalModel()
						.getLabelProvider().getLabel(transition, RWT.getLocale());
			} else {
				mExportedElementsLabel = pDataAccessContext.getLogicalModel()
						.getLabelProvider()
						.getLabel(boItemDef.getBOView(), RWT.getLocale());
			}
		} else if (itemDef instanceof LineageItemDef) {
			final LineageItemDef lineageItemDef = (LineageItemDef) itemDef;
			mExportedElementsLabel = pDataAccessContext.getDataAccessModel()
					.getLabelProvider()
					.getLabel(lineageItemDef.getNavigationNode(), RWT.getLocale());
		}

		// Check authorizations.
		IEntity exportedEntity = pPaginatedQueryManager.getQuery().getView().getEntity();
		// From here the enabled state depends only on export authorization.
		this.setEnabled(pDataAccessContext.getLogicalModelSecurityProvider()
				.isExportAuthorized(exportedEntity));
	}

	@Override
	public void run() {
		// The ArrayList copies keep later changes to the manager's row list or the caller's
		// selection list from altering the lists the dialog holds.
		ExportDataDialog dlg = new ExportDataDialog(mShell,
				mExportedElementsLabel, mDataManager,
				mPaginatedQueryManager.getQuery(), new ArrayList<IDataRow>(
						mPaginatedQueryManager.getDataRows()), new ArrayList<>(
						mSelectedDataRows), mPaginatedQueryManager
						.getRecordCount(), mExportFormName);

		dlg.open();
	}
}
