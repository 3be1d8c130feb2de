package com.drarara.ui.platform.data.jfaceproviders.item;

import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * Supplies the actions for the data navigation tree, either for a query item with nothing else
 * selected or for selected rows.
 */
public interface IDataActionsProvider {

    /**
     * Last resort action on a nothing
     */
    public List<IAction> getActions(NavigationQueryItem pInput);
    
    /**
     * Action on a row in a UIViewItem
     */
    public List<IAction> getActions(List<NavigationRowItem> pInput);
}
