/*
 * Builds the home page's task section: a titled section holding a toolbar and a two-level tree.
 * The top level has at most two groups, tasks claimed by the current user and pending tasks, and
 * the tasks of each group sit under it. createSection makes the Section and hands it a content
 * factory; that factory builds the widgets, wires listeners and then calls
 * handleActivityListChanged, which rebuilds the tree input, the title counts and the action
 * states. Actions are created lazily by getters and shared between the toolbar and the context
 * menu. Selection changes re-enable the actions and rebuild the complete-task submenu from the
 * selected task's outgoing workflow transitions.
 */
package com.drarara.ui.platform.data.home;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.actions.ResponsiveActionGroupToolBar;
import com.drarara.mdm.dataui.activity.ActivityHistoryDialog;
import com.drarara.mdm.dataui.activity.TaskOverviewDialog;
import com.drarara.mdm.dataui.activity.WorkflowTransitionComparator;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.support.TextDetailDialog;
import com.drarara.mdm.dataui.dataentry.DataEntryCompleteAction;
import com.drarara.mdm.dataui.dupsmgmt.DupsMgmtCompleteAction;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.CompletionOptions;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.TaskFilterType;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.runtime.activity.ActivityMetadataLabelProvider;
import com.drarara.platform.runtime.activity.IActivityActionListener;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.actions.SimpleClickVertizingStrategy;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionConfigurer;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionGroupMenu;
import com.drarara.ui.commons.util.actions.ActionGroupToolBar;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.widgets.IControlFactory;
import com.drarara.ui.commons.util.widgets.Section;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.activity.ActivitiesLabelProvider;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.views.activity.ActivityEditorsUtil;
import com.drarara.ui.platform.data.views.activity.ActivityList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Holds all widget and action state for one task section, so each instance supports a single
 * createSection call. The widget fields are null until the content factory's createControl runs,
 * and most helpers below assume it already has.
 */
public class HomeTaskListSectionFactory {
    /**
     * Built at construction from the globally located services; supplies the activity service,
     * logical model, security provider and action configurer used by the actions and dialogs.
     */
    private final DataUiApplicationServicesSupport applicationServicesSupport = new DataUiApplicationServicesSupport(
            ApplicationServicesLocator.services());

    private static final String ACTION_IDS_PREFIX = "TaskListSection"; //$NON-NLS-1$

    /**
     * Main toolbar, assigned in createControl; also returned by getContextualToolBar, which yields
     * null before the content is created.
     */
    private ResponsiveActionGroupToolBar actionGroupToolbar;

    private ActionGroupMenu actionGroupMenu;

    /**
     * Toolbar to the right of the main one, holding the "more tasks" submenu and the refresh
     * action.
     */
    private ActionGroupToolBar rightToolBar;

    /**
     * Tree node for one group of tasks; it wraps an ActivityList whose task type selects which
     * tasks the service returns.
     */
    private class InternalActivityList {

        private ActivityList mActivityList;
        /**
         * Last list fetched by getActivities; nothing else reads it.
         */
        private List<IActivityTask> mActivities;

        public InternalActivityList(ActivityList pActivityList) {
            super();
            this.mActivityList = pActivityList;
            this.mActivities = null;
        }

        public ActivityList getActivityList() {
            return mActivityList;
        }

        /**
         * The flag is not consulted: every call asks the activity service again, using the current
         * application name and a TaskFilterType whose constant name matches the ActivityList task
         * type. So each group row's hour totals and each expansion issue a fresh query.
         */
        public List<IActivityTask> getActivities(boolean pRefresh) {
            // TaskFilterType.valueOf throws IllegalArgumentException if the task type's toString
            // has no matching filter constant.
            this.mActivities = mActivityList
                    .getActivityService()
                    .listTasks(
                            mDataContext.getDataAccessContext()
                                    .getApplication().getName(),
                                    TaskFilterType.valueOf(mActivityList
                                            .getTaskType().toString()), null);

            return this.mActivities;
        }
    }

    /**
     * Supplies text and icons for both kinds of tree rows, group rows and task rows, by column
     * index. Indexes 0 to 9 follow the property columns created in createControl and 10 and 11 are
     * the two hour columns appended after them.
     */
    private class InternalLabelProvider extends LabelProvider implements
    ITableLabelProvider {

        /**
         * Only column 0 gets an icon. Groups use the activity list image and tasks use an image
         * chosen by activity type; any other type or column gets null, meaning no image.
         */
        @Override
        public Image getColumnImage(Object pElement, int pColumnIndex) {
            if (pElement instanceof InternalActivityList) {
                if (pColumnIndex == 0) {
                    return ActivitiesLabelProvider
                            .getActivityListImage(((InternalActivityList) pElement)
                                    .getActivityList());
                }
            } else if (pElement instanceof IActivityTask) {
                // Activity types other than DUPS_MGMT and DATA_ENTRY fall through the switch and
                // get no icon.
                if (pColumnIndex == 0) {
                    switch (((IActivityTask) pElement).getActivityType()) {
                    case DUPS_MGMT:
                        return DataIcons.WORKFLOW_DUPS.getImage();
                    case DATA_ENTRY:
                        return DataIcons.WORKFLOW_DE.getImage();
                    }
                }
            }
            return null;
        }

        /**
         * Group rows fill only columns 0, 10 and 11, and columns 1 to 9 stay blank. Task rows fill
         * every column from 0 to 11, and unknown elements get null.
         */
        @Override
        public String getColumnText(Object pElement, int pColumnIndex) {
            if (pElement instanceof InternalActivityList) {

                switch (pColumnIndex) {
                case 0:
                    // The group label depends only on the task type: the claimed-by-me group reads
                    // as running, and every other type, including PENDING, reads as pending.
                    if (ActivityList.TaskType.CLAIMED_BY_ME
                            .equals(((InternalActivityList) pElement)
                                    .getActivityList().getTaskType())) {
                        return Messages.getString("HomePage_TableRunning", //$NON-NLS-1$
                                RWT.getLocale());
                    } else {
                        return Messages.getString("HomePage_TablePending", //$NON-NLS-1$
                                RWT.getLocale());
                    }
                // Sums pendingHour over the group's tasks. For example, tasks pending 3 and 5
                // hours show 8. Each sum triggers a fresh service query through getActivities.
                case 10:
                    long pending = 0;
                    for (IActivityTask task : ((InternalActivityList) pElement)
                            .getActivities(false)) {
                        // Each task adds whole hours already truncated by pendingHour, so
                        // fractions are lost per task before summing.
                        pending += pendingHour(task);

                    }
                    return Long.toString(pending);

                // Same summing as column 10 but with totalHour, the age of each task's activity up
                // to now.
                case 11:
                    long total = 0;
                    for (IActivityTask task : ((InternalActivityList) pElement)
                            .getActivities(false)) {
                        total += totalHour(task);

                    }
                    return Long.toString(total);
                default:
                    return ""; //$NON-NLS-1$
                }

            } else if (pElement instanceof IActivityTask) {
                // Column order here must match the property list in createControl: loadID,
                // activityLabel, workflowLabel, taskName, initiator, creation date, assignee role,
                // claim date, start comment, previous comment, then the hours.
                IActivityTask task = (IActivityTask) pElement;
                switch (pColumnIndex) {
                case 0:
                    return Long.toString(task.getLoadID());
                case 1:
                    return task.getActivityLabel();
                case 2:
                    // The workflow label is resolved through the logical model's label provider
                    // for the session locale.
                    IModelLabelProvider labelProvider = mDataContext
                            .getDataAccessContext().getLogicalModel()
                            .getLabelProvider();
                    return ActivityLabelUtils.getWorkflowLabel(labelProvider,
                            task, RWT.getLocale());
                case 3:
                    return task.getTaskName();
                case 4:
                    return task.getActivityInitiator();
                case 5:
                    return FormatProviderHolder.getDateTimeFormat(
                            RWT.getLocale()).format(
                                    task.getActivityCreationDate());
                case 6:
                    return task.getTaskAssigneeRole();
                // Unclaimed tasks have no claim date and show an empty cell rather than a
                // formatted date.
                case 7:
                    Date date = task.getTaskClaimDate();
                    if (date != null) {
                        return FormatProviderHolder.getDateTimeFormat(
                                RWT.getLocale()).format(date);
                    } else {
                        return ""; //$NON-NLS-1$
                    }
                case 8:
                    return task.getActivityStartComments();
                case 9:
                    // Queries the activity service for the task's activity on every repaint of
                    // this cell.
                    return getPreviousTaskComment(task);
                case 10:
                    return Long.toString(pendingHour(task));
                case 11:
                    return Long.toString(totalHour(task));

                default:
                    return ""; //$NON-NLS-1$
                }

            }

            return null;
        }

    }

    /**
     * Tree content for an input that is a List of InternalActivityList; the groups are the roots
     * and their tasks are the children. No state is kept, so dispose and inputChanged do nothing.
     */
    private class InternalContentProvider implements ITreeContentProvider {
        @Override
        public void dispose() {
        }

        @Override
        public void inputChanged(Viewer pViewer, Object pOldInput,
                Object pNewInput) {
        }

        /**
         * Any input other than a List yields null. The input set by handleActivityListChanged is
         * always a List.
         */
        @Override
        public Object[] getElements(Object pInputElement) {
            if (pInputElement instanceof List<?>) {
                return ((List<?>) pInputElement).toArray();
            }
            return null;
        }

        /**
         * Tasks have no children; groups load their tasks from the service each time the viewer
         * asks.
         */
        @Override
        public Object[] getChildren(Object pParentElement) {
            // The auto-expand level of 2 set in createControl makes the viewer ask for these
            // children right after setInput, so both groups load eagerly.
            if (pParentElement instanceof InternalActivityList) {
                InternalActivityList activity = (InternalActivityList) pParentElement;
                return activity.getActivities(true).toArray();
            }
            return null;
        }

        /**
         * Parents are not tracked. Viewer features that walk upward from a task, such as revealing
         * it, cannot find its group.
         */
        @Override
        public Object getParent(Object pElement) {
            return null;
        }

        /**
         * Every group reports children even when its task list is empty. Groups are only added
         * once their count is positive.
         */
        @Override
        public boolean hasChildren(Object pElement) {
            if (pElement instanceof InternalActivityList) {
                return true;
            }
            return false;
        }

    }

    /**
     * Expects an IActivityTask, since the cast throws otherwise. Looks up the full activity by
     * UUID and returns the completion comment of its previous task, or an empty string when there
     * is none.
     */
    private String getPreviousTaskComment(Object element) {
        IActivity activity = applicationServicesSupport.getActivityService()
                .getActivity(((IActivityTask) element).getActivityUUID());

        // Assumes getActivity returned an activity; a null one would throw here.
        IActivityTask task = activity.getPreviousTask();
        if (task != null) {
            return task.getTaskCompletionComments();
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Read-only cell "editing" for long text. Activating the cell opens a button-style
     * DialogCellEditor whose button shows the full text in a dialog, and no value is ever written
     * back. Subclasses supply the text and the dialog title.
     */
    private abstract class TextDisplaySupport extends EditingSupport {

        public TextDisplaySupport(ColumnViewer viewer) {
            super(viewer);
        }

        /**
         * Package-private abstract methods: anonymous subclasses in this file override them.
         */
        abstract String doGetStringValue(Object element);

        abstract String doGetTitle(Object element);

        /**
         * Builds a new DialogCellEditor parented on the viewer's control each time a cell is
         * activated, capturing the element to show.
         */
        @Override
        protected final CellEditor getCellEditor(final Object element) {
            return new DialogCellEditor((Composite) getViewer().getControl()) {

                @Override
                protected Object openDialogBox(Control cellEditorWindow) {
                    openDialog(cellEditorWindow, element);
                    return null;
                }
            };
        }

        /**
         * Null text is turned into an empty string before the dialog is built, so the dialog
         * always receives a non-null value.
         */
        protected void openDialog(Control cellEditorWindow, Object element) {
            String title = doGetTitle(element);
            String value = doGetStringValue(element);

            if (value == null) {
                value = ""; //$NON-NLS-1$
            }

            TextDetailDialog dialog = new TextDetailDialog(cellEditorWindow,
                    title, value, null, false);

            dialog.open();
        }

        /**
         * Formats the localized "FormFieldDialog_Title" message with the attribute's display name
         * in the session locale.
         */
        protected final String getDialogTitle(
                AttributeDescriptor attributeDescriptor) {
            Locale locale = RWT.getLocale();
            return Messages.getString("FormFieldDialog_Title", locale, //$NON-NLS-1$
                    attributeDescriptor.getDisplayName(locale));
        }

        /**
         * Disabled by default; the two comment columns override this with true so the cell editor,
         * and with it the dialog, can open.
         */
        @Override
        protected boolean canEdit(Object element) {
            return false;
        }

        /**
         * Supplies the viewer with the same text the dialog shows.
         */
        @Override
        protected final Object getValue(Object element) {
            return doGetStringValue(element);
        }

        /**
         * Left empty because the editor never produces a value, so nothing is written to the task.
         */
        @Override
        protected final void setValue(Object element, Object value) {

        }
    }

    /**
     * Builds the section body when the Section asks for it. It creates the toolbars, the no-input
     * label and the tree, adds the columns, hooks the listeners and runs the first refresh. The
     * outer class's widget fields are only assigned here.
     */
    private final class TaskListSectionContentFactory implements
    IControlFactory<Composite> {

        @Override
        public Composite createControl(Composite pParent) {
            Composite compo = new Composite(pParent, SWT.NONE);
            // Two-column grid with 12-pixel margins and spacing. The toolbar row spans both
            // columns, and the label and tree each take one cell.
            GridLayoutFactory.fillDefaults().margins(12, 12).spacing(12, 12)
            .applyTo(compo);

            /*
             * Create toolbar
             */
            Composite compoSplittedToolBar = new Composite(compo, SWT.NONE);
            // Split toolbar row: the main toolbar grabs the horizontal space and the right-hand
            // toolbar keeps its natural size.
            GridLayoutFactory.fillDefaults().numColumns(2)
            .applyTo(compoSplittedToolBar);
            GridDataFactory.fillDefaults().grab(true, false).span(2, 1)
            .applyTo(compoSplittedToolBar);

            // The toolbar and the context menu are built from groups that share the same lazily
            // created actions, so enabling an action affects both places.
            actionGroupToolbar = new ResponsiveActionGroupToolBar(
                    getToolbarMainActionGroup(), SimpleClickVertizingStrategy.ALWAYS_HIDE_ACTION_STRATEGY,
                    420);
            actionGroupMenu = new ActionGroupMenu(
                    getContextualMenuActionGroup(), true);
            Control tbControl = actionGroupToolbar
                    .createControl(compoSplittedToolBar);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(tbControl);

            // The right-hand group includes the "more tasks" submenu and refresh.
            rightToolBar = new DefaultActionGroupToolBar(getRightHandToolBar(), true);
            rightToolBar.createControl(compoSplittedToolBar);
            GridDataFactory.fillDefaults().grab(false, false)
            .applyTo(rightToolBar.getControl());

            /*
             * Create task table
             */
            mNoInputLabel = new Label(compo, SWT.NONE);
            // Shown instead of the tree when there are no tasks; handleActivityListChanged may
            // replace its text with the closed-edition message.
            mNoInputLabel.setText(Messages.getString("HomeEditor_NothingToDo", //$NON-NLS-1$
                    RWT.getLocale()));
            FontUtil.makeItalic(mNoInputLabel);
            GridDataFactory.fillDefaults().applyTo(mNoInputLabel);

            // The tree needs its GridData from the applyTo call below before
            // handleActivityListChanged runs, because that method casts getLayoutData to GridData
            // to set exclude.
            Tree tree = new Tree(compo,
                    UIComponentLayoutFactory.getFormTreeStyle(false));
            tree.setHeaderVisible(true);
            tree.setLinesVisible(true);
            // The viewer is stored in a field because the actions read its selection through it.
            mTaskListTreeViewer = new TreeViewer(tree);
            // Level 2 expands each group when input is set, so tasks are visible without clicking.
            mTaskListTreeViewer.setAutoExpandLevel(2);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(tree);

            // Activity changes are only listened to when data edition is open at creation time;
            // otherwise the tree can be refreshed only by reopening or by the refresh action.
            if (isEditionOpen()) {
                activityChangeListener = new IActivityActionListener() {

                    @Override
                    public void activityAction() {
                        handleActivityListChanged();
                    }
                };
                // The listener is registered on the shared activity service, so any activity
                // action reported by the service rebuilds this tree.
                mDataContext.getDataAccessContext().getActivityService()
                .addActionListener(activityChangeListener);

                // Deregisters on dispose so the service stops calling into disposed widgets once
                // the section is gone.
                compo.addDisposeListener(new DisposeListener() {

                    @Override
                    public void widgetDisposed(DisposeEvent pEvent) {
                        mDataContext.getDataAccessContext()
                        .getActivityService()
                        .removeActionListener(activityChangeListener);
                        activityChangeListener = null;

                    }
                });

            }
            // Double-click uses the same path as the Open action: editors by activity type for a
            // task, or the list editor for a group.
            mTaskListTreeViewer.addDoubleClickListener(new IDoubleClickListener() {

                @Override
                public void doubleClick(DoubleClickEvent pEvent) {
                    openTaskFromSelection((IStructuredSelection) pEvent
                            .getSelection());

                }
            });

            // Each selection change re-enables the actions and rebuilds the complete-task submenu.
            mTaskListTreeViewer
            .addSelectionChangedListener(new ISelectionChangedListener() {

                @Override
                public void selectionChanged(SelectionChangedEvent pEvent) {
                    handleTaskSelectionChanged();

                }

            });

            // Keys for the ten labelled columns, in the order that the label provider's indexes 0
            // to 9 assume. Adding or reordering entries requires the same change in getColumnText.
            List<String> properties = Arrays.asList("loadID", //$NON-NLS-1$
                    "activityLabel", //$NON-NLS-1$
                    "workflowLabel", //$NON-NLS-1$
                    "taskName", //$NON-NLS-1$
                    "activityInitiator", //$NON-NLS-1$
                    "taskCreationDate", //$NON-NLS-1$
                    "taskAssigneeRole", //$NON-NLS-1$
                    "taskClaimDate", //$NON-NLS-1$
                    "startCommentTitle", //$NON-NLS-1$
                    "latestCommentTitle"); //$NON-NLS-1$

            // Each column is resizable and 130 pixels wide, and its header comes from the activity
            // metadata labels in the session locale.
            for (String string : properties) {
                TreeViewerColumn column = new TreeViewerColumn(
                        mTaskListTreeViewer, SWT.NONE);
                column.getColumn().setResizable(true);
                column.getColumn().setText(
                        ActivityMetadataLabelProvider
                        .getActivityTaskInfoPropLabel(string,
                                RWT.getLocale()));
                column.getColumn().setWidth(130);
                // The two comment columns get dialog-based display support, because comments may
                // be too long for a cell.
                if (string.equals("startCommentTitle")) { //$NON-NLS-1$
                    column.setEditingSupport(new TextDisplaySupport(
                            mTaskListTreeViewer) {
                        @Override
                        protected String doGetStringValue(Object element) {
                            IActivityTask task = (IActivityTask) element;
                            return task.getActivityStartComments();
                        }

                        @Override
                        protected boolean canEdit(Object element) {
                            // Enables editing so that activating the cell opens the dialog; the
                            // base class still discards any value.
                            return true;
                        }

                        @Override
                        String doGetTitle(Object element) {
                            return ActivityMetadataLabelProvider
                                    .getActivityTaskInfoPropLabel(
                                            "startCommentPopUpDialogTitle", //$NON-NLS-1$
                                            RWT.getLocale());
                        }
                    });
                } else if (string.equals("latestCommentTitle")) { //$NON-NLS-1$
                    column.setEditingSupport(new TextDisplaySupport(
                            mTaskListTreeViewer) {
                        @Override
                        protected String doGetStringValue(Object element) {
                            return getPreviousTaskComment(element);
                        }

                        @Override
                        protected boolean canEdit(Object element) {

                            return true;
                        }

                        @Override
                        String doGetTitle(Object element) {
                            return ActivityMetadataLabelProvider
                                    .getActivityTaskInfoPropLabel(
                                            "latestCommentPopUpDialogTitle", //$NON-NLS-1$
                                            RWT.getLocale());
                        }
                    });
                }
            }

            // The two hour columns are added after the property loop, giving them indexes 10 and
            // 11.
            TreeViewerColumn column = new TreeViewerColumn(mTaskListTreeViewer,
                    SWT.NONE);
            column.getColumn().setResizable(true);
            column.getColumn().setText(
                    Messages.getString("HomePage_TableColHoursPending", //$NON-NLS-1$
                            RWT.getLocale()));
            column.getColumn().setWidth(90);

            column = new TreeViewerColumn(mTaskListTreeViewer, SWT.NONE);
            column.getColumn().setResizable(true);
            column.getColumn().setText(
                    Messages.getString("HomePage_TableColHoursTotal", //$NON-NLS-1$
                            RWT.getLocale()));
            column.getColumn().setWidth(90);

            /*
             * Fill up table and adjust components status and visibility.
             */
            handleActivityListChanged();
            // Called after the first fill so the selection-dependent actions start disabled until
            // a task is selected.
            handleTaskSelectionChanged();

            // The context menu is attached last, reusing the actions already created for the
            // toolbar.
            tree.setMenu(actionGroupMenu.createMenu(mTaskListTreeViewer
                    .getControl()));
            return compo;
        }

    }

    /**
     * Access to the data access context, which provides the activity service, the application and
     * the edition state.
     */
    private final DataUIContext mDataContext;
    private Section mTaskSection;
    /**
     * Viewer whose selection drives every task action; null until createControl runs.
     */
    private TreeViewer mTaskListTreeViewer;
    /**
     * Alternative to the tree when there are no tasks or edition is closed; visibility and layout
     * exclusion are toggled against the tree.
     */
    private Label mNoInputLabel;

    /**
     * Supplies the page for opening editors and the shell for dialogs and completion actions.
     */
    private final IWorkbenchSite mWorkbenchSite;

    private ActionGroup taskListToolbarActionGroup;

    private ActionGroup extraTaskActionGroup;
    private ActionGroup switchSectionActionGroup;
    private ActionGroup rightHandActionGroup;

    private IAction openV2TaskAction;

    private IAction openTaskAction;
    private IAction claimSelectionTaskAction;
    private IAction unclaimSelectionTaskAction;

    private IAction claimedByOthersAction;

    private IAction allTasksAction;

    private IAction certifiedQueueAction;

    private IAction refreshAction;

    /**
     * Non-null only while the content exists and edition was open at creation; it is cleared on
     * dispose.
     */
    private IActivityActionListener activityChangeListener;

    private ActionGroup completeTaskMenu;

    private ActionGroup contextualMenuActionGroup;

    private IAction taskOverviewAction;

    private IAction taskHistoryAction;

    private ActionGroup openActionGroup;

    /**
     * Builds a new instance of {@link HomeTaskListSectionFactory}.
     */
    public HomeTaskListSectionFactory(DataUIContext context,
            IWorkbenchSite site, ActionGroup switchSectionActionGroup) {
        // Stores the collaborators only; no widgets or actions are created until createSection and
        // the content factory run.
        this.mDataContext = context;
        this.mWorkbenchSite = site;
        this.switchSectionActionGroup = switchSectionActionGroup;
    }

    /**
     * Counts are zero when edition is closed. Otherwise two service queries give tasks claimed by
     * the current user and pending tasks for the application, and the title message takes pending
     * first and then running.
     */
    private void refreshTaskSectionLabel(Section pTaskSection) {
        long running = 0;
        long pending = 0;
        if (isEditionOpen()) {
            IAdvancedActivityService service = mDataContext
                    .getDataAccessContext().getActivityService();
            String appName = mDataContext.getDataAccessContext()
                    .getApplication().getName();
            running = service.countTasks(appName,
                    service.claimedByMeTaskFilter());
            pending = service.countTasks(appName,
                    service.pendingTaskFilter(appName));
        }

        pTaskSection.setText(Messages.getString("HomePage_TaskSectionLabel", //$NON-NLS-1$
                RWT.getLocale(), pending, running));
    }

    /**
     * Consulted whenever data is needed, so a closed edition turns the refresh path into the
     * closed-edition display.
     */
    private boolean isEditionOpen() {
        return this.mDataContext.getDataAccessContext().isDataEditionOpen();
    }

    /**
     * Must be called at most once per instance: the assertion rejects a second call because the
     * fields describe a single section.
     */
    public Section createSection(Composite parent) {
        Assert.assertState(mTaskSection == null, "TaskSection already created"); //$NON-NLS-1$

        this.mTaskSection = new Section(parent);
        GridDataFactory.fillDefaults().grab(true, true)
        .applyTo(this.mTaskSection);
        // The title counts are set now, before any content exists, so the collapsed section still
        // shows them.
        refreshTaskSectionLabel(this.mTaskSection);
        // Widget creation is deferred to this factory, which assigns the viewer and label fields
        // the refresh methods rely on.
        this.mTaskSection.setContentFactory(new TaskListSectionContentFactory());
        this.mTaskSection.setTitleHeight(22);

        return this.mTaskSection;
    }

    /**
     * For a claimed task, this is the whole hours between activity creation and the claim. For
     * example, created at 10:00 and claimed at 13:30 gives 3.5 hours truncated to 3. Unclaimed
     * tasks are still waiting, so their full age from totalHour is used.
     */
    private long pendingHour(IActivityTask pTask) {
        Date dateClaimed = pTask.getTaskClaimDate();
        // The claim date is null for unclaimed tasks, which is why the whole age is used instead.
        if (dateClaimed == null) {
            return totalHour(pTask);
        } else {
            return TimeUnit.MILLISECONDS.toHours(dateClaimed.getTime()
                    - pTask.getActivityCreationDate().getTime());
        }
    }

    /**
     * Whole hours since activity creation measured at call time, truncated. A task created 90
     * minutes ago shows 1, so values grow only on repaint or refresh.
     */
    private long totalHour(IActivityTask pTask) {
        return TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis()
                - pTask.getActivityCreationDate().getTime());
    }

    private IWorkbenchSite getSite() {
        return this.mWorkbenchSite;
    }

    /**
     * The first action set comes from the externally supplied switch-section group, so the
     * caller's group must have at least one action set. The second set holds the task actions.
     */
    private ActionGroup getToolbarMainActionGroup() {
        if (this.taskListToolbarActionGroup == null) {
            this.taskListToolbarActionGroup = new ActionGroup(ACTION_IDS_PREFIX
                    + "_ToolBarActionGroup"); //$NON-NLS-1$
            this.taskListToolbarActionGroup
            .addActionSet(getSwitchSectionActionGroup().getActionSetAt(0));
            // The same action instances go into the context menu group below, so their enablement
            // stays in step.
            this.taskListToolbarActionGroup.addActionSet(new IAction[] {
                    getOpenV2TaskAction(), getOpenActionGroup(),
                    getClaimSelectionTaskAction(),
                    getCompleteTaskActionGroup() });
        }

        return this.taskListToolbarActionGroup;
    }

    /**
     * Same task actions as the toolbar, without the switch-section set.
     */
    private ActionGroup getContextualMenuActionGroup() {
        if (this.contextualMenuActionGroup == null) {
            this.contextualMenuActionGroup = new ActionGroup(ACTION_IDS_PREFIX
                    + "_ContextualMenuActionGroup"); //$NON-NLS-1$
            this.contextualMenuActionGroup.addActionSet(new IAction[] {
                    getOpenV2TaskAction(), getOpenActionGroup(),
                    getClaimSelectionTaskAction(),
                    getCompleteTaskActionGroup() });
        }

        return this.contextualMenuActionGroup;
    }

    private ActionGroup getSwitchSectionActionGroup() {
        return this.switchSectionActionGroup;
    }

    /**
     * Submenu of views opened in separate editors; claimed-by-others and all tasks form one set,
     * and the certification queue is in a second set.
     */
    private ActionGroup getMoreTasksAction() {
        if (this.extraTaskActionGroup == null) {
            this.extraTaskActionGroup = new ActionGroup(ACTION_IDS_PREFIX
                    + "_ExtraTaskActionGroup", true); //$NON-NLS-1$
            this.extraTaskActionGroup.addActionSet(new IAction[] {
                    getClaimedByOthersAction(), getAllTasksAction() });

            this.extraTaskActionGroup
            .addActionSet(new IAction[] { getCertifiedQueueAction() });

            getActionConfigurer().configure(this.extraTaskActionGroup);

        }
        return this.extraTaskActionGroup;
    }

    /**
     * Groups the more-tasks submenu and refresh into separate sets for the right-hand toolbar.
     */
    private ActionGroup getRightHandToolBar() {

        if (this.rightHandActionGroup == null) {
            this.rightHandActionGroup = new ActionGroup(ACTION_IDS_PREFIX
                    + "_ExtraTaskActionGroup", true); //$NON-NLS-1$
            this.rightHandActionGroup
            .addActionSet(new IAction[] { getMoreTasksAction() });
            this.rightHandActionGroup
            .addActionSet(new IAction[] { getRefreshAction() });
            getActionConfigurer().configure(this.rightHandActionGroup);
        }

        return this.rightHandActionGroup;
    }

    private IAction getClaimedByOthersAction() {
        // ----- view tasks claimed by others -----
        if (this.claimedByOthersAction == null) {
            this.claimedByOthersAction = new AbstractAction(ACTION_IDS_PREFIX
                    + "_ClaimedByOthersAction", 0) {//$NON-NLS-1$

                @Override
                protected void doExecute() throws Exception {
                    // open Editor
                    ActivityList claimedList = new ActivityList(
                            mDataContext.getDataAccessContext()
                            .getActivityService(),
                            ActivityList.TaskType.CLAIMED_BY_OTHERS,
                            mDataContext.getDataAccessContext()
                            .getApplication().getName());
                    // Opens a list editor for tasks claimed by others in the current application;
                    // this list is not part of the home tree.
                    DatabenchUtil.openActivityListEditor(claimedList);
                }
            };

            getActionConfigurer().configure(this.claimedByOthersAction);
        }
        return this.claimedByOthersAction;
    }

    private IAction getAllTasksAction() {
        // ----- view all tasks
        if (this.allTasksAction == null) {
            this.allTasksAction = new AbstractAction(ACTION_IDS_PREFIX
                    + "_OpenAllTaskList", 0) {//$NON-NLS-1$

                @Override
                protected void doExecute() throws Exception {
                    // open Editor
                    ActivityList allList = new ActivityList(mDataContext
                            .getDataAccessContext().getActivityService(),
                            ActivityList.TaskType.ALL_TASKS,
                            mDataContext.getDataAccessContext()
                            .getApplication().getName());
                    DatabenchUtil.openActivityListEditor(allList);
                }
            };

            getActionConfigurer().configure(this.allTasksAction);
        }
        return allTasksAction;
    }

    /**
     * Enablement is set in handleActivityListChanged from whether the application has a
     * certification queue available.
     */
    private IAction getCertifiedQueueAction() {
        // ----- view certification queue
        if (this.certifiedQueueAction == null) {
            this.certifiedQueueAction = new AbstractAction(ACTION_IDS_PREFIX
                    + "_OpenCertifQueue", 0) {//$NON-NLS-1$

                @Override
                protected void doExecute() throws Exception {
                    DatabenchUtil.openCertifQueueEditor();
                }
            };

            getActionConfigurer().configure(this.certifiedQueueAction);
        }
        return this.certifiedQueueAction;
    }

    /**
     * Not passed through the action configurer, so its label is the literal text set below. Its
     * enablement follows V2Flag.showV2() whenever a task is selected.
     */
    private IAction getOpenV2TaskAction() {
        // Opens v2 task editor

        if (this.openV2TaskAction == null) {
            this.openV2TaskAction = new AbstractAction(ACTION_IDS_PREFIX
                    + "_OpenTask", 0) {//$NON-NLS-1$

                @Override
                protected void doExecute() throws Exception {
                    openTaskV2FromSelection((IStructuredSelection) mTaskListTreeViewer
                            .getSelection());

                }
            };

            // Literal, non-localized label.
            this.openV2TaskAction.setText("Open (v2)"); //$NON-NLS-1$
        }
        return this.openV2TaskAction;
    }

    /**
     * Two sets: open first, then overview and history, all enabled only when a task is selected.
     */
    private ActionGroup getOpenActionGroup() {
        if (this.openActionGroup == null) {
            this.openActionGroup = new ActionGroup(ACTION_IDS_PREFIX
                    + "_OpenActionGroup"); //$NON-NLS-1$
            this.openActionGroup.addActionSet(new IAction[] { getOpenTaskAction() });

            this.openActionGroup.addActionSet(new IAction[] {
                    getTaskOverviewAction(), getTaskHistoryAction() });

            getActionConfigurer().configure(this.openActionGroup);

        }
        return this.openActionGroup;
    }

    /**
     * Works on groups as well as tasks, but handleTaskSelectionChanged enables it only for a
     * selected task, so groups open through double-click.
     */
    private IAction getOpenTaskAction() {
        // ----- Open the selected task or task list
        if (this.openTaskAction == null) {
            this.openTaskAction = new AbstractAction(ACTION_IDS_PREFIX
                    + "_OpenTask", 0) {//$NON-NLS-1$

                @Override
                protected void doExecute() throws Exception {
                    openTaskFromSelection((IStructuredSelection) mTaskListTreeViewer
                            .getSelection());

                }
            };

            getActionConfigurer().configure(this.openTaskAction);
        }
        return this.openTaskAction;
    }

    /**
     * Enabled only if the selected task reports itself claimable under the logical model's
     * security provider. The claim goes through the activity service, and the tree then updates
     * through the activity listener, if one is registered.
     */
    private IAction getClaimSelectionTaskAction() {
        // Claims selected task, if activiy tasks are selected.
        if (this.claimSelectionTaskAction == null) {
            this.claimSelectionTaskAction = new AbstractAction(
                    ACTION_IDS_PREFIX + "_ClaimTask", 0) {//$NON-NLS-1$

                @Override
                protected void doExecute() throws Exception {
                    claimTaskFromSelection((IStructuredSelection) mTaskListTreeViewer
                            .getSelection());

                }
            };

            getActionConfigurer().configure(this.claimSelectionTaskAction);

        }
        return this.claimSelectionTaskAction;
    }

    /**
     * Also appended to the end of the complete-task submenu on every rebuild.
     */
    private IAction getUnClaimSelectionTaskAction() {
        // Unclaims selected task, if an activity task is selected.
        if (this.unclaimSelectionTaskAction == null) {
            this.unclaimSelectionTaskAction = new AbstractAction(
                    ACTION_IDS_PREFIX + "_UnClaimTask", 0) {//$NON-NLS-1$

                @Override
                protected void doExecute() throws Exception {
                    unclaimTaskFromSelection((IStructuredSelection) mTaskListTreeViewer
                            .getSelection());

                }
            };

            getActionConfigurer().configure(this.unclaimSelectionTaskAction);

        }
        return this.unclaimSelectionTaskAction;
    }

    /**
     * Submenu whose contents are replaced on every selection change; at first it holds only the
     * unclaim action.
     */
    private ActionGroup getCompleteTaskActionGroup() {
        if (this.completeTaskMenu == null) {
            this.completeTaskMenu = new ActionGroup(ACTION_IDS_PREFIX
                    + "_CompleteTask", true); //$NON-NLS-1$
            this.completeTaskMenu
            .addActionSet(new IAction[] { getUnClaimSelectionTaskAction() });

            getActionConfigurer().configure(this.completeTaskMenu);

        }
        return this.completeTaskMenu;
    }

    /**
     * Shows an overview dialog for the selected task's activity; enabled only when a task is
     * selected.
     */
    private IAction getTaskOverviewAction() {
        // Show Task Overview dialog
        if (this.taskOverviewAction == null) {
            this.taskOverviewAction = new AbstractAction(ACTION_IDS_PREFIX
                    + "_TaskOverview", 0) {//$NON-NLS-1$

                @Override
                protected void doExecute() throws Exception {
                    showTaskOverviewFromSelection((IStructuredSelection) mTaskListTreeViewer
                            .getSelection());
                }
            };
            getActionConfigurer().configure(this.taskOverviewAction);
        }
        return this.taskOverviewAction;
    }

    private IAction getTaskHistoryAction() {
        // Show Task History dialog
        if (this.taskHistoryAction == null) {
            this.taskHistoryAction = new AbstractAction(ACTION_IDS_PREFIX
                    + "_TaskHistory", 0) {//$NON-NLS-1$

                @Override
                protected void doExecute() throws Exception {
                    showTaskHistoryFromSelection((IStructuredSelection) mTaskListTreeViewer
                            .getSelection());
                }
            };
            getActionConfigurer().configure(this.taskHistoryAction);
        }
        return this.taskHistoryAction;
    }

    /**
     * Re-runs the full rebuild by hand; enabled only while edition is open.
     */
    private IAction getRefreshAction() {
        // ----- Refresh
        if (this.refreshAction == null) {
            this.refreshAction = new AbstractAction(ACTION_IDS_PREFIX
                    + "_RefreshView", //$NON-NLS-1$
                    1) {

                @Override
                protected void doExecute() throws Exception {
                    handleActivityListChanged();
                }
            };

            getActionConfigurer().configure(this.refreshAction);
        }
        return this.refreshAction;
    }

    /**
     * Shared configurer that applies settings to each action and group by its id.
     */
    private ActionConfigurer getActionConfigurer() {
        return this.applicationServicesSupport.getActionConfigurer();
    }

    /**
     * Returns null until the content factory has created the toolbar.
     */
    protected ResponsiveActionGroupToolBar getContextualToolBar() {
        return this.actionGroupToolbar;
    }

    /**
     * Rebuilds the tree, toggles the tree against the no-input label, updates the title counts and
     * sets action states. It needs createControl to have run, since it reads the viewer, the label
     * and their GridData.
     */
    private void handleActivityListChanged() {
        Tree tree = mTaskListTreeViewer.getTree();

        // Open edition: show the groups that have tasks. Closed edition: hide the tree and disable
        // the view actions.
        if (isEditionOpen()) {
            String appName = mDataContext.getDataAccessContext()
                    .getApplication().getName();
            IAdvancedActivityService service = mDataContext
                    .getDataAccessContext().getActivityService();
            // Fresh wrappers on each call, so previous task lists are dropped and queried again
            // when the viewer expands the groups.
            InternalActivityList claimedList = new InternalActivityList(
                    new ActivityList(service, ActivityList.TaskType.CLAIMED_BY_ME,
                            appName));
            InternalActivityList pendingList = new InternalActivityList(
                    new ActivityList(service, ActivityList.TaskType.PENDING,
                            appName));
            List<InternalActivityList> list = new ArrayList<InternalActivityList>();
            // A group is shown only if its count is positive. With 0 claimed and 4 pending tasks,
            // only the pending group appears; with both at 0 the list is empty and the label is
            // shown.
            if (claimedList.getActivityList().count() > 0) {
                list.add(claimedList);
            }
            if (pendingList.getActivityList().count() > 0) {
                list.add(pendingList);
            }

            // The selection is saved before setting providers and input, which replace the tree
            // contents, so it can be restored afterwards.
            ISelection previousSelection = mTaskListTreeViewer.getSelection();
            // Providers are replaced on every refresh rather than once at creation.
            mTaskListTreeViewer.setContentProvider(new InternalContentProvider());

            mTaskListTreeViewer.setLabelProvider(new InternalLabelProvider());

            // exclude drops the hidden control from the grid layout, so the visible one takes its
            // place instead of leaving a gap; the layout call below applies it.
            boolean showList = !list.isEmpty();
            tree.setVisible(showList);
            ((GridData) tree.getLayoutData()).exclude = !showList;
            mNoInputLabel.setVisible(!showList);
            ((GridData) mNoInputLabel.getLayoutData()).exclude = showList;

            // Setting input with the auto-expand level loads each group's tasks right away.
            mTaskListTreeViewer.setInput(list);

            // Restoring works by element equality, so a task that no longer exists, or that an
            // IActivityTask instance from the new query does not equal, is simply not selected.
            if (!previousSelection.isEmpty()) {
                mTaskListTreeViewer.setSelection(previousSelection);
            }

            // These view actions depend only on edition being open, not on the selection.
            getClaimedByOthersAction().setEnabled(true);
            getAllTasksAction().setEnabled(true);
            getRefreshAction().setEnabled(true);
            boolean certifQueueEnabled = applicationServicesSupport
                    .getApplication().isCertificationQueueAvailable();
            getCertifiedQueueAction().setEnabled(certifQueueEnabled);

            // Title counts come from separate count queries, not from the list sizes above.
            refreshTaskSectionLabel(mTaskSection);
            mTaskSection.layout(true);
            // The restored selection may differ from the old one, so the selection-dependent
            // actions are recomputed.
            handleTaskSelectionChanged();
        } else {
            // The no-input label's visibility and exclude flag are left as they were, so it stays
            // in the layout state set by the last refresh or by creation.
            tree.setVisible(false);
            ((GridData) tree.getLayoutData()).exclude = true;
            if (!isEditionOpen()) {
                mNoInputLabel.setText(Messages.getString(
                        "HomeEditor_ClosedEdition", RWT.getLocale())); //$NON-NLS-1$
            } else {
                mNoInputLabel.setText(Messages.getString(
                        "HomeEditor_NoApplication", RWT.getLocale())); //$NON-NLS-1$
            }

            // With edition closed, every action on the right-hand toolbar is disabled.
            getClaimedByOthersAction().setEnabled(false);
            getAllTasksAction().setEnabled(false);
            getCertifiedQueueAction().setEnabled(false);
            getRefreshAction().setEnabled(false);
        }

    }

    /**
     * Uses only the first selected element; group rows count as no task. When edition is closed or
     * nothing suitable is selected, every task action is disabled and the submenu is emptied.
     * Otherwise each action follows the task's own claim, unclaim and complete rules.
     */
    protected void handleTaskSelectionChanged() {
        IActivityTask selectedTask = null;

        IStructuredSelection sel = (IStructuredSelection) mTaskListTreeViewer.getSelection();
        // Tree selection is structured, so the cast holds for this viewer.
        if (!sel.isEmpty() && sel.getFirstElement() instanceof IActivityTask) {
            selectedTask = (IActivityTask) sel.getFirstElement();
        }

        // Overview, history and open need only a selected task and an open edition; claim state
        // does not matter.
        boolean activableTask = isEditionOpen() && selectedTask != null;
        this.getOpenTaskAction().setEnabled(activableTask);
        this.getTaskOverviewAction().setEnabled(activableTask);
        this.getTaskHistoryAction().setEnabled(activableTask);

        // clear leaves the complete-task submenu empty, including the unclaim entry that
        // fillCompleteTaskActionGroup normally appends.
        if (!activableTask) {
            this.getOpenV2TaskAction().setEnabled(false);
            this.getClaimSelectionTaskAction().setEnabled(false);
            this.getUnClaimSelectionTaskAction().setEnabled(false);
            this.getCompleteTaskActionGroup().clear();
        } else {
            // The task is known here, so claim and unclaim are decided by the task itself against
            // the logical model's security provider.
            this.getOpenV2TaskAction().setEnabled(V2Flag.showV2());
            this.getClaimSelectionTaskAction().setEnabled(
                    selectedTask.isClaimable(applicationServicesSupport
                            .getLogicalModelSecurityProvider()));
            this.getUnClaimSelectionTaskAction().setEnabled(
                    selectedTask.isUnclaimable(applicationServicesSupport
                            .getLogicalModelSecurityProvider()));
            fillCompleteTaskActionGroup(getCompleteTaskActionGroup(),
                    selectedTask);

        }
    }

    /**
     * Clears the group, then adds one completion action per outgoing transition of the task's
     * human task, sorted by WorkflowTransitionComparator, and finally a set holding the unclaim
     * action. Tasks whose type is neither data entry nor duplicates management get no completion
     * actions, only unclaim.
     */
    private void fillCompleteTaskActionGroup(ActionGroup completeTaskActionGroup,
            IActivityTask currentTask) {
        // Clearing first stops actions from the previously selected task from piling up.
        completeTaskActionGroup.clear();
        if (currentTask != null) {
            // A sorted copy keeps the task's own transition list unchanged and gives the menu a
            // stable order.
            List<IWorkflowTransition> wfTransitions = ListUtil.sortedCopy(
                    currentTask.getHumanTask().getOutgoingTransitions(),
                    new WorkflowTransitionComparator());

            List<IAction> completeTaskActions = new ArrayList<IAction>();
            for (IWorkflowTransition wfTransition : wfTransitions) {
                // The activity type picks the completion action class, since the two workflows
                // complete through different dialogs.
                if (currentTask.getActivityType() == ActivityType.DATA_ENTRY) {
                    completeTaskActions.add(createCompleteDataEntryTaskAction(
                            currentTask, wfTransition));
                } else if (currentTask.getActivityType() == ActivityType.DUPS_MGMT) {
                    completeTaskActions.add(createCompleteDupsTaskAction(
                            currentTask, wfTransition));
                }
            }

            completeTaskActionGroup
            .addActionSet(completeTaskActions.toArray(new IAction[0]));
        }
        // Added as its own set after the transitions, whether or not a task was passed.
        completeTaskActionGroup
        .addActionSet(new IAction[] { getUnClaimSelectionTaskAction() });

    }

    /**
     * Builds a duplicates-management completion action bound to one transition. Completing calls
     * the activity service with the task UUID and the chosen transition name, comments and
     * options, and any dialog uses the workbench site's shell.
     */
    private IAction createCompleteDupsTaskAction(
            final IActivityTask currentTask, IWorkflowTransition wfTransition) {
        final DupsMgmtCompleteAction completeAction = new DupsMgmtCompleteAction(
                currentTask, wfTransition,
                applicationServicesSupport.getLogicalModel(),
                applicationServicesSupport.getActivityService()) {

            @Override
            protected Shell getShell() {
                return mWorkbenchSite.getShell();
            }

            // The task is captured as final so the later callback completes this task even after
            // the selection changes.
            @Override
            protected void doCompleteTask(String transitionName, String comments,
                    CompletionOptions options) {
                applicationServicesSupport
                .getActivityService()
                .completeTask(currentTask.getTaskUUID(), transitionName,
                        comments, options);
            }

        };
        // Each transition action is enabled only if the task is completable for the current
        // security provider, so every transition in the menu shares one state.
        completeAction.setEnabled(currentTask
                .isCompletable(applicationServicesSupport
                        .getLogicalModelSecurityProvider()));
        return completeAction;
    }

    /**
     * Like the duplicates variant, except that it first gets the data entry access context for the
     * task's load, which the data entry completion action receives.
     */
    private IAction createCompleteDataEntryTaskAction(
            final IActivityTask currentTask, IWorkflowTransition wfTransition) {
        // One load context lookup per transition, since this method runs once for each outgoing
        // transition.
        IDataEntryDataAccessContext dataEntrydataAccessContext = this.mDataContext
                .getDataAccessContext().getLoadDataAccessContext(
                        currentTask.getLoadID());
        IAction completeAction = new DataEntryCompleteAction(currentTask,
                wfTransition, dataEntrydataAccessContext,
                applicationServicesSupport.getActivityService()) {

            @Override
            protected void doCompleteTask(String transitionName, String comments,
                    CompletionOptions options) {
                applicationServicesSupport
                .getActivityService()
                .completeTask(currentTask.getTaskUUID(), transitionName,
                        comments, options);
            }

            @Override
            protected Shell getShell() {
                return HomeTaskListSectionFactory.this.mWorkbenchSite.getShell();
            }
        };

        completeAction.setEnabled(currentTask
                .isCompletable(applicationServicesSupport
                        .getLogicalModelSecurityProvider()));
        return completeAction;
    }

    /**
     * Open both claimed and pending tasks
     * 
     * @param pSelection
     *            : claimed or pending activity task
     */
    private void openTaskV2FromSelection(IStructuredSelection pSelection) {
        // Uses only the first selected element; anything other than a task or a group is ignored.
        Object selected = pSelection.getFirstElement();
        if (selected instanceof IActivityTask) {

            ActivityEditorsUtil.openActivityEditor(getSite().getPage(),
                    mDataContext.getDataAccessContext(),
                    ((IActivityTask) selected).getActivityUUID(),
                    mDataContext, null);

        } else if (selected instanceof InternalActivityList) {

            ActivityEditorsUtil.openActivityListEditor(getSite().getPage(),
                    ((InternalActivityList) selected).getActivityList(),
                    mDataContext);

        }
    }

    /**
     * Tasks open by activity type: data entry gets the data entry editor and every other type gets
     * the duplicates-management editor. Groups open their list in an activity list editor.
     */
    private void openTaskFromSelection(IStructuredSelection pSelection) {
        Object selected = pSelection.getFirstElement();
        if (selected instanceof IActivityTask) {
            IActivityTask task = (IActivityTask) selected;
            // Non-data-entry types go to the duplicates editor, including any third activity type.
            if (task.getActivityType() == ActivityType.DATA_ENTRY) {
                DatabenchUtil.openDataEntryEditor(task.getActivityUUID());
            } else {
                DatabenchUtil.openDupsManagementEditor(task.getActivityUUID());
            }

        } else if (selected instanceof InternalActivityList) {
            DatabenchUtil.openActivityListEditor(((InternalActivityList) selected)
                    .getActivityList());
        }
    }

    /**
     * Only a selected task is claimed; groups are ignored. The tree itself is not refreshed here.
     */
    private void claimTaskFromSelection(IStructuredSelection pSelection) {
        Object selected = pSelection.getFirstElement();
        if (selected instanceof IActivityTask) {
            this.mDataContext.getDataAccessContext().getActivityService()
            .claimTask(((IActivityTask) selected).getTaskUUID());
        }
    }

    /**
     * Passes the task's role notification flag and the session locale along with the task UUID to
     * the service.
     */
    private void unclaimTaskFromSelection(IStructuredSelection pSelection) {
        Object selected = pSelection.getFirstElement();
        if (selected instanceof IActivityTask) {
            this.mDataContext.getDataAccessContext().getActivityService()
            .unclaimTask(((IActivityTask) selected).getTaskUUID(),
                    ((IActivityTask) selected).isTaskRoleNotified(),
                    RWT.getLocale());

        }
    }

    /**
     * Casts the first element to IActivityTask without a check; the action is only enabled when a
     * task is selected, so a group selection never reaches this.
     */
    private void showTaskOverviewFromSelection(IStructuredSelection pSelection) {
        Object selected = pSelection.getFirstElement();
        TaskOverviewDialog overviewDialog = new TaskOverviewDialog(
                mWorkbenchSite.getShell(), this.mDataContext
                .getDataAccessContext().getActivityService()
                .getActivity(((IActivityTask) selected).getActivityUUID()),
                applicationServicesSupport.getLogicalModel()
                .getLabelProvider());
        overviewDialog.open();
    }

    /**
     * Same precondition as the overview: a task must be the first selected element, or the cast
     * fails.
     */
    private void showTaskHistoryFromSelection(IStructuredSelection pSelection) {
        IActivityTask task = (IActivityTask) pSelection.getFirstElement();
        ActivityHistoryDialog historyDialog = new ActivityHistoryDialog(
                mWorkbenchSite.getShell(), this.mDataContext
                .getDataAccessContext().getActivityService()
                .getActivity(task.getActivityUUID()), applicationServicesSupport
                .getLogicalModel().getLabelProvider());
        historyDialog.open();
    }

}
