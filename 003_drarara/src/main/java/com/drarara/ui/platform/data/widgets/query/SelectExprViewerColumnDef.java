/*
 * Labels a select-expression column: attributes of a view or nested view take their label and
 * tooltip from the runtime label provider in the requested locale, while any other expression
 * shows its raw text and has no tooltip.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.Locale;

public class SelectExprViewerColumnDef extends AbstractSelectExprViewerColumnDef {

    /** The data access label provider. */
    protected IRuntimeLabelProvider mDataAccessLabelProvider;

    /**
     * The label provider is consulted only for attribute expressions, so expression columns never
     * call it.
     */
    public SelectExprViewerColumnDef(IRuntimeLabelProvider pDataAccessLabelProvider,DataAccessSelectExpression pDataAccessExpression) {
        super(pDataAccessExpression);
        mDataAccessLabelProvider = pDataAccessLabelProvider;

    }

    @Override
    public String getColumnLabel(Locale pLocale) {
        if(getDataAccessExpression().isViewOrNestedAttribute()) {
            return mDataAccessLabelProvider.getLabel(getDataAccessExpression().getViewAttribute(),pLocale);
        } else {
            // Without an attribute there is no label entry to look up, so the expression text
            // itself becomes the header.
            return getDataAccessExpression().getExpression();
        }
    }

    @Override
    public String getColumnTooltip(Locale pLocale) {
        if(getDataAccessExpression().isViewOrNestedAttribute()) {
            return mDataAccessLabelProvider.getDescription(getDataAccessExpression().getViewAttribute(),pLocale);
        } else {
            return null;
        }
    }

}
