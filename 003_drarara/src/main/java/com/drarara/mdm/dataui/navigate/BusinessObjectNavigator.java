/*
 * Builds the action menus of a business-object browser that opens data for editing, checkout or
 * creation and runs duplicate-handling activities on the selected rows. Actions and groups are
 * built lazily by getter methods and cached in fields, so the contextual menu and the explorer
 * popup hold the same instances. Each action's doExecute calls a maybe method that reads the
 * current options from the navigator model when it runs. That method then runs a single option
 * directly, asks the user through a dialog, or runs a duplicates action on the selected rows. The
 * create-new group is the only group whose content changes: it is refilled from the model's data
 * create options when the control is built and again each time that model property changes.
 */
package com.drarara.mdm.dataui.navigate;

import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.dataui.bo.browsing.AbstractBusinessObjectBrowser;
import com.drarara.mdm.dataui.bo.browsing.BusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.browsing.BusinessObjectExplorerPane;
import com.drarara.mdm.dataui.bo.export.ExportDataService;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.platform.data.bonavigation.ActivitySelectionDialog;
import com.drarara.ui.platform.data.bonavigation.DuplicatesActivityOptions;
import com.drarara.ui.platform.data.bonavigation.actions.ConfirmDupsAction;
import com.drarara.ui.platform.data.bonavigation.actions.ManageDupsAction;
import com.drarara.ui.platform.data.bonavigation.actions.MergeDupsAction;
import com.drarara.ui.platform.data.bonavigation.actions.MoveToNewGoldenDupsAction;
import com.drarara.ui.platform.data.bonavigation.actions.SplitDupsAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

public final class BusinessObjectNavigator extends AbstractBusinessObjectBrowser {
    // Actions
    private ActionGroup contextualActionGroup;
    /**
     * Each action and group field stays null until its getter first builds it. The getter then
     * returns that same instance on every later call, so every menu that adds it shares one
     * object.
     */
    private ActionGroup moreActionGroup;
    private ActionGroup createNewActionGroup;
    private ActionGroup editActionGroup;
    private IAction editAction;
    private IAction checkoutAction;
    private ActionGroup duplicatesActionGroup;
    private IAction manageDuplicatesAction;
    private IAction splitDuplicatesAction;
    private IAction confirmDuplicatesAction;
    private IAction mergeDuplicatesAction;
    private IAction moveToNewGoldenAction;

    // Event Handling
    private PropertyChangeListener dataCreateDescriptorChangeHandler;

    /**
     * Refills the create-new group when the model reports a change to its create options.
     * Constructing the handler also refills it once, so the menu already shows options that
     * existed before any change event.
     */
    private class DataCreateOptionsPropertyChangeHandler implements PropertyChangeListener {

        public DataCreateOptionsPropertyChangeHandler() {
            handleDataCreateOptionsChanged();
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            handleDataCreateOptionsChanged();
        }

    }

    public BusinessObjectNavigator(final BusinessObjectNavigatorModel browserModel,
            final ExportDataService exportSrv,
            final FormFieldFactory fieldFactory,
            final FormFieldLabelFactory labelFactory) {
        super(browserModel, exportSrv, fieldFactory, labelFactory);
    }

    @Override
    protected SashForm createBrowserControl(Composite parent) {
        final SashForm browserControl = super.createBrowserControl(parent);
        // The superclass builds the control first. The handler is then created, which fills the
        // create-new group from the model, and is registered for DATA_CREATE_OPTIONS_PROPERTY so
        // later changes refill the group.
        dataCreateDescriptorChangeHandler = new DataCreateOptionsPropertyChangeHandler();
        getBrowserModel().addPropertyChangeListener(BusinessObjectNavigatorModel.DATA_CREATE_OPTIONS_PROPERTY,
                dataCreateDescriptorChangeHandler);
        return browserControl;
    }

    @Override
    protected ActionGroup getContextualActionGroup() {
        // Built on the first call only. The create, edit and duplicates groups added here are the
        // cached objects that the explorer popup also holds, so a refill of the create-new group
        // shows up in both menus.
        if (contextualActionGroup == null) {
            contextualActionGroup = new ActionGroup(null);
            contextualActionGroup.addActionSet(new ActionSet(getSearchActionGroup()));
            contextualActionGroup.addActionSet(new ActionSet(getNavigateSelectionAction()));
            contextualActionGroup
                    .addActionSet(new ActionSet( //
                            getCreateNewActionGroup(), //
                            getEditActionGroup(), //
                            getDuplicatesActionGroup()));
            contextualActionGroup.addActionSet(new ActionSet(getMoreActionGroup()));
        }
        return contextualActionGroup;
    }

    @Override
    protected BusinessObjectExplorerPane createBrowserExplorer(BusinessObjectBrowserModel browserModel) {
        // A new popup group is built for each explorer, but its create, edit and duplicates
        // entries come from the cached getters. Instead of the navigate and more entries, it adds
        // export and sort.
        final ActionGroup popupActionGroup = new ActionGroup(null);
        popupActionGroup.addActionSet(new ActionSet(getSearchActionGroup()));
        popupActionGroup
                .addActionSet(new ActionSet( //
                        getCreateNewActionGroup(), //
                        getEditActionGroup(), //
                        getDuplicatesActionGroup(), //
                        getExportDataAction()));
        popupActionGroup.addActionSet(new ActionSet(getSortNavigationAction()));
        return new BusinessObjectExplorerPane(browserModel, popupActionGroup);
    }

    protected ActionGroup getDuplicatesActionGroup() {
        if (duplicatesActionGroup == null) {
            duplicatesActionGroup = createDuplicatesActionGroup();
        }
        return duplicatesActionGroup;
    }

    private ActionGroup createDuplicatesActionGroup() {
        // Manage sits alone in the first set, and the four actions that work on selected
        // duplicates share the second. The assembled group is passed through the action configurer
        // before the getter caches it.
        final ActionGroup duplicateAction = new ActionGroup(getDuplicatesActionGroupId(), true);
        duplicateAction.addActionSet(new ActionSet(getManageDuplicatesAction()));
        duplicateAction.addActionSet(new ActionSet( //
                getSplitDuplicatesAction(), //
                getConfirmDuplicatesAction(), //
                getMergeDuplicatesAction(), //
                getMoveToNewGoldenAction()));
        return getActionConfigurer().configure(duplicateAction);
    }

    protected IAction getMergeDuplicatesAction() {
        if (mergeDuplicatesAction == null) {
            mergeDuplicatesAction = createMergeDuplicatesAction();
        }
        return mergeDuplicatesAction;
    }

    /**
     * The duplicates actions all follow this pattern: an anonymous AbstractAction whose doExecute
     * calls the matching maybe method, a browser guard keyed to the model property of the same
     * meaning, and then configuration.
     */
    private IAction createMergeDuplicatesAction() {
        final IAction mergeDupsAction = new AbstractAction(getMergeDuplicatesActionId()) {

            @Override
            protected void doExecute() throws Exception {
                maybeMergeDuplicates();
            }
        };
        attachBrowserActionGuard(mergeDupsAction, BusinessObjectNavigatorModel.DUPS_MERGEABLE_PROPERTY);
        return getActionConfigurer().configure(mergeDupsAction);
    }

    /**
     * The id handed to the merge action's AbstractAction constructor; the other id methods work
     * the same way for their own actions.
     */
    protected String getMergeDuplicatesActionId() {
        return "BusinessObjectNavigator_MergeDuplicatesAction";
    }

    protected IAction getConfirmDuplicatesAction() {
        if (confirmDuplicatesAction == null) {
            confirmDuplicatesAction = createConfirmDuplicatesAction();
        }
        return confirmDuplicatesAction;
    }

    private IAction createConfirmDuplicatesAction() {
        final IAction confirmDupsAction = new AbstractAction(getConfirmDuplicatesActionId()) {

            @Override
            protected void doExecute() {
                maybeConfirmDuplicates();
            }
        };
        // Keyed to DUPS_CONFIRMABLE_PROPERTY, the property whose value the model exposes through
        // isDupsConfirmable.
        attachBrowserActionGuard(confirmDupsAction, BusinessObjectNavigatorModel.DUPS_CONFIRMABLE_PROPERTY);
        return getActionConfigurer().configure(confirmDupsAction);
    }

    protected String getConfirmDuplicatesActionId() {
        return "BusinessObjectNavigator_ConfirmDuplicatesAction";
    }

    protected IAction getSplitDuplicatesAction() {
        if (splitDuplicatesAction == null) {
            splitDuplicatesAction = createSplitDuplicatesAction();
        }
        return splitDuplicatesAction;
    }

    private IAction createSplitDuplicatesAction() {
        final IAction splitDupsAction = new AbstractAction(getSplitDuplicatesActionId()) {

            @Override
            protected void doExecute() {
                maybeSplitDuplicates();
            }
        };
        attachBrowserActionGuard(splitDupsAction, BusinessObjectNavigatorModel.DUPS_SPLITTABLE_PROPERTY);
        return getActionConfigurer().configure(splitDupsAction);
    }

    protected String getSplitDuplicatesActionId() {
        return "BusinessObjectNavigator_SplitDuplicatesAction";
    }

    protected IAction getMoveToNewGoldenAction() {
        if (moveToNewGoldenAction == null) {
            moveToNewGoldenAction = createMoveToNewGoldenAction();
        }
        return moveToNewGoldenAction;
    }

    private IAction createMoveToNewGoldenAction() {
        // Unlike the other duplicates actions, this one passes IAction.AS_PUSH_BUTTON as its style
        // explicitly.
        final IAction moveToNewGolden = new AbstractAction(getMoveToNewGoldenActionId(), IAction.AS_PUSH_BUTTON) {

            @Override
            protected void doExecute() throws Exception {
                maybeMoveDuplicatesToNewGolden();
            }
        };
        attachBrowserActionGuard(moveToNewGolden, BusinessObjectNavigatorModel.DUPS_MOVABLE_TO_NEW_GOLDEN_PROPERTY);
        return getActionConfigurer().configure(moveToNewGolden);
    }

    protected String getMoveToNewGoldenActionId() {
        return "BusinessObjectNavigator_MoveToNewGoldenAction";
    }

    protected IAction getManageDuplicatesAction() {
        if (manageDuplicatesAction == null) {
            manageDuplicatesAction = createManageDuplicatesAction();
        }
        return manageDuplicatesAction;
    }

    private IAction createManageDuplicatesAction() {
        final IAction manageDupsAction = new AbstractAction(getManageDuplicatesActionId()) {

            @Override
            protected void doExecute() throws Exception {
                maybeManageDuplicates();
            }
        };
        // Keyed to DUPS_MANAGEABLE_PROPERTY, matching isDupsManageable on the model.
        attachBrowserActionGuard(manageDupsAction, BusinessObjectNavigatorModel.DUPS_MANAGEABLE_PROPERTY);
        return getActionConfigurer().configure(manageDupsAction);
    }

    @Override
    public BusinessObjectNavigatorModel getBrowserModel() {
        // The constructor takes a BusinessObjectNavigatorModel and hands it to the superclass.
        // This cast relies on the superclass returning that same object.
        return (BusinessObjectNavigatorModel) super.getBrowserModel();
    }

    /**
     * Edit and checkout differ only in which model options they read; both go through
     * chooseAndRunOption.
     */
    protected void maybeEditData() {
        final NavigateToDataEntryOptions dataEntryOptions = getBrowserModel().getDataEditOptions();
        chooseAndRunOption(dataEntryOptions);
    }

    protected void maybeCheckoutData() {
        final NavigateToDataEntryOptions dataEntryOptions = getBrowserModel().getDataCheckoutOptions();
        chooseAndRunOption(dataEntryOptions);
    }

    /**
     * Runs the options that createCreateNewAction captured for one hierarchy level when it built
     * the action.
     */
    protected void maybeCreateNewData(final HierarchyLevel level, final NavigateToDataEntryOptions dataEntryOptions) {
        chooseAndRunOption(dataEntryOptions);
    }

    /**
     * Example: if the options have exactly one available entry, it runs at once with no dialog.
     * With more entries, the dialog shows the new-activity and existing-activity choices
     * separately. The chosen action runs only when the dialog closes with OK, so cancelling does
     * nothing.
     */
    private void chooseAndRunOption(final NavigateToDataEntryOptions dataEntryOptions) {
        if (dataEntryOptions.hasSingleAvailableOption()) {
            dataEntryOptions.getSingleAvailableOption().run();
        } else {
            final ActivitySelectionDialog dialog =
                    new ActivitySelectionDialog(getShell(), dataEntryOptions.getDataEntryInNewActivityOptions(),
                            dataEntryOptions.getDataEntryInExistingActivityOptions());
            if (dialog.open() == IDialogConstants.OK_ID) {
                dialog.getSelectedAction().run();
            }
        }
    }

    /**
     * The options and selected rows are read from the model when the action runs, not when it was
     * built, so the activity sees the current selection. A new ManageDupsAction is created for
     * each run.
     */
    protected void maybeManageDuplicates() {
        final DuplicatesActivityOptions dupsOptions = getBrowserModel().getDuplicatesActivityOptions();
        final ManageDupsAction manageDups = new ManageDupsAction( //
                dupsOptions, getShell(), dupsOptions.getSelectedDataRows());
        manageDups.run();
    }

    /**
     * Same flow as maybeManageDuplicates, with a fresh SplitDupsAction built from the current
     * options and selection.
     */
    protected void maybeSplitDuplicates() {
        final DuplicatesActivityOptions dupsOptions = getBrowserModel().getDuplicatesActivityOptions();
        final SplitDupsAction splitDups = new SplitDupsAction( //
                dupsOptions, getShell(), dupsOptions.getSelectedDataRows());
        splitDups.run();
    }

    protected void maybeConfirmDuplicates() {
        final DuplicatesActivityOptions dupsOptions = getBrowserModel().getDuplicatesActivityOptions();
        final ConfirmDupsAction confirmDups = new ConfirmDupsAction( //
                dupsOptions, getShell(), dupsOptions.getSelectedDataRows());
        confirmDups.run();
    }

    protected void maybeMoveDuplicatesToNewGolden() {
        final DuplicatesActivityOptions dupsOptions = getBrowserModel().getDuplicatesActivityOptions();
        final MoveToNewGoldenDupsAction moveGoldenDups = new MoveToNewGoldenDupsAction( //
                dupsOptions, getShell(), dupsOptions.getSelectedDataRows());
        moveGoldenDups.run();
    }

    /**
     * Same flow again, with MergeDupsAction; the actions differ only in the duplicates activity
     * class they create.
     */
    protected void maybeMergeDuplicates() {
        final DuplicatesActivityOptions dupsOptions = getBrowserModel().getDuplicatesActivityOptions();
        final MergeDupsAction mergeDups = new MergeDupsAction( //
                dupsOptions, getShell(), dupsOptions.getSelectedDataRows());
        mergeDups.run();
    }

    protected String getManageDuplicatesActionId() {
        return "BusinessObjectNavigator_ManageDuplicatesAction";
    }

    protected String getDuplicatesActionGroupId() {
        return "BusinessObjectNavigator_DuplicatesActionGroup";
    }

    protected ActionGroup getMoreActionGroup() {
        if (moreActionGroup == null) {
            moreActionGroup = createMoreActionGroup();
        }
        return moreActionGroup;
    }

    private ActionGroup createMoreActionGroup() {
        // Four sets in this order: sorting and table attributes, the selection commands, collapse
        // and expand taken from the browser detail, then export. Export also appears in the
        // explorer popup.
        final ActionGroup moreAction = new ActionGroup(getMoreActionGroupId(), true);
        moreAction.addActionSet(new ActionSet( //
                getSortNavigationAction(), //
                getChooseTableAttributesAction()));
        moreAction.addActionSet(new ActionSet( //
                getSelectAllAction(), //
                getSelectPageAction(), //
                getClearSelectionAction()));
        moreAction.addActionSet(new ActionSet( //
                getBrowserDetail().getCollapseAllAction(), //
                getBrowserDetail().getExpandAllAction()));
        moreAction.addActionSet(new ActionSet(getExportDataAction()));
        return getActionConfigurer().configure(moreAction);
    }

    protected ActionGroup getCreateNewActionGroup() {
        if (createNewActionGroup == null) {
            createNewActionGroup = createCreateNewActionGroup();
        }
        return createNewActionGroup;
    }

    private ActionGroup createCreateNewActionGroup() {
        // Created empty. Its sets come only from handleDataCreateOptionsChanged, which clears and
        // refills this same cached instance.
        final ActionGroup newActionGroup = new ActionGroup(getCreateNewActionGroupId());
        return getActionConfigurer().configure(newActionGroup);
    }

    protected String getCreateNewActionGroupId() {
        return "BusinessObjectNavigator_NewActionGroup";
    }

    protected String getCreateNewActionId(final TransitionDescriptor transitionDescriptor) {
        return "BusinessObjectNavigator" + "_NewNodeDescriptorAction";
    }

    protected ActionGroup getEditActionGroup() {
        if (editActionGroup == null) {
            editActionGroup = createEditActionGroup();
        }
        return editActionGroup;
    }

    private ActionGroup createEditActionGroup() {
        // Edit and checkout share one set, and each is guarded by its own model property.
        final ActionGroup editActionGroup = new ActionGroup(getEditActionGroupId());
        editActionGroup.addActionSet(new ActionSet( //
                getEditAction(), //
                getCheckoutAction()//
        ));
        return getActionConfigurer().configure(editActionGroup);
    }

    protected String getEditActionGroupId() {
        return "BusinessObjectNavigator_EditActionGroup";
    }

    protected IAction getCheckoutAction() {
        if (checkoutAction == null) {
            checkoutAction = createCheckoutAction();
        }
        return checkoutAction;
    }

    private IAction createCheckoutAction() {
        final IAction checkoutAction = new AbstractAction(getCheckoutActionId()) {

            @Override
            protected void doExecute() {
                maybeCheckoutData();
            }
        };
        // Keyed to DATA_CHECKOUTABLE_PROPERTY, which the model exposes through isDataCheckoutable.
        attachBrowserActionGuard(checkoutAction, BusinessObjectNavigatorModel.DATA_CHECKOUTABLE_PROPERTY);
        return getActionConfigurer().configure(checkoutAction);
    }

    protected String getCheckoutActionId() {
        return "BusinessObjectNavigator_CheckoutAction";
    }

    protected IAction getEditAction() {
        if (editAction == null) {
            editAction = createEditAction();
        }
        return editAction;
    }

    private IAction createEditAction() {
        final IAction editDataAction = new AbstractAction(getEditActionId()) {

            @Override
            protected void doExecute() {
                maybeEditData();
            }
        };
        attachBrowserActionGuard(editDataAction, BusinessObjectNavigatorModel.DATA_EDITABLE_PROPERTY);
        return getActionConfigurer().configure(editDataAction);
    }

    protected String getEditActionId() {
        return "BusinessObjectNavigator_EditAction";
    }

    protected String getMoreActionGroupId() {
        return "BusinessObjectNavigator_MoreActionGroup";
    }

    /**
     * Clearing first means each call replaces all create actions instead of appending to them.
     * Example: for sorted levels A, B, C, the group gets one set with A's action and a second set
     * with B and C. For A alone it gets only the first set, and for an empty map the group stays
     * empty.
     */
    private void handleDataCreateOptionsChanged() {
        final ActionGroup createNewGroup = getCreateNewActionGroup();
        createNewGroup.clear();
        final SortedMap<HierarchyLevel, NavigateToDataEntryOptions> dataCreateDescriptors =
                getBrowserModel().getDataCreateOptions();
        if (!dataCreateDescriptors.isEmpty()) {
            // The primary (first) action gets its own actions set
            boolean primary = true;
            IAction primaryAction = null;
            List<IAction> secondaryActions = new ArrayList<>();
            for (Map.Entry<HierarchyLevel, NavigateToDataEntryOptions> entry : dataCreateDescriptors.entrySet()) {
                if (primary) {
                    primaryAction = createCreateNewAction(entry.getKey(), entry.getValue());
                    primary = false;
                } else {
                    secondaryActions.add(createCreateNewAction(entry.getKey(), entry.getValue()));
                }
            }
            // The map is non-empty, so the first loop iteration has already assigned
            // primaryAction.
            createNewGroup.addActionSet(new ActionSet(primaryAction));

            // Then other secondary actions, if any, in a new actions set.
            if (!secondaryActions.isEmpty()) {
                createNewGroup.addActionSet(new ActionSet(secondaryActions.toArray(new IAction[0])));
            }
        }
    }

    /**
     * A new action is built for every options change. The enabled state read here from
     * hasAvailableOptions is therefore only refreshed when the model fires that property. The
     * label passed to the configurer is the target's singular label in the current locale.
     */
    private IAction createCreateNewAction(final HierarchyLevel level, final NavigateToDataEntryOptions options) {
        final IAction newNodeDescriptorAction =
                new AbstractAction(getCreateNewActionId(level.getTransitionDescriptor())) {

                    @Override
                    protected void doExecute() {
                        maybeCreateNewData(level, options);
                    }
                };
        newNodeDescriptorAction.setEnabled(options.hasAvailableOptions());
        return getActionConfigurer().configure(newNodeDescriptorAction,
                level.getTransitionDescriptor().getTargetSingularLabel(getLocaleContext().getLocale()));
    }

}
