/*
 * Builds a toolbar action that opens an export dialog for the rows of a paginated query. The
 * constructor decides once whether the action can be used. It stays disabled when no table query
 * item is given, when that item has no observable rows, or when any selected row belongs to a view
 * other than the query's view. Otherwise it resolves the export form and a label for the exported
 * elements, and enables the action only if the security provider authorizes export of the query
 * view. run then passes the stored state and fresh copies of the row lists to ExportDataDialog.
 */
package com.drarara.ui.platform.data.export;

import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.activity.dataentry.BOQueryItemDef;
import com.drarara.ui.platform.data.activity.dataentry.LineageItemDef;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationQueryDef;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * The action for exporting data rows
 */
public class ExportDataRowsAction extends Action
{
    
    private Shell mShell;
    
    /**
     * Rows selected when the action was built; whenever the action is enabled they all share the
     * query's view, because the constructor returns early otherwise.
     */
    private List<IDataRow> mSelectedDataRows;
    
    private IDataManager mDataManager;
    
    private PaginatedQueryManager mPaginatedQueryManager;
	
	/**
	 * The form used to configure the export.
	 */
    private IComponentDefinitionPage mExportFormName;
    
    /**
     * Title passed to the dialog; it stays empty when no table item is given, when the constructor
     * returns early, or when the item definition is neither a BOQueryItemDef nor a LineageItemDef.
     */
    private String mExportedElementsLabel;
    
    /**
     * Create the action for exporting data rows
     * @param pShell the parent shell
     */
    public ExportDataRowsAction(PaginatedQueryManager paginatedQueryManager, 
    	Shell pShell, List<IDataRow> pSelectedDataRows, IDataAccessContext dataAccessContext, NavigationQueryItem pTableQueryItem) {
        super(Messages.getString("UIViewTableViewer_ExportData", RWT.getLocale()), //$NON-NLS-1$
            DataIcons.DATA_EXPORT.getImageDescriptor());
        mPaginatedQueryManager = paginatedQueryManager;
        mShell = pShell;
        mSelectedDataRows = pSelectedDataRows;
        mDataManager = dataAccessContext.getDataManager();
        setId(DataIcons.DATA_EXPORT.iconName());
        mExportedElementsLabel = ""; //$NON-NLS-1$
        // Disabled by default so that every early return below leaves the action unusable; only
        // the final authorization check can enable it.
        setEnabled(false);
        if (pTableQueryItem != null) {
            if (pTableQueryItem.getObservableRowItems().isEmpty()){
            	return ;
            } else {
               // An empty selection passes this loop, so export can still be enabled with no rows
               // selected.
               for (IDataRow dataRow : pSelectedDataRows) {
				if (dataRow.getView().equals(paginatedQueryManager.getQuery().getView()) == false) {
					return ; // we do not support cross BO exports
				}
               }
            }
            
            mExportFormName = pTableQueryItem.getChildrenItemDef().getComponentDef();
            
            INavigationQueryDef itemDef = pTableQueryItem.getItemDef();
            if (itemDef instanceof BOQueryItemDef) {
                BOQueryItemDef boItemDef = (BOQueryItemDef)itemDef;
                IBOTransition boTransition = boItemDef.getBOTransition();
                // A BO query reached through a transition is labelled by that transition; a query
                // without one falls back to the label of its BO view.
                if (boTransition != null) {
                    mExportedElementsLabel = dataAccessContext.getLogicalModel().getLabelProvider().getLabel(boTransition, RWT.getLocale());
                } else {
                	mExportedElementsLabel = dataAccessContext.getLogicalModel().getLabelProvider().getLabel(boItemDef.getBOView(), RWT.getLocale());
                }
            } else if (itemDef instanceof LineageItemDef) {
                mExportedElementsLabel = dataAccessContext.getDataAccessModel().getLabelProvider().getLabel(((LineageItemDef)itemDef).getNavigationNode(), RWT.getLocale());
            }
            setEnabled(dataAccessContext.getDataAccessSecurityProvider().isExportAuthorized(paginatedQueryManager.getQuery().getView()));
        }
    }
    
    /**
     * {@inheritDoc}
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
    	
            // The dialog receives copies of the loaded rows and of the selection, so it works on
            // lists that later changes to these lists do not alter.
            ExportDataDialog dlg = new ExportDataDialog(
                mShell,
                mExportedElementsLabel,
                mDataManager,
                mPaginatedQueryManager.getQuery(),
					new ArrayList<IDataRow>(mPaginatedQueryManager.getDataRows()),
					new ArrayList<IDataRow>(mSelectedDataRows),
                    mPaginatedQueryManager.getRecordCount(),
            		mExportFormName);
            dlg.open();
    }
    
}
