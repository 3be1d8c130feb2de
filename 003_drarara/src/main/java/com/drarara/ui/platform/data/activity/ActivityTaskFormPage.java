/*
 * Builds an editor page for one activity task, with a toolbar, a two-column block of read-only
 * fields, a task history table and, when the activity has a human workflow, a workflow diagram.
 * Each field and the table input is a ComputedValue that reads from getEditorInput() and is bound
 * through mDataBindingContext. Rows selected in the history table are bound into
 * mSelectedActivityTasks, and the HumanWorkflowSelectionListener that drives the diagram listens
 * to that list. If the activity has no workflow, NoSuchWorkflowException is swallowed and
 * mDiagramSection stays null, so every later use checks for null. The diagram's zoom manager is
 * handed out through getAdapter, and each zoom change reflows the form.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.commons.util.widgets.ActionToolbarViewer;
import com.drarara.ui.commons.util.widgets.FormBasedWidgetToolkit;
import com.drarara.ui.commons.util.widgets.HistoryActionsManager;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.platform.data.actions.CollapseAction;
import com.drarara.ui.platform.data.actions.ExpandAction;
import com.drarara.ui.platform.data.activity.graph.HumanWorkflowSelectionListener;
import com.drarara.ui.platform.data.activity.graph.WorkflowDiagramPartFactory;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.gef.SharedMessages;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form page showing the workflow details of an activity task.
 * 
 */
public class ActivityTaskFormPage extends AbstractActivityFormPage {
  /**
   * The task history table viewer.
   */
  private TableViewer mTableViewer;

  /**
   * The page id is this class's fully qualified name, and the title is localised for the current
   * RWT session locale.
   */
  public ActivityTaskFormPage(ActivityTaskEditor pEditor){
    super(pEditor, ActivityTaskFormPage.class.getName(), Messages.getString("ActivityTaskFormPage_PageTitle", RWT.getLocale()));
  }


  /**
   * Holds the tasks currently selected in the history table. createHistorySection fills it through
   * a list binding, and createDiagram registers the diagram listener on it. It starts empty and is
   * never replaced, so both bindings refer to the same instance.
   */
  private WritableList mSelectedActivityTasks = new WritableList();

  /**
   *  The Current diagram view that needs to be updated on selection of a row.
   */
  private HumanWorkflowSelectionListener mObservableCurrentTask = null;
  /**
   * Stays null until createDiagram runs, and stays null for good when the activity has no
   * workflow. In that case getAdapter returns null for ZoomManager.
   */
  private ZoomManager mZoomManager = null;
  /**
   * Pixel height of two text lines, used by the multi-line fields. A value of -1 means it has not
   * been measured yet. It is measured once, on the first multi-line Text, and reused for every
   * later one.
   */
  private int mHeight = -1;

  /**
   * Null when the activity has no human workflow. The expand and collapse actions and the layout
   * therefore test it before use.
   */
  private Section mDiagramSection;

  /**
   * Sections appear top to bottom in creation order: toolbar, task info, history, then diagram.
   * Only the diagram grabs extra vertical space.
   */
  @Override
  protected void createBodyContent(final IManagedForm pManagedForm, final Composite pParent) {
    final FormToolkit toolkit = pManagedForm.getToolkit();
    final Composite body = toolkit.createComposite(pParent);
    GridLayoutFactory.fillDefaults().applyTo(body);
    body.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData());
    
    final ActionToolbarViewer toolbarViewer = new ActionToolbarViewer(new FormBasedWidgetToolkit(toolkit), true);
    final Composite tbComposite = toolbarViewer.createToolbarComposite(body);
    tbComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // The centre composite of the toolbar comes from TaskOverviewActions. The two trailing
    // arguments are passed as null.
    IViewerActionCompositeFactory centerCompositeFactory = new TaskOverviewActions();
    final Composite centerComp = centerCompositeFactory.createComposite(toolbarViewer.getActionCompositeHolder(), null, null);
    centerComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));


    
    final Section taskInformationSection = createTaskInfoSection(toolkit, body);
    taskInformationSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // The history section is created before the diagram, so the table-selection binding into
    // mSelectedActivityTasks already exists when createDiagram attaches its listener to that list.
    final Section historySection = createHistorySection(toolkit, body);
    final GridData historySectionLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    historySection.setLayoutData(historySectionLayoutData);

    // getHumanWorkflow throws NoSuchWorkflowException when the activity has none. The empty catch
    // then leaves the page with no diagram section. Here the label provider comes from the logical
    // model of the data access context, not from getModelLabelProvider().
    try{
      final IHumanWorkflow humanWorkflow = getEditorInput().getActivity().getHumanWorkflow();
      final IModelLabelProvider labelProvider = getEditorInput().getDataAccessContext().getLogicalModel().getLabelProvider();
      mDiagramSection = createDiagram(toolkit, body, humanWorkflow, labelProvider);
      GridDataFactory.fillDefaults().grab(true, true).applyTo(mDiagramSection);
      LayoutUtil.addReleaseVerticalSpaceOnCollapseListener(mDiagramSection);
    }catch (NoSuchWorkflowException e) {
    }

    // Expand and collapse act on all three sections at once. The diagram section is skipped when
    // it was never created.
    toolbarViewer.getLayoutToolbarManager().add(new ExpandAction() {
      @Override
      public void run() {
        taskInformationSection.setExpanded(true);
        historySection.setExpanded(true);
        if(mDiagramSection != null) {
          mDiagramSection.setExpanded(true);
        }
      }
    });
    toolbarViewer.getLayoutToolbarManager().add(new CollapseAction() {
      @Override
      public void run() {
        taskInformationSection.setExpanded(false);
        historySection.setExpanded(false);
        if(mDiagramSection != null) {
          mDiagramSection.setExpanded(false);
        }
      }
    });
    // Forces the layout toolbar to rebuild its items so the two actions just added become visible.
    toolbarViewer.getLayoutToolbarManager().update(true);
  }



  /**
   * After the superclass refresh, the form is reflowed so that changed field texts and section
   * sizes are laid out again.
   */
  @Override
  public void refresh() {
    super.refresh();
    getManagedForm().reflow(true);
  }




  /**
   * Create workflow information section.
   *
   * @param toolkit
   * @param body
   * @return the task information section
   */
  public Section createTaskInfoSection(final FormToolkit toolkit, final Composite body) {
    // Title bar plus twistie lets the user fold the section. It starts expanded.
    final Section taskInformationSection = toolkit.createSection(body, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
    taskInformationSection.setText(Messages.getString("ActivityTaskFormPage_TaskInfoSectionTitle", RWT.getLocale()));
    final Composite sectionClient = toolkit.createComposite(taskInformationSection, SWT.NO_FOCUS);
    taskInformationSection.setClient(sectionClient);

    // Two equal-width columns. The left holds activity-level values and the right holds values of
    // the current task.
    GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).applyTo(sectionClient);

    // Left Column
    final Composite workflowInfoComposite = new Composite(sectionClient, SWT.NONE);

    // Each column is its own two-column grid of label and value. A vertical spacing of 1 keeps the
    // rows tight. Multi-line rows span both cells.
    final GridLayout wInfoLayout = new GridLayout(2, false);
    wInfoLayout.verticalSpacing = 1;
    workflowInfoComposite.setLayout(wInfoLayout);
    workflowInfoComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

    // Each ComputedValue reads the editor input inside calculate, so the field always shows
    // whatever the activity returns when the value is computed. Nothing is cached here.
    createInfo(toolkit, workflowInfoComposite, Messages.getString("ActivityTaskFormPage_WorkflowLabel", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivity activity = getEditorInput().getActivity();
        return ActivityLabelUtils.getWorkflowLabel(getModelLabelProvider(), activity, RWT.getLocale());
      }
    });

    createInfo(toolkit, workflowInfoComposite, Messages.getString("ActivityTaskFormPage_ActivityLabel", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivity activity = getEditorInput().getActivity();
        return activity.getActivityLabel();
      }
    });

    createInfo(toolkit, workflowInfoComposite, Messages.getString("ActivityTaskFormPage_LoadID", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivity activity = getEditorInput().getActivity();
        return ActivityLabelUtils.getLabelForValue(getModelLabelProvider(), activity.getLoadID(), RWT.getLocale());
      }
    });

    createInfo(toolkit, workflowInfoComposite, Messages.getString("ActivityTaskFormPage_ActivityPriority", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivity activity = getEditorInput().getActivity();
        return ActivityLabelUtils.getLabelForValue(getModelLabelProvider(), activity.getActivityPriority(), RWT.getLocale());
      }
    });

    createInfo(toolkit, workflowInfoComposite, Messages.getString("ActivityTaskFormPage_InitiatedBy", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivity activity = getEditorInput().getActivity();
        return activity.getActivityInitiator();
      }
    });

    createInfo(toolkit, workflowInfoComposite, Messages.getString("ActivityTaskFormPage_InitiatedOn", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivity activity = getEditorInput().getActivity();
        return ActivityLabelUtils.getLabelForValue(getModelLabelProvider(), activity.getActivityCreationDate(), RWT.getLocale());
      }
    });

    createInfo(toolkit, workflowInfoComposite, Messages.getString("ActivityTaskFormPage_WorkflowStatus", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivity activity = getEditorInput().getActivity();
        return ActivityLabelUtils.getLabelForValue(getModelLabelProvider(), activity.getActivityStatus(), RWT.getLocale());
      }
    });

    // Startup comments use the multi-line form, which puts the header on its own row and gives the
    // value two lines of height.
    createInfo(toolkit, workflowInfoComposite, Messages.getString("ActivityTaskFormPage_StartupComments", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivity activity = getEditorInput().getActivity();
        return activity.getActivityStartComments();
      }
    }, true);

    // Right Column
    final Composite taskInfoComposite = new Composite(sectionClient, SWT.NONE);

    final GridLayout tInfoLayout = new GridLayout(2, false);
    tInfoLayout.verticalSpacing = 1;
    taskInfoComposite.setLayout(tInfoLayout);
    taskInfoComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

    // Every right-column field except Latest Comments falls back to the noCurrentTask text when
    // getCurrentTask returns null. For example, a finished activity with no current task shows
    // that text in all six of those fields.
    createInfo(toolkit, taskInfoComposite, Messages.getString("ActivityTaskFormPage_CurrentTask", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivityTask task = getEditorInput().getCurrentTask();
        if(task == null) {
          return noCurrentTask(RWT.getLocale());
        }
        return ActivityLabelUtils.getTaskLabel(getModelLabelProvider(), task, RWT.getLocale());
      }
    });

    createInfo(toolkit, taskInfoComposite, Messages.getString("ActivityTaskFormPage_TaskCreatedBy", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivityTask task = getEditorInput().getCurrentTask();
        if(task == null) {
          return noCurrentTask(RWT.getLocale());
        }
        return task.getTaskCreationUser();
      }
    });

    createInfo(toolkit, taskInfoComposite, Messages.getString("ActivityTaskFormPage_TaskCreatedOn", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivityTask task = getEditorInput().getCurrentTask();
        if(task == null) {
          return noCurrentTask(RWT.getLocale());
        }
        return ActivityLabelUtils.getLabelForValue(getModelLabelProvider(), task.getTaskCreationDate(), RWT.getLocale());
      }
    });

    createInfo(toolkit, taskInfoComposite, Messages.getString("ActivityTaskFormPage_TaskAssignedToRole", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivityTask task = getEditorInput().getCurrentTask();
        if(task == null) {
          return noCurrentTask(RWT.getLocale());
        }
        return task.getTaskAssigneeRole();
      }
    });


    // Claim date and claimant are shown only for a claimed task. Otherwise the not-claimed label
    // is shown instead of an empty or null date.
    createInfo(toolkit, taskInfoComposite, Messages.getString("ActivityTaskFormPage_TaskClaimedOn", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivityTask task = getEditorInput().getCurrentTask();
        if(task == null) {
          return noCurrentTask(RWT.getLocale());
        }
        if(!task.isTaskClaimed()) {
          return getNotClaimedLabel(RWT.getLocale()); 
        }
        return ActivityLabelUtils.getLabelForValue(getModelLabelProvider(), task.getTaskClaimDate(), RWT.getLocale());
      }


    });

    createInfo(toolkit, taskInfoComposite, Messages.getString("ActivityTaskFormPage_TaskClaimedBy", RWT.getLocale()), new ComputedValue(String.class) {
      @Override
      protected Object calculate() {
        final IActivityTask task = getEditorInput().getCurrentTask();
        if(task == null) {
          return noCurrentTask(RWT.getLocale());
        }

        if(!task.isTaskClaimed()) {
          return getNotClaimedLabel(RWT.getLocale());
        }

        return task.getTaskPerformer();
      }
    });


    // Latest comments come from the completion comments of the previous task, not the current one.
    // The field is an empty string when there is no previous task.
    createInfo(toolkit, taskInfoComposite, Messages.getString("ActivityTaskFormPage_LatestComments", RWT.getLocale()), new ComputedValue(String.class) {
    	@Override
    	protected Object calculate() {
    		final IActivityTask task = getEditorInput().getPreviousTask();
    		if(task != null) {
    			return task.getTaskCompletionComments();
    		}

    		return ""; 
    	}
    }, true);

    return taskInformationSection;
  }

  /**
   * Creates the diagram.
   *
   * @param toolkit
   * @param body
   * @param pHumanWorkflow
   * @param pLabelProvider
   * @return the diagram section
   */
  public Section createDiagram(final FormToolkit toolkit, final Composite body, final IHumanWorkflow pHumanWorkflow, final IModelLabelProvider pLabelProvider) {
    // Builds the diagram section around a GEF ScrollingGraphicalViewer. It also wires table
    // selection to diagram highlighting and sets up the zoom controls in the section's title area.
    final Section diagramSection = toolkit.createSection(body, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
    diagramSection.setText(Messages.getString("ActivityTaskFormPage_DiagramSectionTitle", RWT.getLocale()));

    // This toolbar sits in the section's text client, beside the title, and receives the zoom-in,
    // zoom-out and zoom-combo items below.
    final ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT | SWT.HORIZONTAL);
    diagramSection.setTextClient(toolBarManager.createControl(diagramSection));

    final Composite sectionClient = toolkit.createComposite(diagramSection);
    diagramSection.setClient(sectionClient);
    GridLayoutFactory.fillDefaults().applyTo(sectionClient);

    final ScrollingGraphicalViewer graphViewer = new ScrollingGraphicalViewer();
    GridDataFactory.fillDefaults().grab(true, true).applyTo(graphViewer.createControl(sectionClient));

    // The listener gets the viewer's edit part registry, which maps model objects to their edit
    // parts. The edit part factory receives the listener's colours so that parts and highlighting
    // share them.
    mObservableCurrentTask = new HumanWorkflowSelectionListener(getEditorInput(), graphViewer.getEditPartRegistry(), pHumanWorkflow);
    graphViewer.setEditPartFactory(new WorkflowDiagramPartFactory(mObservableCurrentTask.getColors(), pLabelProvider, pHumanWorkflow));

    // Contents are set only after the edit part factory is installed, because GEF uses that
    // factory to create the parts for the contents.
    graphViewer.setContents(pHumanWorkflow);    

    // Initial selection.
    mObservableCurrentTask.selectCurrent();

    // From here on, every change to the selected-task list, driven by the table binding, notifies
    // the diagram listener.
    mSelectedActivityTasks.addListChangeListener(mObservableCurrentTask);


    // The zoom manager is read from the viewer's property map under the key
    // ZoomManager.class.toString().
    mZoomManager = (ZoomManager) graphViewer.getProperty(ZoomManager.class.toString());

    // Zoom factors where 1.0 is 100%, so the range runs from 25% to 2000%. ZoomInAction and
    // ZoomOutAction step to the next or previous entry in this array.
    double[] zoomLevels = new double[] { 0.25, 0.5, 0.75, 1.0, 1.5, 2.0, 2.5, 3.0, 4.0, 5.0, 10.0, 20.0 };
    mZoomManager.setZoomLevels(zoomLevels);

    // Adds the named fit-all, fit-height and fit-width entries to the zoom combo alongside the
    // numeric levels.
    final List<String> zoomContributions = new ArrayList<String>();
    zoomContributions.add(SharedMessages.getFitAllAction_Label());
    zoomContributions.add(SharedMessages.getFitHeightAction_Label());
    zoomContributions.add(SharedMessages.getFitWidthAction_Label());
    mZoomManager.setZoomLevelContributions(zoomContributions);

    toolBarManager.add(new ZoomInAction(mZoomManager));
    toolBarManager.add(new ZoomOutAction(mZoomManager));
    // The combo is tied to the workbench page and looks up the zoom manager through the active
    // part's adapter. getAdapter on this page answers that lookup.
    toolBarManager.add(new ZoomComboContributionItem(getEditorSite().getPage()));

    // A zoom change alters the diagram's preferred size, so the whole form is reflowed to resize
    // the section and its scrollbars.
    mZoomManager.addZoomListener(new ZoomListener() {
      @Override
      public void zoomChanged(final double pZoom) {
        getManagedForm().reflow(true);
      }
    });

    toolBarManager.update(true);
    return diagramSection;

  }

  /**
   * The diagram listener exists only when a diagram was built, hence the null check after the
   * superclass dispose.
   */
  @Override
  public void dispose() {
    super.dispose();
    if(mObservableCurrentTask != null) {
      mObservableCurrentTask.dispose();
    }
  }

  /**
   * Creates the task history section.
   */
  public Section createHistorySection(final FormToolkit toolkit, final Composite body) {
    // Builds the history table. Its rows come from the activity's task history, and its selection
    // feeds mSelectedActivityTasks.
    final Section historySection = toolkit.createSection(body, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
    historySection.setText(Messages.getString("ActivityTaskFormPage_HistorySectionTitle", RWT.getLocale()));
    final Composite sectionClient = toolkit.createComposite(historySection, SWT.NO_FOCUS);
    historySection.setClient(sectionClient);
    sectionClient.setLayout(new GridLayout(1, false));
    // SWT.MULTI allows several rows to be selected. All of them are passed through the
    // multi-selection binding to the diagram listener.
    mTableViewer = new TableViewer(toolkit.createTable(sectionClient, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER));

    final GridData gridData = new GridData(GridData.FILL_BOTH);


    // Small size hints make the table's preferred size 42 by 110 pixels instead of the sum of its
    // columns. FILL_BOTH still stretches it to the available width, and the table scrolls beyond
    // that.
    gridData.widthHint = 42;
    gridData.heightHint = 110;
    
    
    mTableViewer.getTable().setLayoutData(gridData);

    mTableViewer.getTable().setLinesVisible(true);
    mTableViewer.getTable().setHeaderVisible(true);

    final Locale locale = RWT.getLocale();
    
    // Each column's provider returns only the raw value for its row. Turning that value into text
    // is left to ActivityColLabelProvider, using the page's model label provider and locale.
    addColumn(mTableViewer, Messages.getString("ActivityTaskFormPage_TaskSequence", locale), new ActivityColLabelProvider(getModelLabelProvider(), locale) {
      @Override
      public Object getColumnValue(final Object pElement) {
        IActivityTask loopTask = (IActivityTask) pElement;
        return loopTask.getTaskSequence();
      }
    });

    addColumn(mTableViewer, Messages.getString("ActivityTaskFormPage_TaskLabel", locale), 
        new ActivityColLabelProvider(getModelLabelProvider(), locale) {
			@Override
			public Object getColumnValue(final Object pElement) {
				final IActivityTask loopTask = (IActivityTask) pElement;
				return ActivityLabelUtils.getTaskLabel(getModelLabelProvider(), loopTask, locale);
			}
		});

    addColumn(mTableViewer, Messages.getString("ActivityTaskFormPage_TaskAssignedToRole", locale), new ActivityColLabelProvider(getModelLabelProvider(), locale) {
      @Override
      public Object getColumnValue(final Object pElement) {
        IActivityTask loopTask = (IActivityTask) pElement;
        return loopTask.getTaskAssigneeRole();
      }
    });

    addColumn(mTableViewer, Messages.getString("ActivityTaskFormPage_TaskCreatedOn", locale), new ActivityColLabelProvider(getModelLabelProvider(), locale) {
      @Override
      public Object getColumnValue(final Object pElement) {
        IActivityTask loopTask = (IActivityTask) pElement;
        return loopTask.getTaskCreationDate();
      }
    });

    // This column returns the boolean result of isTaskRoleNotified rather than a string.
    addColumn(mTableViewer, Messages.getString("ActivityTaskFormPage_TaskRoleNotified", locale), new ActivityColLabelProvider(getModelLabelProvider(), locale) {
      @Override
      public Object getColumnValue(final Object pElement) {
        IActivityTask loopTask = (IActivityTask) pElement;
        return loopTask.isTaskRoleNotified();
      }
    });

    addColumn(mTableViewer, Messages.getString("ActivityTaskFormPage_TaskClaimedOn", locale), new ActivityColLabelProvider(getModelLabelProvider(), locale) {
      @Override
      public Object getColumnValue(final Object pElement) {
        IActivityTask loopTask = (IActivityTask) pElement;
        return loopTask.getTaskClaimDate();
      }
    });

    addColumn(mTableViewer, Messages.getString("ActivityTaskFormPage_TaskClaimedBy", locale), new ActivityColLabelProvider(getModelLabelProvider(), locale) {
      @Override
      public Object getColumnValue(final Object pElement) {
        IActivityTask loopTask = (IActivityTask) pElement;
        return loopTask.getTaskPerformer();
      }
    });

    addColumn(mTableViewer, Messages.getString("ActivityTaskFormPage_TaskCompletedOn", locale), new ActivityColLabelProvider(getModelLabelProvider(), locale) {
      @Override
      public Object getColumnValue(final Object pElement) {
        IActivityTask loopTask = (IActivityTask) pElement;
        return loopTask.getTaskCompletionDate();
      }
    });

    addColumn(mTableViewer, Messages.getString("ActivityTaskFormPage_TaskCompletionComments", locale), new ActivityColLabelProvider(getModelLabelProvider(), locale) {
      @Override
      public Object getColumnValue(final Object pElement) {
        IActivityTask loopTask = (IActivityTask) pElement;
        return loopTask.getTaskCompletionComments();
      }
    });

    // Created only for its effect on the table's columns; the instance is not kept.
    new ColumnAutofitManager(mTableViewer);
    
    
    // ArrayContentProvider expects an array or a collection as input, which is what getTaskHistory
    // must supply.
    mTableViewer.setContentProvider(new ArrayContentProvider());

    // The table input is bound to the computed task history, so the rows are replaced whenever
    // that value is recomputed.
    mDataBindingContext.bindValue(ViewersObservables.observeInput(mTableViewer), new ComputedValue() {
      @Override
      protected Object calculate() {
        return getEditorInput().getActivity().getTaskHistory();
      }
    });

    // Propagate the table selection to the diagram listener.
    mDataBindingContext.bindList(ViewersObservables.observeMultiSelection(mTableViewer), mSelectedActivityTasks);

    return historySection;
  }


  /**
   * Adds a column with the given header text and label provider. The column is returned, although
   * the callers here do not use it.
   */
  private TableViewerColumn addColumn(TableViewer pTableViewer, final String pColHeader, ColumnLabelProvider pColumnLabelProvider) {
    final TableViewerColumn col = new TableViewerColumn(pTableViewer, SWT.NONE);
    col.setLabelProvider(pColumnLabelProvider);
    col.getColumn().setText(pColHeader);
    return col;
  }

  /**
   * Returns the label shown when the current task is not claimed.
   * 
   * @param pLocale
   * @return the not-claimed label
   */
  protected Object getNotClaimedLabel(final Locale pLocale) {
    return Messages.getString("ActivityTaskFormPage_NotClaimed", RWT.getLocale());
  }

  /**
   * Both the field ComputedValues and the history columns use this label provider from the editor
   * input.
   */
  protected IModelLabelProvider getModelLabelProvider() {
    return getEditorInput().getModelLabelProvider();
  }

  /**
   * Convenience overload for a single-line field.
   */
  void createInfo(final FormToolkit toolkit, final Composite pWorkflowInfoComposite, final String pLabelText, final ComputedValue pComputedValue) {
    createInfo(toolkit, pWorkflowInfoComposite, pLabelText, pComputedValue, false);
  }

  /**
   * Text shown in the current-task fields when the editor input has no current task.
   */
  protected String noCurrentTask(final Locale pLocale) {
    return Messages.getString("ActivityTaskFormPage_NANoCurrentTask", pLocale);
  }

  /**
   * Adds a header label with a trailing colon, followed by a non-editable Text whose content is
   * bound to the given ComputedValue. The Text cannot be edited, so the widget never writes back
   * into the read-only computed value.
   */
  void createInfo(final FormToolkit toolkit, final Composite pWorkflowInfoComposite, final String pLabelText, final ComputedValue pComputedValue, final boolean pMultiLine) {
    final Label labelHeader = toolkit.createLabel(pWorkflowInfoComposite, pLabelText + ":", SWT.NONE);
    DrararaFormColors.customizeFormLabel(labelHeader);
    // A multi-line header spans both grid cells, which pushes its value onto its own row
    // underneath.
    if(pMultiLine) {
      final GridData headerGridData = new GridData();
      headerGridData.horizontalSpan = 2;
      labelHeader.setLayoutData(headerGridData);
    }

    Text labelValue = null;
    if(pMultiLine) {
      labelValue = new Text(pWorkflowInfoComposite, SWT.MULTI);
    }else {
      labelValue = new Text(pWorkflowInfoComposite, SWT.NONE);
    }
    // Copying the header's background makes the read-only Text blend in like a label.
    labelValue.setBackground(labelHeader.getBackground());
    labelValue.setEditable(false);

    mDataBindingContext.bindValue(SWTObservables.observeText(labelValue), pComputedValue);


    if(pMultiLine) {
      final GridData gridDAta = new GridData (GridData.FILL_HORIZONTAL);
      gridDAta.horizontalSpan = 2;
      gridDAta.horizontalIndent = 15;
      // The line height is measured with a GC on the Text, so the Text's own font is used. For
      // example, a 16-pixel line gives mHeight = 32, which becomes both the minimum height and the
      // height hint. The GC is disposed immediately because it holds a native resource.
      if(mHeight < 0) {
        GC gc = new GC(labelValue);  
        mHeight = gc.getFontMetrics().getHeight() * 2; // 2 Lines
        gc.dispose();
      }
      gridDAta.minimumHeight = mHeight;
      gridDAta.heightHint = mHeight;
      labelValue.setLayoutData(gridDAta);
    }else {
      labelValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }
  }

  /**
   * Supplies the diagram's zoom manager to callers such as the zoom combo. All other adapter types
   * are delegated to the superclass.
   */
  @Override
  public Object getAdapter(final Class pType) {
    if(ZoomManager.class.equals(pType)) {
      return mZoomManager;
    }
    return super.getAdapter(pType);
  }

  /**
   * History actions are shared with the editor's task detail page instead of being created here.
   */
  @Override
  protected HistoryActionsManager<?> getHistoryToolbarManager() {
    return getEditor().getTaskDetailPage().getHistoryToolbarManager();
  }



  /**
   * Every time the page gains focus it refreshes, which includes reflowing the form.
   */
  @Override
  public void setFocus() {
    super.setFocus();
    refresh();
  }

}
