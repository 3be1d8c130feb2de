/*
 * Builds and refreshes the buttons of a table section's SWT toolbar from action definitions held
 * in an action cache. fillToolBar reads the parent selection from the viewer, disposes earlier
 * items, then adds parent-dependent buttons group by group, an optional separator, and child
 * buttons that start disabled. Each created item is recorded in one of three sets and mapped to
 * its action, so disposeAll can remove it and fireChildSelectionChanged can later enable child
 * buttons against the viewer's child selection. A click runs the mapped action on the selection
 * stored in the item's data, and a true result re-evaluates the child buttons.
 */
package com.drarara.ui.platform.workbench.widgets;

import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.widgets.IUIChildrenSectionViewer;
import com.drarara.ui.commons.mda.widgets.toolbar.ITableSectionToolbar;
import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionUtils;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.commons.util.old.actions.IActionContribution;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class TableSectionToolbar implements ITableSectionToolbar {

    private ToolBar mToolBar;

    /**
     * Items are grouped by role so that disposeAll can dispose all of them while
     * fireChildSelectionChanged touches only the child-dependent ones; disposeAll empties all
     * three sets together.
     */
    private Set<ToolItem> mSeparatorToolItems = new HashSet<ToolItem>();

    private Set<ToolItem> mParentSelectionToolItems = new HashSet<ToolItem>();

    private Set<ToolItem> mChildSelectionToolItems = new HashSet<ToolItem>();

    /**
     * Maps each push button to its action. It is cleared in disposeAll along with the item sets,
     * and it is read both when child items are enabled and when a click runs the action.
     */
    private Map<ToolItem, IActionContribution> mToolItemActions = new HashMap<ToolItem, IActionContribution>();

    private IUIChildrenSectionViewer mChildrenSectionViewer;

    private IActionCache mActionCache;

    // ----------------------------------------------------------------------------------------------


    public TableSectionToolbar(IUIChildrenSectionViewer pChildrenSectionViewer,
            ToolBar pToolBar,
            IActionCache pActionCache) {

        super();
        mChildrenSectionViewer = pChildrenSectionViewer;
        mToolBar = pToolBar;
        mActionCache = pActionCache;
    }


    private IActionCache getActionCache() {
        return mActionCache;
    }

    // ----------------------------------------------------------------------------------------------


    @Override
    public void fillToolBar() {

        // Nothing is rebuilt when there is no parent selection or it is empty, so the toolbar
        // keeps whatever items it already had.
        ActionSelection parentSelection = mChildrenSectionViewer.getParentSelection();
        if (parentSelection != null && !parentSelection.isEmpty()) {

            List<ActionDefinition> addNewActions =
                    getActionCache().getEnabledActions("com.drarara.tablebar.parent.addNew", parentSelection);
            List<ActionDefinition> defineActions =
                    getActionCache().getEnabledActions("com.drarara.tablebar.parent.define", parentSelection);
            List<ActionDefinition> manageActions =
                    getActionCache().getEnabledActions("com.drarara.tablebar.parent.manage", parentSelection);
            List<ActionDefinition> impexpActions =
                    getActionCache().getEnabledActions("com.drarara.tablebar.parent.impExp", parentSelection);

            // Child actions are looked up by the children's common class rather than by a
            // selection, and they are listed as available rather than enabled.
            Class<?> childClass = mChildrenSectionViewer.getChildrenSuperClass();
            List<ActionDefinition> editActions =
                    getActionCache().getAvailableActions("com.drarara.tablebar.child.edit", childClass);

            // Old items are disposed only after every list has been fetched and just before the
            // new items are created, so repeated calls do not stack duplicate buttons.
            disposeAll();

            // A separator appears only when both sides have buttons. For example, 2 parent actions
            // and 0 edit actions give no separator, while 2 and 1 give one.
            boolean createParentChildSep =
                    addNewActions.size() + defineActions.size() + manageActions.size() + impexpActions.size() > 0 && editActions.size() > 0;

            addParentSelectionToolItems(mToolBar, addNewActions, parentSelection);

            addParentSelectionToolItems(mToolBar, defineActions, parentSelection);

            addParentSelectionToolItems(mToolBar, manageActions, parentSelection);

            addParentSelectionToolItems(mToolBar, impexpActions, parentSelection);

            if (createParentChildSep) {
                addSeparatorToolItem(mToolBar);
            }

            addChildDisabledToolItems(mToolBar, editActions);

            // Laying out the parent with both flags set to true makes the composite re-measure the
            // toolbar after items were added or removed.
            mToolBar.getParent().layout(true, true);
        }

    }


    @Override
    public void disposeAll() {

        // Disposing removes the widgets from the toolbar. Clearing the sets and the map afterward
        // keeps later calls from touching disposed items.
        for (ToolItem ti : mSeparatorToolItems) {
            ti.dispose();
        }

        for (ToolItem ti : mParentSelectionToolItems) {
            ti.dispose();
        }

        for (ToolItem ti : mChildSelectionToolItems) {
            ti.dispose();
        }

        mSeparatorToolItems.clear();
        mParentSelectionToolItems.clear();
        mChildSelectionToolItems.clear();

        mToolItemActions.clear();

    }


    @Override
    public void fireChildSelectionChanged() {

        ActionSelection childSelection = mChildrenSectionViewer.getChildSelection();

        // A child item is enabled only if its action accepts the current child selection, and that
        // selection is stored as the item's data for the click handler. Disabled items keep their
        // old data, which the handler ignores because it checks enablement first.
        for (ToolItem ti : mChildSelectionToolItems) {

            IActionContribution itemAction = mToolItemActions.get(ti);
            if (itemAction != null && itemAction.isActionEnabled(childSelection)) {
                ti.setEnabled(true);
                ti.setData(childSelection);
            } else {
                ti.setEnabled(false);
            }

        }

    }


    /**
     * Adds the Parent selection-dependent tool items.
     * @param pActionDefs action definitions
     * @param pActionSelection
     */
    private void addParentSelectionToolItems(ToolBar pToolBar,
            List<ActionDefinition> pActionDefs,
            ActionSelection pActionSelection) {

        for (ActionDefinition actiondef : pActionDefs) {

            String label = getActionCache().getActionLabel(actiondef, RWT.getLocale());
            IActionContribution action = getActionCache().getActionByID(actiondef.getActionID());

            ToolItem item = createToolItem(pToolBar, actiondef.getActionImage(), label, action);

            if (pActionSelection != null && !pActionSelection.isEmpty()) {
                // Items arrive disabled from createToolItem. Here, enablement comes from the
                // action's check against the parent selection, which is also stored for the click
                // handler.
                item.setEnabled(action.isActionEnabled(pActionSelection));
                item.setData(pActionSelection);
            }

            mParentSelectionToolItems.add(item);
        }

    }


    private void addSeparatorToolItem(ToolBar pToolBar) {

        ToolItem item = new ToolItem(pToolBar, SWT.SEPARATOR);
        mSeparatorToolItems.add(item);
    }


    /**
     * Adds the child selection-dependent tool items.
     * @param pActionDefs action definitions
     */
    private void addChildDisabledToolItems(ToolBar pToolBar,
            List<ActionDefinition> pActionDefs) {

        // These items get no data or enablement here, so they stay disabled until
        // fireChildSelectionChanged runs.
        for (ActionDefinition actiondef : pActionDefs) {

            String label = getActionCache().getActionLabel(actiondef, RWT.getLocale());
            IActionContribution action = getActionCache().getActionByID(actiondef.getActionID());

            ToolItem item = createToolItem(pToolBar, actiondef.getActionImage(), label, action);

            mChildSelectionToolItems.add(item);
        }

    }


    private ToolItem createToolItem(ToolBar pToolBar,
            Image pImage,
            String pLabel,
            IActionContribution pAction) {

        ToolItem item = new ToolItem(pToolBar, SWT.PUSH);

        item.setImage(pImage);
        item.setToolTipText(pLabel);
        // Every item starts disabled, and the callers or fireChildSelectionChanged decide when it
        // becomes usable.
        item.setEnabled(false);

        mToolItemActions.put(item, pAction);

        item.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                if (pE.widget != null && pE.widget instanceof ToolItem) {

                    ToolItem ti = (ToolItem) pE.widget;
                    // The handler acts only on an enabled item that carries selection data and
                    // whose mapped action is an AbstractMDAAction.
                    if (ti.getData() != null && ti.getEnabled()) {

                        ActionSelection sel = (ActionSelection) ti.getData();
                        IActionContribution action = mToolItemActions.get(ti);

                        if (action != null && action instanceof AbstractMDAAction) {
                            Object res = ActionUtils.executeAction(sel, action);
                            // Only a Boolean true result re-evaluates the child items. Any other
                            // result, including null, leaves the toolbar as it is.
                            if (res instanceof Boolean && ((Boolean) res).booleanValue()) {
                                fireChildSelectionChanged();
                            }
                        }

                    }

                }
            }
        });

        return item;
    }
}
