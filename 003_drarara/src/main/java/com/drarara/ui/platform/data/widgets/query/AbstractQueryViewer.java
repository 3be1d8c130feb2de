/*
 * Adds a toolbar button to the paginated, dynamic-column viewer that lets a user pick a new sort
 * order for the query. The button reads the current criteria from the shared PaginatedQueryManager
 * and hands them to the IOrderByCriteriaChooser. It writes the returned list back to the manager
 * and then calls sortCriteriaUpdated so subclasses can react. The button is placed ahead of the
 * base class's own left toolbar items and stays hidden unless a chooser was set before the item
 * was built.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnViewerWithDynColAndPagination;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.List;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class AbstractQueryViewer extends ColumnViewerWithDynColAndPagination {

  private IOrderByCriteriaChooser mOrderByCriteriaChooser;

  protected PaginatedQueryManager mPaginatedQueryManager;

  public AbstractQueryViewer(PaginatedQueryManager pPaginatedQueryManager) {
    super(pPaginatedQueryManager);
    // The same manager goes to the base viewer and is also kept here typed as
    // PaginatedQueryManager, so its order-by criteria can be read and replaced.
    mPaginatedQueryManager = pPaginatedQueryManager;
  }

  public PaginatedQueryManager getPaginatedQueryManager() {
    return mPaginatedQueryManager;
  }

  protected IContributionItem createOrderByChooserContribution() {
    ContributionItem orderByChooserItem = new ContributionItem() {

      @Override
      public void fill(ToolBar pParent, int pIndex) {
        ToolItem itemOrderyByChooser = new ToolItem(pParent, SWT.PUSH);
        itemOrderyByChooser.setImage(CommonIcons.SORT.getImage());
        itemOrderyByChooser.setToolTipText(Messages.getString("UIViewTableViewer_CustomSort", RWT.getLocale()));
        itemOrderyByChooser.addSelectionListener(new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent pE) {
            List<OrderByCriteria> newOrderBy =
                mOrderByCriteriaChooser.chooseSortCriteria(mPaginatedQueryManager.getOrderByCriteria());
            mPaginatedQueryManager.setOrderByCriteria(newOrderBy);
            sortCriteriaUpdated(newOrderBy);
          }
        });
      }
    };
    // Visibility is decided once, when the item is built; setting a chooser afterwards does not
    // show an item that already exists.
    orderByChooserItem.setVisible(mOrderByCriteriaChooser != null);
    return orderByChooserItem;
  }

  /**
   * Empty hook that runs after the manager has already received the new criteria; subclasses
   * override it to refresh or otherwise react.
   */
  protected void sortCriteriaUpdated(List<OrderByCriteria> pNewOrderBy) {}

  public IOrderByCriteriaChooser getOrderByCriteriaChooser() {
    return mOrderByCriteriaChooser;
  }

  public void setOrderByCriteriaChooser(IOrderByCriteriaChooser pOrderByCriteriaChooser) {
    mOrderByCriteriaChooser = pOrderByCriteriaChooser;
  }

  @Override
  protected void initLeftToolbarContributions(ToolBarManager pToolbarManager) {
    pToolbarManager.add(createOrderByChooserContribution());
    super.initLeftToolbarContributions(pToolbarManager);
  }

}
