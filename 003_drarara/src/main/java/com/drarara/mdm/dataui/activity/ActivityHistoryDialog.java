/*
 * Shows the human-task history of one activity as a zoomable workflow diagram above a table of the
 * activity's task history. Rows selected in the table flow through a shared WritableList into a
 * listener that marks the matching task figures and colors the transitions linking them. For a
 * completed task it also colors the task's outgoing transition or its path to the end node, and
 * deselecting a row turns those lines back to black. The same listener is a computed value of the
 * activity's current task and marks that task's figure as current. A toolbar holds zoom in/out
 * actions and a combo that both shows and sets the viewer's ZoomManager zoom.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.dataui.dialog.ResizableDialog;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IWorkflowNode;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.commons.util.widgets.columnviewer.StringPropertyEditingSupport;
import com.drarara.ui.platform.commons.draw2d.EventFigure;
import com.drarara.ui.platform.commons.draw2d.TaskFigure;
import com.drarara.ui.platform.commons.draw2d.WorkflowColors;
import com.drarara.ui.platform.data.activity.ActivityColLabelProvider;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;
import com.drarara.ui.platform.data.activity.graph.WorkflowDiagramPartFactory;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.SharedMessages;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Dialog for diplaying the human task history of an activity.
 *
 *
 */
public class ActivityHistoryDialog extends ResizableDialog
{

    /**
     * Toolbar combo that shows the ZoomManager's zoom levels and current zoom and applies a chosen
     * or typed zoom back to it. It only works inside a ToolBar, because createControl sets the
     * width of the tool item that fill(ToolBar) creates first.
     */
    static class ZoomComboContributionItem2 extends ContributionItem implements ZoomListener
    {
        /**
         * While true, refresh writes the zoom text into the combo instead of selecting the
         * matching list item. It is set only for the length of one handleWidgetSelected call.
         */
        private boolean forceSetText;

        private Combo combo;
        /**
         * Items shown before the real zoom levels are loaded. They exist only so that the combo's
         * preferred width can be measured in createControl.
         */
        private String[] initStrings;
        private ZoomManager zoomManager;
        private ToolItem toolitem;

        /**
         * Constructor using a default <code>initString</code>.
         * @param pZoomManager the zoom manager.
         */
        public ZoomComboContributionItem2(ZoomManager pZoomManager)
        {
            // The single init string only sizes the combo. refresh(true) replaces it with the
            // manager's zoom levels once the width is fixed.
            this(pZoomManager, "8888%"); //$NON-NLS-1$
        }

        /**
         * Constructor
         * 
         * @param pZoomManager
         *            the ZoomManager
         * @param pInitString
         *            initial display of combo, e.g. "900%". This is important so that a default size can be computed when creating the Combo
         */
        public ZoomComboContributionItem2(ZoomManager pZoomManager, String pInitString)
        {
            this(pZoomManager, new String[] { pInitString });
        }

        /**
         * Constructor
         * 
         * @param zoomManager
         *            the ZoomManager
         * @param initStrings
         *            initial display of combo, e.g. "900%". This is important so that a default size can be computed when creating the Combo
         */
        public ZoomComboContributionItem2(ZoomManager zoomManager, String[] initStrings)
        {
            // The constructor does not register this item as a zoom listener; only setZoomManager
            // does. The dialog therefore forwards zoom changes to it by hand.
            super("org.eclipse.gef.zoom_widget"); //$NON-NLS-1$
            this.initStrings = initStrings;
            Assert.isNotNull(zoomManager);
            this.zoomManager = zoomManager;
        }

        /**
         * Brings the combo in line with the zoom manager. With no manager the combo is cleared and
         * disabled. With forceNewItems the list is reloaded from getZoomLevelsAsText. The current
         * zoom text is then selected in the list if present, or written as free text otherwise, or
         * always written when forceSetText is set.
         */
        final void refresh(boolean forceNewItems)
        {
            // Nothing to update before createControl has run or after the widget is gone, since
            // refresh is also reached from zoom and focus events.
            if (combo == null || combo.isDisposed())
                return;

            try
            {
                if (zoomManager == null)
                {
                    combo.setEnabled(false);
                    combo.setText(""); //$NON-NLS-1$
                }
                else
                {
                    if (forceNewItems)
                        combo.setItems(getZoomManager().getZoomLevelsAsText());

                    String zoomText = getZoomManager().getZoomAsText();

                    int index = combo.indexOf(zoomText);
                    if (index != -1 && !forceSetText)
                    {
                        combo.select(index);
                    }
                    else
                    {
                        combo.setText(zoomText);
                    }
                    combo.setEnabled(true);
                }
            }
            catch (SWTException swtE)
            {
                // SWT errors are only tolerated on gtk
                if (!SWT.getPlatform().equals("gtk"))
                    throw swtE;
            }
        }

        /**
         * Preferred width of the control, with cached sizes flushed. It is measured while the
         * combo still holds initStrings, so the tool item is as wide as the widest init string.
         */
        protected int computeWidth(Control control)
        {
            return control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
        }

        protected Control createControl(Composite parent)
        {
            combo = new Combo(parent, SWT.DROP_DOWN);
            combo.addSelectionListener(new SelectionListener()
            {

                public void widgetSelected(SelectionEvent e)
                {
                    handleWidgetSelected(e);
                }

                public void widgetDefaultSelected(SelectionEvent e)
                {
                    handleWidgetDefaultSelected(e);
                }
            });
            // Losing focus resets the combo to the manager's actual zoom. Text typed but not
            // confirmed with Enter is therefore thrown away.
            combo.addFocusListener(new FocusListener()
            {

                public void focusGained(FocusEvent e)
                {
                }

                public void focusLost(FocusEvent e)
                {
                    refresh(false);
                }
            });
            // The order matters: fill the sizing strings, measure and fix the tool item width,
            // then load the real levels. Measuring after refresh(true) would size the combo to the
            // zoom level texts instead.
            combo.setItems(initStrings);
            // toolitem must already exist here. fill(ToolBar) creates it before calling
            // createControl.
            toolitem.setWidth(computeWidth(combo));
            refresh(true);
            return combo;
        }

        /**
         * Unhooks from the zoom manager and drops the combo reference so that later refresh calls
         * return early. The combo widget itself is left to its parent.
         */
        public void dispose()
        {
            if (zoomManager != null)
            {
                zoomManager.removeZoomListener(this);
                zoomManager = null;
            }
            combo = null;
        }

        public final void fill(Composite parent)
        {
            createControl(parent);
        }

        /**
         * Adding this item to a menu always fails the assertion.
         */
        public final void fill(Menu parent, int index)
        {
            Assert.isTrue(false, "Can't add a control to a menu"); //$NON-NLS-1$
        }

        public void fill(ToolBar parent, int index)
        {
            // A separator ToolItem is used as the host because it can carry an arbitrary control
            // through setControl.
            toolitem = new ToolItem(parent, SWT.SEPARATOR, index);
            Control c = createControl(parent);
            toolitem.setControl(c);
        }

        public ZoomManager getZoomManager()
        {
            return zoomManager;
        }

        /**
         * Switching managers moves the listener registration from the old manager to the new one
         * and reloads the items. Setting the same manager again does nothing.
         */
        public void setZoomManager(ZoomManager zm)
        {
            if (zoomManager == zm)
                return;
            if (zoomManager != null)
                zoomManager.removeZoomListener(this);
            zoomManager = zm;
            refresh(true);
            if (zoomManager != null)
                zoomManager.addZoomListener(this);
        }

        /**
         * Applies the combo to the zoom manager. A picked list item is used verbatim; otherwise
         * the typed text, for example 150%, is passed to setZoomAsText. The final refresh(false)
         * then shows the zoom the manager actually took.
         */
        final void handleWidgetDefaultSelected(SelectionEvent event)
        {
            if (zoomManager != null)
            {
                // if the user selected a item from the list
                if (combo.getSelectionIndex() >= 0)
                    zoomManager.setZoomAsText(combo.getItem(combo.getSelectionIndex()));
                else
                    zoomManager.setZoomAsText(combo.getText());
            }
            refresh(false);
        }

        /**
         * A list pick routes through the default handler with forceSetText on, so the refresh
         * writes the applied zoom as text rather than reselecting an index.
         */
        final void handleWidgetSelected(SelectionEvent event)
        {
            forceSetText = true;
            handleWidgetDefaultSelected(event);
            forceSetText = false;

        }

        /**
         * Forwarded by the dialog's own zoom listener, because the constructor never registers
         * this item with the manager.
         */
        public void zoomChanged(double zoom)
        {
            refresh(false);
        }

    }

    /**
     * Observable which always returns the current task in the human workflow.<br>
     * Listens to change in this value to select the corresponding task in the diagram.<br>
     * Listens to changes in the observable list of task in the history to update the transition from the previous node to this node if defined and
     * from the end to this node
     * when the task is completed.
     */
    private static class TaskHistoryHumanWorkflowSelectionListener extends ComputedValue implements IValueChangeListener, IListChangeListener
    {

        /**
         * The activity whose current task is computed and whose task history backs the table.
         */
        private IActivity activity;
        /**
         * The diagram viewer's edit-part registry, keyed by model object (human task, workflow
         * node or transition). It is filled when the viewer's contents are set, so lookups need
         * setContents to have run.
         */
        private Map<?, ?> mEditPartRegistry;
        private IHumanWorkflow mHumanWorkflow;
        /**
         * Shared with the diagram's edit-part factory, so the highlight color used here matches
         * the one the figures were built with.
         */
        private WorkflowColors mColors;

        /**
         * Constructor
         * 
         * @param activity
         *            the activity
         * @param pEditPartRegistry
         *            the edit registry part for the current task
         * @param pHumanWorkflow
         *            the human workflow currently displayed
         * 
         */
        public TaskHistoryHumanWorkflowSelectionListener(IActivity activity, Map<?, ?> pEditPartRegistry, IHumanWorkflow pHumanWorkflow)
        {
            this.activity = activity;
            this.mEditPartRegistry = pEditPartRegistry;
            this.mHumanWorkflow = pHumanWorkflow;
            mColors = new WorkflowColors();
            // Listens to itself: every recomputed value change goes to handleValueChange, which
            // moves the current-task mark.
            addValueChangeListener(this);
        }

        public WorkflowColors getColors()
        {
            return mColors;
        }

        /**
         * Select the current task ( if any)
         */
        public void selectCurrent()
        {
            TaskFigure taskFigure;
            AbstractGraphicalEditPart editPart = (AbstractGraphicalEditPart) mEditPartRegistry.get(getValue());
            if (editPart != null)
            {
                taskFigure = (TaskFigure) editPart.getFigure();
                taskFigure.setCurrentTask(true);
            }
        }

        @Override
        protected Object calculate()
        {
            // The value is the human task behind the activity's current task, or null when there
            // is no current task or it has no human task.
            IActivityTask currentTask = activity.getCurrentTask();
            if (currentTask != null)
                return getHumanTask(currentTask);
            else
                return null;
        }

        /**
         * Returns the human task of the given activity task, or null if it does not exist.
         */
        private IHumanTask getHumanTask(IActivityTask pObject)
        {
            // Folds NoSuchTaskException into null. Every caller treats null as a task with no
            // diagram node and skips it.
            try
            {
                return pObject.getHumanTask();
            }
            catch (NoSuchTaskException e)
            {
                return null;
            }
        }

        /**
         * The current task has changed, remove the highlight on the previous task (if any) and highlight the new task.
         * 
         * @param pEvent
         *            the event to handle
         */
        public void handleValueChange(ValueChangeEvent pEvent)
        {
            // Both old and new values are looked up in the registry and their figures cast to
            // TaskFigure. A non-null value is therefore expected to be a human task that has a
            // node in the displayed workflow.
            IHumanTask oldTask = (IHumanTask) pEvent.diff.getOldValue();
            if (oldTask != null)
            {
                AbstractGraphicalEditPart editPart = (AbstractGraphicalEditPart) mEditPartRegistry.get(oldTask);
                TaskFigure taskFigure = (TaskFigure) editPart.getFigure();
                taskFigure.setCurrentTask(false);
            }
            IHumanTask newTask = (IHumanTask) pEvent.diff.getNewValue();
            if (newTask != null)
            {
                AbstractGraphicalEditPart editPart = (AbstractGraphicalEditPart) mEditPartRegistry.get(newTask);
                TaskFigure taskFigure = (TaskFigure) editPart.getFigure();
                taskFigure.setCurrentTask(true);
            }
        }

        /**
         * A task in the history has changed
         * 
         * @param pEvent
         *            the event to handle
         */
        public void handleListChange(ListChangeEvent pEvent)
        {
            // Each diff entry is one history row that entered (addition) or left (removal) the
            // table selection. The same steps run for both, with the addition flag choosing
            // between highlighting and restoring.
            for (ListDiffEntry entry : pEvent.diff.getDifferences())
            {
                // Elements that are not activity tasks, and tasks with no human task, leave the
                // diagram unchanged.
                if (entry.getElement() instanceof IActivityTask)
                {
                    IActivityTask task = (IActivityTask) entry.getElement();
                    IHumanTask hTask = getHumanTask(task);
                    if (hTask != null)
                    {
                        // Select/unselect the <<Node>>
                        AbstractGraphicalEditPart editPart = (AbstractGraphicalEditPart) mEditPartRegistry.get(hTask);
                        TaskFigure taskFigure = (TaskFigure) editPart.getFigure();
                        taskFigure.setSelectedTask(entry.isAddition());

                        // Select/unselect the <<Event>> if is first task => change color
                        editPart = (AbstractGraphicalEditPart) mEditPartRegistry.get(mHumanWorkflow.getStartNode());
                        EventFigure startEventFigure = (EventFigure) editPart.getFigure();
                        // Only the entry of the task with sequence 0 changes the start event
                        // state: selected while that task is in the history.
                        if (task.getTaskSequence() == 0)
                        {
                            startEventFigure.setSelected(entry.isAddition());
                        }

                        // For a start task, the transition from the start node takes the start
                        // event's foreground color rather than the selection color. It follows the
                        // start event, which is toggled only for sequence 0.
                        if (hTask.isStartTask())
                        {
                            IWorkflowTransition t = mHumanWorkflow.getStartNode().getTransitionTo(hTask.getName());
                            AbstractConnectionEditPart conEditPart = (AbstractConnectionEditPart) mEditPartRegistry.get(t);
                            IFigure transFigure = conEditPart.getFigure();
                            transFigure.setForegroundColor(startEventFigure.getForegroundColor());
                        }
                        // The previous task is read from the history at index sequence minus one,
                        // so history positions must equal task sequences. For example, selecting
                        // the task with sequence 2 reads entry 1 and colors the transition from
                        // that task's node to this one. A task without a transition to this one
                        // leaves the diagram unchanged.
                        if (task.getTaskSequence() > 0)
                        {
                            // get previous task in the history
                            IHumanTask htPrevTask = getHumanTask(task.getActivity().getTaskHistory().get(task.getTaskSequence() - 1));
                            if (htPrevTask != null)
                            {
                                IWorkflowTransition trans = htPrevTask.getTransitionTo(hTask.getName());
                                if (trans != null)
                                {
                                    // select/unselect transition
                                    AbstractConnectionEditPart conEditPart = (AbstractConnectionEditPart) mEditPartRegistry.get(trans);
                                    IFigure transFigure = conEditPart.getFigure();
                                    if (entry.isAddition())
                                    {
                                        transFigure.setForegroundColor(mColors.getSelectedLineColor());
                                    }
                                    else
                                    {
                                        transFigure.setForegroundColor(ColorConstants.black);
                                    }
                                }

                            }
                        }
                        // A completed task either has the transition it left by, or none.
                        // NoSuchTransitionException is treated the same as no transition.
                        if (task.isTaskComplete())
                        {
                            IWorkflowTransition transition = null;
                            try
                            {
                                transition = task.getTransition();
                            }
                            catch (NoSuchTransitionException e)
                            {
                            }
                            if (transition != null)
                            {
                                // select/unselect transition
                                AbstractConnectionEditPart conEditPart = (AbstractConnectionEditPart) mEditPartRegistry.get(transition);
                                IFigure transFigure = conEditPart.getFigure();
                                if (entry.isAddition())
                                {
                                    transFigure.setForegroundColor(mColors.getSelectedLineColor());
                                }
                                else
                                {
                                    transFigure.setForegroundColor(ColorConstants.black);
                                }
                            }
                            else
                            {
                                // no transition: highlight the path to the end node according to the activity status
                                ActivityStatus activityStatus = task.getActivityStatus();
                                Color color;
                                if (entry.isAddition())
                                {
                                    color = mColors.getSelectedLineColor();
                                }
                                else
                                    color = ColorConstants.black;

                                // A canceled activity lights task, then cancel node, then end
                                // node. A finished one lights task, then submit node, then end
                                // node. Any other status with no transition leaves the path
                                // uncolored.
                                if (activityStatus == ActivityStatus.CANCELED)
                                    selectPath(color, entry.isAddition(), hTask, mHumanWorkflow.getCancelNode(), mHumanWorkflow.getEndNode());
                                else if (activityStatus == ActivityStatus.FINISHED)
                                    selectPath(color, entry.isAddition(), hTask, mHumanWorkflow.getSubmitNode(), mHumanWorkflow.getEndNode());
                            }
                        }
                    }
                }
            }
        }

        /**
         * Select the path (using nodes) using specified color and addition mode
         * 
         * @param pColor
         *            the color to use
         * @param isAddition
         *            the addition mode
         * @param nodes
         *            the nodes
         */
        private void selectPath(Color pColor, boolean isAddition, IWorkflowNode... nodes)
        {
            // Walks consecutive node pairs. For each pair it colors the transition between them
            // and marks the second node, whether an event or a task figure. The first node is not
            // changed here. For nodes (T, cancel, end), the links T to cancel and cancel to end
            // are colored and cancel and end are marked. At least one node is required, and every
            // pair must have a registered transition.
            IWorkflowNode fromNode = nodes[0];
            for (int i = 1; i < nodes.length; i++)
            {
                IWorkflowNode toNode = nodes[i];
                IWorkflowTransition transition = fromNode.getTransitionTo(toNode.getName());
                AbstractConnectionEditPart editPartLink = (AbstractConnectionEditPart) mEditPartRegistry.get(transition);
                IFigure linkFigure = editPartLink.getFigure();
                linkFigure.setForegroundColor(pColor);

                AbstractGraphicalEditPart editPartNode = (AbstractGraphicalEditPart) mEditPartRegistry.get(toNode);
                IFigure conFigure = editPartNode.getFigure();
                if (conFigure instanceof EventFigure)
                    ((EventFigure) conFigure).setSelected(isAddition);
                else
                    ((TaskFigure) conFigure).setSelectedTask(isAddition);
                fromNode = toNode;
            }
        }

    }

    /**
     * The activity shown by the dialog. It is read when the diagram and the table input are built.
     */
    private IActivity activity;

    private IModelLabelProvider modelLabelProvider;

    /**
     * Built in createDiagram. It supplies the colors to the diagram factory and reacts to changes
     * in selectedActivityTasks.
     */
    private TaskHistoryHumanWorkflowSelectionListener observableCurrentTask;

    /**
     * Mirrors the table's multi-selection through data binding. It is the single channel from the
     * table to the diagram highlighting.
     */
    private WritableList selectedActivityTasks = new WritableList();

    private TableViewer tableViewer;

    /**
     * Created at the start of createDialogArea, since createHistory binds the table input and
     * selection through it.
     */
    private DataBindingContext dataBindingContext;

    /**
     * Taken from the graphical viewer in createDiagram. It is shared by the zoom actions, the zoom
     * combo and the dialog's zoom listener.
     */
    private ZoomManager zoomManager = null;

    /**
     * 
     * Dialog for displaying the task history.
     * 
     * @param pParentShell
     *            A {@link Shell shell}.
     * @param pActivity
     *            The {@link IActivity activity}.
     * @param pModelLabelProvider
     *            The {@link IModelLabelProvider model label provider}.
     */
    public ActivityHistoryDialog(Shell pParentShell, IActivity pActivity, IModelLabelProvider pModelLabelProvider)
    {
        // The dialog opens at the LARGE_DIALOG_SIZE preset of DialogSizeUtils.
        super(pParentShell, DialogSizeUtils.LARGE_DIALOG_SIZE);

        activity = pActivity;
        modelLabelProvider = pModelLabelProvider;
    }

    @Override
    protected void createButtonsForButtonBar(Composite pParent)
    {
        // Only an OK button is offered, and it is the default button.
        createButton(pParent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
    }

    @Override
    protected Control createDialogArea(Composite pParent)
    {
        dataBindingContext = new DataBindingContext();

        getShell().setText(Messages.getString("TaskHistoryShellTitle", RWT.getLocale())); //$NON-NLS-1$

        Composite dialogAreaComposite = (Composite) super.createDialogArea(pParent);

        // Only vertical scrolling. With expandHorizontal the content always takes the viewport
        // width, so the diagram and table follow the dialog's width.
        final ScrolledComposite scrolledComposite = new ScrolledComposite(dialogAreaComposite, SWT.V_SCROLL);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Composite areaComposite = new Composite(scrolledComposite, SWT.NONE);
        GridLayoutFactory.fillDefaults().margins(4, 0).applyTo(areaComposite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(areaComposite);
        scrolledComposite.setContent(areaComposite);

        // The diagram must be built before the history table. It registers the listener on
        // selectedActivityTasks, which the table's selection binding then feeds.
        Control diagramControl = createDiagram(areaComposite, activity.getHumanWorkflow());
        // The diagram keeps its preferred height, and extra height goes to the history table,
        // which grabs both directions.
        GridDataFactory.fillDefaults().grab(true, false).applyTo(diagramControl);

        Control taskHistoryControl = createHistory(areaComposite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(taskHistoryControl);

        // Taken after both children exist, so the vertical scroll range covers the diagram and the
        // table together.
        scrolledComposite.setMinSize(areaComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        return areaComposite;
    }

    private Composite createDiagram(Composite pParent, IHumanWorkflow pHumanWorkflow)
    {
        Composite result = new Composite(pParent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(result);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(result);

        ToolBarManager toolBarManager = new ToolBarManager(SWT.HORIZONTAL | SWT.FLAT);
        ToolBar toolBarControl = toolBarManager.createControl(result);
        GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, false).applyTo(toolBarControl);

        // The registry passed to the listener below is filled only by setContents. So the order
        // is: create the listener, give its colors to the part factory, set the contents, then
        // mark the current task.
        ScrollingGraphicalViewer graphViewer = new ScrollingGraphicalViewer();
        Control graphControl = graphViewer.createControl(result);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(graphControl);

        observableCurrentTask = new TaskHistoryHumanWorkflowSelectionListener(activity, graphViewer.getEditPartRegistry(), pHumanWorkflow);
        graphViewer.setEditPartFactory(new WorkflowDiagramPartFactory(observableCurrentTask.getColors(), modelLabelProvider, pHumanWorkflow));
        graphViewer.setContents(pHumanWorkflow);
        observableCurrentTask.selectCurrent();

        // From here on, every table selection change reaches handleListChange, whose registry
        // lookups rely on the contents set above.
        selectedActivityTasks.addListChangeListener(observableCurrentTask);

        // GEF viewers publish their ZoomManager under the class name as a property key. It then
        // receives the zoom levels listed here, from one quarter to twenty times.
        zoomManager = (ZoomManager) graphViewer.getProperty(ZoomManager.class.toString());
        double[] zoomLevels = new double[] { 0.25, 0.5, 0.75, 1.0, 1.5, 2.0, 2.5, 3.0, 4.0, 5.0, 10.0, 20.0 };
        zoomManager.setZoomLevels(zoomLevels);
        List<String> zoomContributions = new ArrayList<String>();
        // The fit all, fit height and fit width entries join the numeric levels in the combo,
        // whose items come from getZoomLevelsAsText.
        zoomContributions.add(SharedMessages.getFitAllAction_Label());
        zoomContributions.add(SharedMessages.getFitHeightAction_Label());
        zoomContributions.add(SharedMessages.getFitWidthAction_Label());
        zoomManager.setZoomLevelContributions(zoomContributions);

        toolBarManager.add(new ZoomInAction(zoomManager));
        toolBarManager.add(new ZoomOutAction(zoomManager));
        final ZoomComboContributionItem2 zoomDropDown = new ZoomComboContributionItem2(zoomManager);
        toolBarManager.add(zoomDropDown);
        // Besides updating the combo, each zoom change redraws the graph control and lays out the
        // diagram composite again so its size follows the zoomed figures.
        zoomManager.addZoomListener(new ZoomListener()
        {

            @Override
            public void zoomChanged(double pZoom)
            {
                zoomDropDown.zoomChanged(zoomManager.getZoom());
                graphControl.update();
                result.layout(true);
            }
        });

        // The forced update creates the toolbar items, including the combo's tool item, before the
        // composite is returned.
        toolBarManager.update(true);
        toolBarManager.update(false);

        return result;
    }

    /**
     * 
     * Creates the {@link Control control} forming the column containing the task history information.
     * 
     * @param pParent
     * A {@link Composite composite}.
     * 
     * @return The {@link Control control}.
     */
    private Control createHistory(Composite pParent)
    {
        // SWT.MULTI allows several rows at once. Each selected row becomes one addition in
        // selectedActivityTasks and so one highlighted task in the diagram.
        tableViewer = new TableViewer(new Table(pParent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL));

        GridData tableGridData = new GridData(GridData.FILL_BOTH);
        // Under FILL_BOTH these hints become the table's preferred size instead of the size of all
        // its rows and columns. The table still takes the leftover space of the scrolled area.
        tableGridData.widthHint = 42;
        tableGridData.heightHint = 110;

        tableViewer.getTable().setLayoutData(tableGridData);
        tableViewer.getTable().setLinesVisible(true);
        tableViewer.getTable().setHeaderVisible(true);

        Locale locale = RWT.getLocale();

        // Each column's provider returns a raw value for the row (a number, label, date, flag or
        // text). The columns appear in the order they are added here.
        addColumn(tableViewer, Messages.getString("ActivityTaskFormPage_TaskSequence", locale), //$NON-NLS-1$
                new ActivityColLabelProvider(modelLabelProvider, locale)
                {

                    @Override
                    public Object getColumnValue(Object pElement)
                    {
                        return ((IActivityTask) pElement).getTaskSequence();
                    }
                });

        addColumn(tableViewer, Messages.getString("ActivityTaskFormPage_TaskLabel", locale), //$NON-NLS-1$
                new ActivityColLabelProvider(modelLabelProvider, locale)
                {

                    @Override
                    public Object getColumnValue(Object pElement)
                    {
                        return ActivityLabelUtils.getTaskLabel(modelLabelProvider, (IActivityTask) pElement, locale);
                    }
                });

        addColumn(tableViewer, Messages.getString("ActivityTaskFormPage_TaskAssignedToRole", locale), //$NON-NLS-1$
                new ActivityColLabelProvider(modelLabelProvider, locale)
                {

                    @Override
                    public Object getColumnValue(Object pElement)
                    {
                        return ((IActivityTask) pElement).getTaskAssigneeRole();
                    }
                });

        addColumn(tableViewer, Messages.getString("ActivityTaskFormPage_TaskCreatedOn", locale), //$NON-NLS-1$
                new ActivityColLabelProvider(modelLabelProvider, locale)
                {

                    @Override
                    public Object getColumnValue(Object pElement)
                    {
                        return ((IActivityTask) pElement).getTaskCreationDate();
                    }
                });

        addColumn(tableViewer, Messages.getString("ActivityTaskFormPage_TaskRoleNotified", locale), //$NON-NLS-1$
                new ActivityColLabelProvider(modelLabelProvider, locale)
                {

                    @Override
                    public Object getColumnValue(Object pElement)
                    {
                        return ((IActivityTask) pElement).isTaskRoleNotified();
                    }
                });

        addColumn(tableViewer, Messages.getString("ActivityTaskFormPage_TaskClaimedOn", locale), //$NON-NLS-1$
                new ActivityColLabelProvider(modelLabelProvider, locale)
                {

                    @Override
                    public Object getColumnValue(Object pElement)
                    {
                        return ((IActivityTask) pElement).getTaskClaimDate();
                    }
                });

        addColumn(tableViewer, Messages.getString("ActivityTaskFormPage_TaskClaimedBy", locale), //$NON-NLS-1$
                new ActivityColLabelProvider(modelLabelProvider, locale)
                {

                    @Override
                    public Object getColumnValue(Object pElement)
                    {
                        return ((IActivityTask) pElement).getTaskPerformer();
                    }
                });

        addColumn(tableViewer, Messages.getString("ActivityTaskFormPage_TaskCompletedOn", locale), //$NON-NLS-1$
                new ActivityColLabelProvider(modelLabelProvider, locale)
                {

                    @Override
                    public Object getColumnValue(Object pElement)
                    {
                        return ((IActivityTask) pElement).getTaskCompletionDate();
                    }
                });

        addColumn(tableViewer, Messages.getString("ActivityTaskFormPage_TaskCompletionComments", locale), //$NON-NLS-1$
                new ActivityColLabelProvider(modelLabelProvider, locale)
                {

                    @Override
                    public Object getColumnValue(Object pElement)
                    {
                        return ((IActivityTask) pElement).getTaskCompletionComments();
                    }
                });

        new ColumnAutofitManager(tableViewer);

        // ArrayContentProvider takes the history list bound as input below and shows one row per
        // task.
        tableViewer.setContentProvider(new ArrayContentProvider());

        // The table input is bound to a computed value of the activity's task history. The
        // viewer's input follows whatever that computation returns.
        dataBindingContext.bindValue(ViewersObservables.observeInput(tableViewer), new ComputedValue()
        {
            @Override
            protected Object calculate()
            {
                return activity.getTaskHistory();
            }
        });

        // Binds the table's multi-selection to the shared list, so selection diffs arrive as list
        // diffs in the diagram listener.
        dataBindingContext.bindList(ViewersObservables.observeMultiSelection(tableViewer), selectedActivityTasks);

        return tableViewer.getControl();
    }

    /**
     * 
     * Adds the column {@code pColHeader} to the table viewer {@code pTableViewer}.<br/>
     * The column will use the {@link ColumnLabelProvider label provider} delegate {@code pColumnLabelProvider}.
     * 
     * @param pTableViewer
     *            The existing table viewer.
     * @param pColHeader
     *            The column header title.
     * @param pColumnLabelProvider
     *            The column label provider.
     * @return The newly created column.
     */
    private TableViewerColumn addColumn(TableViewer pTableViewer, String pColHeader, ColumnLabelProvider pColumnLabelProvider)
    {
        TableViewerColumn viewerColumn = new TableViewerColumn(pTableViewer, SWT.NONE);
        viewerColumn.setLabelProvider(pColumnLabelProvider);
        viewerColumn.getColumn().setText(pColHeader);
        // Editing is enabled only for the column whose header equals the localized completion
        // comments label. Any other column given that same header text would become editable too.
        if (pColHeader.equals(Messages.getString("ActivityTaskFormPage_TaskCompletionComments", RWT.getLocale()))) //$NON-NLS-1$
        {
            EditingSupport edSupport = new StringPropertyEditingSupport(viewerColumn.getViewer(), pColHeader)
            {

                @Override
                protected Object getPropValue(Object pElement)
                {
                    // The editor starts from the task's current completion comments, and every row
                    // accepts editing.
                    return ((IActivityTask) pElement).getTaskCompletionComments();
                }

                @Override
                protected boolean canEdit(Object pElement)
                {
                    return true;
                }
            };

            if (null != edSupport)
                viewerColumn.setEditingSupport(edSupport);
        }
        return viewerColumn;
    }

}
