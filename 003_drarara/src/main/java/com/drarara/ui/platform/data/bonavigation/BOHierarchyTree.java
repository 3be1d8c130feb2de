/*
 * Navigation tree for the business-object editor that turns a tree selection into a table input
 * and a list of selected rows. When the data access context offers lineage, initActions adds a
 * lineage checkbox to the toolbar and registers it with the preference store, and dispose
 * unregisters it. setInput wraps one root object in a list and expands the tree below it.
 */
package com.drarara.ui.platform.data.bonavigation;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryDataInput;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.views.AbstractDataHierarchyTree;
import com.drarara.ui.platform.data.widgets.IDataReferenceHandler;
import com.drarara.ui.platform.data.widgets.INavItemLabelProviderFactory;

import java.util.Arrays;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.rap.rwt.RWT;

public class BOHierarchyTree extends AbstractDataHierarchyTree {

    /**
     * Stays null unless initActions ran with lineage available, which is why dispose checks it.
     */
    private ToggleLineageDisplayedAction mLineageAction;

    /**
     * @param pINavItemLabelProviderFactory
     * @param pOpenHandler
     * @param pActionFactory
     * @param dataAccessContext
     */
    public BOHierarchyTree(
            INavItemLabelProviderFactory pINavItemLabelProviderFactory,
            IDataReferenceHandler pOpenHandler,
            IViewerActionCompositeFactory pActionFactory,
            IDataAccessContext dataAccessContext) {
        super(pINavItemLabelProviderFactory, pOpenHandler, pActionFactory,
                dataAccessContext);
    }

    /**
     * Creates the actions for the toolbar
     * @param pToolbarManager
     */
    public void initActions(IToolBarManager pToolbarManager) {

        if( dataAccessContext.isLineageAvailable()) {
            final IPreferenceStore store = DataActivator.instance().getPreferenceStore();
            mLineageAction = new ToggleLineageDisplayedAction();
            // Registering the action as a listener lets preference changes made elsewhere update
            // its checked state, and the registration must be removed in dispose.
            store.addPropertyChangeListener(mLineageAction);

            pToolbarManager.add(mLineageAction);
        }
    }

    @Override
    protected void treeSelectionChanged(final ISelection pSelection,
            final WritableValue pInputValue, final WritableList pSelectedList) {

        // The list is cleared each time, so it holds only the rows of the current selection.
        pSelectedList.clear();
        // The input is the first query met in selection order, either a selected query item or the
        // query parent of a selected row. For example [rowA under Q1, Q2] gives input Q1 and rows
        // [rowA], while [Q2, rowA] gives input Q2 and the same rows.
        NavigationQueryDataInput input = null;
        // The selection is assumed to be structured, or this cast fails.
        for (Object obj : ((IStructuredSelection) pSelection).toList()) {
            if( obj instanceof NavigationRowItem) {
                final NavigationRowItem rowItem = (NavigationRowItem) obj;
                if( input == null && rowItem.getParentItem() instanceof NavigationQueryItem){
                    input = new NavigationQueryDataInput(
                            (NavigationQueryItem) rowItem.getParentItem());
                }

                // Every row item adds its row, even when its parent is not a query or differs from
                // the chosen input.
                final IDataRow row = ((NavigationRowItem) obj)
                        .getTableViewDataRow();
                pSelectedList.add(row);
            } else if (obj instanceof NavigationQueryItem && input == null) {

                input = new NavigationQueryDataInput((NavigationQueryItem) obj);
            }
        }

        // Set to null when no query or query-parented row is selected, which clears the table
        // input.
        pInputValue.setValue(input);
    }

    public void setInput(Object pInput) {
        // The level is set before the input so that it applies to the new tree, showing the root
        // and its children.
        mTreeViewer.setAutoExpandLevel(2);
        super.setInput(Arrays.asList(pInput));
    }

    /**
     * Toggles the lineage navigation mode.
     */
    private class ToggleLineageDisplayedAction extends Action implements
            IPropertyChangeListener {

        public ToggleLineageDisplayedAction() {
            // The AS_CHECK_BOX style makes this a toggle whose checked state carries the setting.
            super(Messages.getString("DataOutlineView_ToggleLineageAction", RWT.getLocale()), IAction.AS_CHECK_BOX);
            // The initial state comes from the stored preference rather than defaulting to off.
            setChecked(DataPreferenceHelper.loadLineageNavigationEnabled());
            setImageDescriptor(DataIcons.TRANSITION_LINEAGE.getImageDescriptor());
        }

        public void run() {

            // Clicking only saves the new checked state, and the preference store holds the
            // setting.
            DataPreferenceHelper.storeLineageNavigationEnabled(isChecked());
        }

        public void propertyChange(PropertyChangeEvent pEvent) {
            // Only the "LineageEnabled" property is handled, and its new value must be a Boolean,
            // or the cast fails.
            if ("LineageEnabled".equals(pEvent.getProperty())) {
                setChecked(((Boolean) pEvent.getNewValue()).booleanValue());
            }
        }
    }

    /**
     * Dispose the tree.
     */
    public void dispose() {
        super.dispose();
        final IPreferenceStore store = DataActivator.instance().getPreferenceStore();
        // The guard covers trees whose context had no lineage or whose initActions never ran.
        if (mLineageAction != null)
            store.removePropertyChangeListener(mLineageAction);
    }

}
