/*
 * Adapts the table navigation actions to an editor that shows one row. The row's parent query, if
 * any, becomes the table input, and the row itself is passed as a one-element selection. A null
 * input yields no actions.
 */
package com.drarara.ui.platform.data.bonavigation;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryDataInput;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;

public final class BOEditorNavigationActions extends
        BOTableNavigationActions {


    /**
     * @param pUiContext
     */
    public BOEditorNavigationActions(DataUIContext pUiContext) {

        super(pUiContext);
    }

    protected List<IAction> getActions(Object pTableDataInput,List<?> pSelectedDataRows) {
        final IUIDataInput input = (IUIDataInput) pTableDataInput;

        if( input != null ){
            // The input must adapt to a NavigationRowItem, since item is used without a null
            // check.
            final NavigationRowItem item = input.getAdapter(NavigationRowItem.class);
            NavigationQueryDataInput queryInput = null;
            // If the parent is not a query item, queryInput stays null and the superclass receives
            // a null input.
            if (item.getParentItem() instanceof NavigationQueryItem) {
                queryInput = new NavigationQueryDataInput(
                        (NavigationQueryItem) item.getParentItem());
            }
            // The selection is always the single row behind the input, built as a fixed-size
            // one-element list.
            return super.getActions(queryInput, Arrays.asList(input.getAdapter(IEntityDataRow.class)));
        } else {
            return Collections.emptyList();
        }
    }
}
