/*
 * Changes the sort of a PaginatedQueryManager when its column is selected. If the current sort is
 * exactly one criterion on this listener's expression, that criterion's direction is flipped.
 * Otherwise the sort becomes a single ascending criterion on the expression. Either way, the
 * result is written back to the manager as a one-element list.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.platform.data.core.datamgr.OrderByCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This listener is attach to a column and when selected change sort according
 * to the column attach.
 */
public class SortOnColumnListener extends SelectionAdapter {

    private PaginatedQueryManager mQueryManager;
    private String mSortExpr;

    /**
     * Constructor
     * 
     * @param pViewer
     */
    public SortOnColumnListener(PaginatedQueryManager pViewer, String pSortExpression) {
        mSortExpr = pSortExpression;
        mQueryManager = pViewer;
    }

    private List<OrderByCriteria> getOrderByCriteria() {
        return mQueryManager.getOrderByCriteria();
    }

    private void setOrderByCriteria(List<OrderByCriteria> pOrderByCriteria) {
        mQueryManager.setOrderByCriteria(pOrderByCriteria);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Check the current sort order.
        OrderByCriteria criteria = null;
        List<OrderByCriteria> orderBy = new ArrayList<OrderByCriteria>(getOrderByCriteria());
        // Only a single-criterion sort on this expression toggles. For example, [x descending] on
        // column x becomes [x ascending], while [x ascending, y ascending] becomes [x ascending]
        // because it has two entries.
        if (orderBy.size() == 1) {
            OrderByCriteria singleCriteria = orderBy.get(0);
            if (singleCriteria.getExpression().equals(mSortExpr)) {
                criteria = new OrderByCriteria(singleCriteria.getExpression(),
                        !singleCriteria.isDescending());
            }
        }
        if (criteria == null) {
            criteria = OrderByCriteria.asc(mSortExpr);
        }
        // The new sort always holds exactly one criterion, so any other sort keys are dropped.
        orderBy = new ArrayList<OrderByCriteria>(Arrays.asList(criteria));
        setOrderByCriteria(orderBy);
    }
}
