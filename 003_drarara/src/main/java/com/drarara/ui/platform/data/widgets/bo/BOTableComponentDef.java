/*
 * Describes the table of a business object by its table view and data-access view. Column
 * definitions are built on the first getAvailableColumns call from the expression builder, model,
 * table view and view, then cached. Equality and hash code use only the table view and the view,
 * so two definitions over the same pair are equal even when their expression builder, model or
 * center composite factory differ. A double-click listener is always requested.
 */
package com.drarara.ui.platform.data.widgets.bo;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;

import java.util.List;

/**
 * Component Definition for {@link IUIComponentViewer} used to display the Table
 * of a business object.
 */
public class BOTableComponentDef implements IComponentDefinitionTableExtended {
    private List<ISelectExprColumnDef> mColumns;
    private ITableView mTableView;
    private DataAccessExpressionBuilder mExpressionBuilder;
    private IDataAccessModel mDataAccessModel;
    private IView mView;
    /**
     * Stays null until setCenterCompositeFactory is called; the table viewer then shows no center
     * composite.
     */
    private IViewerActionCompositeFactory mCenterCompositeFactory;

    public BOTableComponentDef(ITableView pTableView, IView pView,
            DataAccessExpressionBuilder pParser,
            IDataAccessModel pDataAccessModel) {
        mTableView = pTableView;
        mView = pView;
        mExpressionBuilder = pParser;
        mDataAccessModel = pDataAccessModel;
    }

    @Override
    public boolean hasDoubleClickListener() {
        // Open in "edit" mode
        return true;
    }

    @Override
    public List<ISelectExprColumnDef> getAvailableColumns() {
        // Built only once; later calls return the same list, so changes to the model after the
        // first call are not seen here.
        if (mColumns == null) {
            mColumns = TableAttributeColumnDef.getColumnsDefs(
                    mExpressionBuilder, mDataAccessModel, mTableView, mView);
        }
        return mColumns;
    }

    @Override
    public int hashCode() {
        // With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961; it matches equals,
        // which compares the same two fields.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + (mTableView == null ? 0 : mTableView.hashCode());
        result = prime * result + (mView == null ? 0 : mView.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BOTableComponentDef other = (BOTableComponentDef) obj;
        if (mTableView == null) {
            if (other.mTableView != null)
                return false;
        } else if (!mTableView.equals(other.mTableView))
            return false;
        if (mView == null) {
            if (other.mView != null)
                return false;
        } else if (!mView.equals(other.mView))
            return false;
        return true;
    }

    @Override
    public IViewerActionCompositeFactory getCenterCompositeFactory() {
        return mCenterCompositeFactory;
    }

    public void setCenterCompositeFactory(
            IViewerActionCompositeFactory pCenterCompositeFactory) {
        this.mCenterCompositeFactory = pCenterCompositeFactory;
    }

    @Override
    public String toString() {
        // Gives "viewName>tableName"; String.valueOf turns a null view name into the text "null".
        return new StringBuilder(String.valueOf(mView.getViewName())).append(">")
                .append(mTableView.getName()).toString();
    }
}
