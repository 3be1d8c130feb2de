/*
 * Wizard that edits and applies the sort order of the table held by a TableViewerHelper. Its
 * single page is created in addPages from the helper's current view item's sort preference key. On
 * finish, the page's criteria are stored under that same key and passed to the view item's sort,
 * which applies them to the query.
 */
package com.drarara.ui.platform.data.wizards;

import com.drarara.mdm.runtime.model.ui.IUITableColumn;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.widgets.TableViewerHelper;

import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class OrderByCriteriaWizard extends Wizard {

    /**
     * Set only in addPages, so the wizard methods that read it need addPages to have run first.
     */
    private OrderByCriteriaMainPage mPage;
    private List<IUITableColumn> mDisplayedAttributes;
    private TableViewerHelper mTableViewerToSort;
    private IDataAccessContext mContext;

    public void addPages() {
        // add regular pages
        mPage = new OrderByCriteriaMainPage("mainPage", mContext, mDisplayedAttributes, mTableViewerToSort.getCurrentViewItem().getSortPrefKey());
        // The page is added before any pages the base class would add.
        addPage(mPage);
        super.addPages();
    }


    public OrderByCriteriaWizard(List<IUITableColumn> pDisplayedAttributes, TableViewerHelper pViewer, IDataAccessContext pDataAccessContext) {
        mContext = pDataAccessContext;
        setWindowTitle(Messages.getString("OrderByCriteriaWizard_Title", RWT.getLocale()));
        this.mDisplayedAttributes = pDisplayedAttributes;
        mTableViewerToSort = pViewer;
    }

    @Override
    public boolean canFinish() {
        // The page list is created from saved preferences and never set to null, so once the page
        // exists finishing is allowed, even with no criteria.
        if( mPage.getOrderByCriteria()  != null ) {
            return true;
        }
        return false;
    }

    @Override
    public boolean performFinish() {
        // The list is saved before it is applied, so the preference matches the sort just applied.
        List<OrderByCriteria> clause = mPage.getOrderByCriteria();

        //Storing the sort criteria
        DataPreferenceHelper.storeSorting( mTableViewerToSort.getCurrentViewItem().getSortPrefKey(), clause);

        //Update the query
        mTableViewerToSort.getCurrentViewItem().sort(clause);

        return true;
    }
}
