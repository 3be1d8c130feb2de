/*
 * Builds a form-editor dashboard page that shows certification job counts and per-entity record
 * statistics, filling them in from a background job. createFormContent builds three sections: the
 * certification table with latest batch and job labels, the data-location entity table, and the
 * selected-entity detail area handled by DashboardEntitySection; it then calls refresh. refresh
 * resets every cell to the "..." placeholder, cancels any running job and schedules a new
 * "Statistics" job. The job computes values off the UI thread, stores them in the label providers'
 * synchronized maps and posts viewer updates back through Display.asyncExec. While the job runs
 * the toolbar cancel action is active; cancel() and dispose() stop the job, and its canceling hook
 * asks the data manager to cancel work on the job's thread.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.runtime.model.dataaccess.EntityComparator;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.EntityAuthorization;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.platform.data.core.datamgr.BadSqlGrammarException;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.stats.IDataCertificationStatistics;
import com.drarara.platform.runtime.stats.IDataStatisticsService;
import com.drarara.platform.runtime.stats.IEntityStatistics;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.ICancelable;
import com.drarara.ui.commons.util.old.actions.CancelAction;
import com.drarara.ui.commons.util.rcp.IdentityJobSchedulingRule;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.StandardLabelProviderSupport;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.SingletonDataIdEditorInput;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.views.activity.ActivityList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class StandardDashboardPage
extends FormPage
implements ICancelable {
  
    /**
     * Placeholder text shown in labels and cells from the moment refresh starts until the
     * background job delivers the real value.
     */
    public static final String LAZY_STRING = "..."; 
    /**
     * Five placeholders, one per statistics column (columns 1 to 5) of the data-location table,
     * because DataLocTableContent reads index i-1 for column i.
     */
    private static final List<String> LAZY_STRING_CONTENT = Arrays.asList(LAZY_STRING, LAZY_STRING, LAZY_STRING, LAZY_STRING, LAZY_STRING);
    /**
     * Height hint in pixels for the data-location section and its client; the expansion listener
     * reapplies it when the section is expanded again.
     */
    private static final int DL_SEC_HEIGHT = 500; 
    
    /**
     * Label provider for the certification table, whose rows are LineStatus constants: column 0 is
     * a localized label looked up from the constant's name, column 1 is the value stored with
     * setValue.
     */
    private class DataCertTableContent 
    extends LabelProvider
    implements ITableLabelProvider, IColumnHeaderProvider {

      /**
       * Prefix of the row label keys; for the QUEUED row the key is
       * "HomeDashboard_DataCertRow_QUEUED".
       */
      private static final String I18NKEY = "HomeDashboard_DataCertRow_"; //$NON-NLS-1$
      
      /**
       * Synchronized because the statistics job writes values from its own thread while the viewer
       * reads them on the UI thread.
       */
      private Map<Object, String> mValues = Collections.synchronizedMap(new HashMap<Object, String>());
      
      private static final int COLS = 2;
      
      @Override
      public String getColumnHeader(int pCol) {
        if (pCol == 0) {
          return Messages.getString("HomeDashboard_DataCertCol_Status", mLocale); //$NON-NLS-1$
        } else {
          return Messages.getString("HomeDashboard_DataCertCol_Jobs", mLocale); //$NON-NLS-1$
        }
      }
      
      @Override
      public int getColumnWeight(int pCol) {
        // Integer share per column: 100/2 gives each of the two columns a weight of 50.
        return (100/COLS);
      }
      
      public Image getColumnImage(Object pElement, int pColumnIndex) {
        return null;
      }

      public String getColumnText(Object pElement, int pColumnIndex) {
        if (pColumnIndex == 0) {
          return Messages.getString(I18NKEY + pElement.toString(), mLocale);
        } else {
          // Yields null for a row that has no stored value; refresh stores a placeholder for all
          // six rows before the viewer is refreshed.
          return mValues.get(pElement);
        }
      }
      
      public void setValue(Object pKey, String pVal) {
        mValues.put(pKey, pVal);
      }
    }
    
    /**
     * Label provider for the data-location table, whose rows are IEntity objects: column 0 is the
     * entity label from the model's label provider, columns 1 to 5 come from the list stored for
     * that entity.
     */
    private class DataLocTableContent 
    extends LabelProvider
    implements ITableLabelProvider, IColumnHeaderProvider {
      
      /**
       * Each list holds the five statistics strings in column order; like the certification map,
       * it is written from the job thread and read on the UI thread.
       */
      private Map<IEntity, List<String>> mValues = Collections.synchronizedMap(new HashMap<IEntity, List<String>>());
      
      private static final int COLS = 6;
      
      @Override
      public int getColumnWeight(int pCol) {
        // ColumnWeightData weights are relative shares, so six columns of 20 each split the table
        // width equally.
        return 20;
      }
      
      @Override
      public String getColumnHeader(int pCol) {
        switch (pCol) {
          case 0:
            return Messages.getString("HomeDashboard_DataLocCol_Entity", mLocale); //$NON-NLS-1$
          case 1:
            return Messages.getString("HomeDashboard_DataLocCol_Golden", mLocale); //$NON-NLS-1$
          case 2:
            return Messages.getString("HomeDashboard_DataLocCol_Master", mLocale); //$NON-NLS-1$
          case 3:
            return Messages.getString("HomeDashboard_DataLocCol_BatchSize", mLocale); //$NON-NLS-1$
          case 4:
            return Messages.getString("HomeDashboard_DataLocCol_BatchRejectsSource", mLocale); //$NON-NLS-1$
          default:
            return Messages.getString("HomeDashboard_DataLocCol_BatchRejectsPost", mLocale); //$NON-NLS-1$
        }
      }
      
      public Image getColumnImage(Object pElement, int pColumnIndex) {
        if (pColumnIndex == 0) {
          return DataIcons.ENTITY.getImage();
        } else {
          return null;
        }
      }

      public String getColumnText(Object pElement, int pColumnIndex) {
        if (pColumnIndex == 0) {
          return mDataAccessContext.getDataAccessModel().getModel().getLabelProvider().getLabel(pElement, mLocale);
        } else {
          List<String> val = mValues.get(pElement);
          if (val != null) {
            // Column index is shifted by one because column 0 is the entity label; for example
            // column 3 (batch size) reads list index 2, so each stored list needs at least five
            // entries.
            return val.get(pColumnIndex-1);
          } else {
            // With no stored list, LabelProvider.getText falls back to the element's toString.
            return getText(pElement);
          }
        }
      }
      
      public void setValue(IEntity pKey, List<String> pVal) {
        mValues.put(pKey, pVal);
      }
    }
    
    /**
     * Opens the activity list editor for one task type, built from the context's activity service
     * and the application name.
     */
    private class ActivitySelectionAdapter extends SelectionAdapter {
      
      private ActivityList.TaskType mTaskType;
      
      private ActivitySelectionAdapter(ActivityList.TaskType pTaskType) {
        mTaskType = pTaskType;
      }
      
      @Override
      public void widgetSelected(SelectionEvent pE) {
        DatabenchUtil.openActivityListEditor(new ActivityList(mDataAccessContext.getActivityService(), mTaskType, mDataAccessContext.getApplication().getName()));
      }
    }
    
    /**
     * Rows of the certification table in declaration order, since the viewer input is values();
     * each name is also the suffix of its row label key.
     */
    private enum LineStatus {
      
      IN_PROGRESS, QUEUED, RUNNING, NO_REJECTS, WITH_REJECTS, IN_ERROR

    }
    
    private static final Logger sLogger = LoggerFactory.getLogger(StandardDashboardPage.class);
    
    private Locale mLocale;
    
    private Label mLatestBatch;
    private Label mLatestJob;
    
    
    
    private TableViewer mDataCertTableViewer;
    private DataCertTableContent mDataCertContent;
    
    private TableViewer mDataLocTableViewer;
    private DataLocTableContent mDataLocContent;
    
    private IDataAccessContext mDataAccessContext;
    

    /**
     * Captured on the UI thread in createFormContent so that the job thread can post widget work
     * through asyncExec.
     */
    private Display mDisplay;
    
    
    /**
     * Every statistics job created by refresh is given this same rule instance.
     */
    private ISchedulingRule mGlobalRule = new IdentityJobSchedulingRule();
    /**
     * Job started by the latest refresh; null until the first refresh, then replaced by each later
     * one.
     */
    private Job mGlobalJob = null;
    
    private Label mLabelClaimedByOthers;
    
    private DashboardEntitySection mEntityDashboard;
    
    
    
    private CancelAction mCancelAction;
    
    /**
     * Registers the page under the id "HomeDashboard" with a title localized for the current RWT
     * locale.
     */
    public StandardDashboardPage(FormEditor pEditor) {
      super(pEditor, "HomeDashboard", Messages.getString("StandardDashboard_Title", RWT.getLocale()));
    }

    /**
     * Order matters here: locale, display and mEntityDashboard are set first because the section
     * builders use them, and refresh comes last because it writes into the labels and viewers
     * built in between.
     */
    protected void createFormContent(IManagedForm pManagedForm) {

      mLocale = RWT.getLocale();
      mDisplay = Display.getCurrent();
          
      mEntityDashboard = new DashboardEntitySection();
      
      FormToolkit toolkit = pManagedForm.getToolkit();
      ScrolledForm form = pManagedForm.getForm();
      
      form.setText(Messages.getString("StandardDashboard_Title", mLocale)); //$NON-NLS-1$
      
      IToolBarManager toolbarManager = form.getToolBarManager();
      
      // The cancel action goes into the form toolbar; the statistics job activates it while
      // running and deactivates it when it finishes.
      mCancelAction = new CancelAction(this);
      toolbarManager.add(mCancelAction);
      toolbarManager.update(true);
      
      toolkit.decorateFormHeading(form.getForm());
      
      form.getBody().setLayout(UIComponentLayoutFactory.createPageMainLayout(1));
      
      Composite main = toolkit.createComposite(form.getBody());
      main.setLayout(new GridLayout());
      main.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData(750, 650));
      
      // Must be set before the sections are built, since the data-location section reads the
      // context to build its entity list.
      mDataAccessContext = getEditorInput().getDataAccessContext();
      
      {
        Composite certifSection = createCertificationActivitiesSection(main, toolkit);
        certifSection.setLayoutData(UIComponentLayoutFactory.createSectionLayoutData());
        // Without an activity service the certification section gets layout data spanning two grid
        // columns.
        if (mDataAccessContext.getActivityService() != null) {
          certifSection.setLayoutData(UIComponentLayoutFactory.createSectionLayoutData());
        } else {
          GridData layoutData = UIComponentLayoutFactory.createSectionLayoutData();
          layoutData.horizontalSpan = 2;
          certifSection.setLayoutData(layoutData);
        }
      }
      {
        Composite dataLocStatsSection = createDataLocationStatisticsSection(main, toolkit);
        dataLocStatsSection.setLayoutData(UIComponentLayoutFactory.createTablePageLayoutData(DL_SEC_HEIGHT));
      }
      {
        Composite selectedEntityStatsSection = createSelectedEntityDetailsSection(main, toolkit);
        selectedEntityStatsSection.setLayoutData(UIComponentLayoutFactory.createSectionLayoutData());
      }
      
      refresh();
    }
    
    @Override
    public SingletonDataIdEditorInput getEditorInput() {
      return (SingletonDataIdEditorInput)super.getEditorInput();
    }
    /**
     * Returns the section at index 0 and its client composite at index 1; callers fill the client
     * and put layout data on the section. A non-null toolbar manager becomes the section's
     * title-bar control.
     */
    private Composite [] createSection(Composite pParent, FormToolkit pToolkit, String pSectionTitle, ToolBarManager pManager) {
      Section section = pToolkit.createSection(pParent, Section.TITLE_BAR | Section.EXPANDED | Section.TWISTIE );
      section.setExpanded(true);
      section.setText(pSectionTitle);
      if (pManager != null) {
        section.setTextClient(pManager.createControl(section));
      }
      Composite clientComposite = pToolkit.createComposite(section);
      section.setClient(clientComposite);
      return new Composite[] {section, clientComposite};
    }
    
    private Composite [] createSection(Composite pParent, FormToolkit pToolkit, String pSectionTitle) {
      return createSection(pParent, pToolkit, pSectionTitle, null);
    }
    
    private Composite createCertificationActivitiesSection(Composite pParent, FormToolkit pToolkit) {
      Composite [] secCompos = createSection(pParent, pToolkit, Messages.getString("HomeDashboard_DataCertificationActivitiesSection_Label", mLocale));
      
      Composite dca = secCompos[1];
      dca.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 5));
      
      {
        Composite labelCompo = pToolkit.createComposite(dca);
        labelCompo.setLayout(new GridLayout(2, false));
        labelCompo.setLayoutData(makeLayoutData());
        
        FontUtil.defaultMakeBold(pToolkit.createLabel(labelCompo, Messages.getString("HomeDashboard_DataCertificationActivitiesLatestBatch_Label", mLocale)));
        mLatestBatch = pToolkit.createLabel(labelCompo, "");
        mLatestBatch.setLayoutData(makeLayoutData());
        FontUtil.defaultMakeBold(pToolkit.createLabel(labelCompo, Messages.getString("HomeDashboard_DataCertificationActivitiesLatestJob_Label", mLocale)));
        mLatestJob = pToolkit.createLabel(labelCompo, "");
        mLatestJob.setLayoutData(makeLayoutData());
      }
      
      {
        Composite tableComposite = pToolkit.createComposite(dca);
        tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        TableColumnLayout layout = new TableColumnLayout();
        tableComposite.setLayout(layout);
        mDataCertTableViewer = new TableViewer(
            pToolkit.createTable(tableComposite, UIComponentLayoutFactory.getFormTableStyle(false))
            );
        mDataCertTableViewer.setContentProvider(ArrayContentProvider.getInstance());
        
        mDataCertContent = new DataCertTableContent();
        mDataCertTableViewer.getTable().setHeaderVisible(true);
        mDataCertTableViewer.getTable().setLinesVisible(true);
        
        // Columns take their header text and weight from the provider and are created before the
        // label provider and input are set.
        for (int i = 0; i < DataCertTableContent.COLS; ++i) {
          createColumn(i, mDataCertTableViewer, layout, mDataCertContent);
        }
        
        mDataCertTableViewer.setLabelProvider(mDataCertContent);
        // The six LineStatus constants become the six rows.
        mDataCertTableViewer.setInput(LineStatus.values());
      }
      
      return secCompos[0];
    }
    
    /**
     * Adds one movable, resizable column whose header and relative weight come from the provider
     * for that index.
     */
    public static void createColumn(int pIndice, TableViewer pTableViewer, TableColumnLayout pLayout, IColumnHeaderProvider pProvider) {
      TableViewerColumn col = new TableViewerColumn(pTableViewer, SWT.NONE);
      col.getColumn().setMoveable(true);
      col.getColumn().setResizable(true);
      col.getColumn().setText(pProvider.getColumnHeader(pIndice));
      pLayout.setColumnData(col.getColumn(), new ColumnWeightData(pProvider.getColumnWeight(pIndice), true));
    }
    
    /**
     * Entity set shown in the data-location table and iterated by the statistics job; built once
     * and then reused.
     */
    private SortedSet<IEntity> mDataLocEntities;
    
    /**
     * Lazily collects the data model's mapped entities whose read scope covers all rows, sorted by
     * EntityComparator. It is first called on the UI thread when the table input is set, so the
     * job later iterates the cached set and its rows match the table's rows.
     */
    private SortedSet<IEntity> doGetDataLocEntities() {
      if (mDataLocEntities == null) {
        mDataLocEntities = new TreeSet<IEntity>(new EntityComparator());
        {
          Set<IEntity> all = mDataAccessContext.getDataAccessModel().getMappedEntities();
          for (IEntity e : all) {
            EntityAuthorization auth = mDataAccessContext.getLogicalModelSecurityProvider().getEntityAuthorization(e);
            // Entities whose read access is limited to some rows are left out of the table.
            if (auth.getReadAuthorizedScope().getLevel() == RowScope.Type.ALL_ROWS) {
              mDataLocEntities.add(e);
            }
          }
        }
      }
      return mDataLocEntities;
    }
    
    private Composite createDataLocationStatisticsSection(Composite pParent, FormToolkit pToolkit) {
      Composite[] secCompos = createSection(pParent, pToolkit, Messages.getString("HomeDashboard_DataLocationStatisticsSection_Label", mLocale));
      
      final Composite dls = secCompos[1];
      final Section section = (Section)secCompos[0];
      // On expand the section and its client get the fixed height and grab vertical space; on
      // collapse both fall back to SWT.DEFAULT and stop grabbing, so a collapsed section does not
      // reserve that height.
      section.addExpansionListener(new ExpansionAdapter() {
        @Override
        public void expansionStateChanging(ExpansionEvent pE) {
          GridData layoutData = (GridData)dls.getLayoutData();
          GridData sectionData = (GridData)section.getLayoutData();
          if (pE.getState()) {
            layoutData.heightHint = DL_SEC_HEIGHT;
            sectionData.heightHint = DL_SEC_HEIGHT;
          } else {
            layoutData.heightHint = SWT.DEFAULT;
            sectionData.heightHint = SWT.DEFAULT;
          }
          layoutData.grabExcessVerticalSpace = pE.getState();
          sectionData.grabExcessVerticalSpace = pE.getState();
        }
      });
      dls.setLayoutData(UIComponentLayoutFactory.createTablePageLayoutData(DL_SEC_HEIGHT));
      TableColumnLayout layout = new TableColumnLayout();
      dls.setLayout(layout);
      
      mDataLocTableViewer = new TableViewer(
          pToolkit.createTable(dls, UIComponentLayoutFactory.getFormTableStyle(false))
          );
      mDataLocTableViewer.setContentProvider(ArrayContentProvider.getInstance());
      
      mDataLocContent = new DataLocTableContent();
      mDataLocTableViewer.getTable().setHeaderVisible(true);
      mDataLocTableViewer.getTable().setLinesVisible(true);
      
      for (int i = 0; i < DataLocTableContent.COLS; ++i) {
        createColumn(i, mDataLocTableViewer, layout, mDataLocContent);
      }
      
      mDataLocTableViewer.setLabelProvider(mDataLocContent);
      // The same cached set the job iterates, so each computed stats list matches a displayed row.
      mDataLocTableViewer.setInput(doGetDataLocEntities());
      
      // Passes the first selected entity and its column-0 label to the detail section; an empty
      // selection leaves the detail section unchanged.
      mDataLocTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
        @Override
        public void selectionChanged(SelectionChangedEvent pEvent) {
          if (!pEvent.getSelection().isEmpty()) {
            IStructuredSelection selection = (IStructuredSelection) pEvent.getSelection();
            IEntity entity = (IEntity)selection.getFirstElement();
            mEntityDashboard.refresh(entity, mDataLocContent.getColumnText(entity, 0));
          }
        }
      });
      
      return secCompos[0];
    }
    
    
    /**
     * Fills horizontally and centers vertically, with a minimum width of 10 pixels.
     */
    public static GridData makeLayoutData() {
      GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
      data.minimumWidth = 10;
      return data;
    }
    
    private Composite createSelectedEntityDetailsSection(Composite pParent, FormToolkit pToolkit) {
      Composite[] secCompos = createSection(pParent, pToolkit, Messages.getString("HomeDashboard_SelectedEntityDetailsSection_Label", mLocale));
      
      Composite selectedEntityComposite = secCompos[1];
      GridLayout gridLayout = UIComponentLayoutFactory.createSectionLayout(2, 5);
      gridLayout.makeColumnsEqualWidth = true;
      selectedEntityComposite.setLayout(gridLayout);
      
      // The detail section builds its own widgets and keeps the context and cancel action it is
      // given.
      mEntityDashboard.createEntityComposite(selectedEntityComposite, pToolkit, mLocale, mDisplay, mDataAccessContext, mCancelAction);

      return secCompos[0];
    }
    
    private void updateViewer(TableViewer pViewer, Object pElement) {
      updateViewer(mDisplay, pViewer, pElement);
    }
    
    /**
     * Posts the update to the UI thread, so any thread can call it; the runnable returns early
     * when the control is gone, since the page may be closed before it runs. Passing null
     * properties relabels only that element's row.
     */
    public static void updateViewer(Display pDisplay, final TableViewer pViewer, final Object pElement) {
      pDisplay.asyncExec(new Runnable() {
        @Override
        public void run() {
          if (pViewer.getControl() == null || pViewer.getControl().isDisposed()) {
            return;
          }
          pViewer.update(pElement, null);
        }
      });
    }
    
    /**
     * Runs on the UI thread since it sets widget text directly. It shows placeholders first,
     * cancels the previous job, then schedules a new one that replaces them.
     */
    public void refresh() {

      mLatestBatch.setText(LAZY_STRING);
      mLatestJob.setText(LAZY_STRING);
      
      mDataCertContent.setValue(LineStatus.IN_PROGRESS, LAZY_STRING);
      mDataCertContent.setValue(LineStatus.QUEUED, LAZY_STRING);
      mDataCertContent.setValue(LineStatus.RUNNING, LAZY_STRING);
      mDataCertContent.setValue(LineStatus.NO_REJECTS, LAZY_STRING);
      mDataCertContent.setValue(LineStatus.WITH_REJECTS, LAZY_STRING);
      mDataCertContent.setValue(LineStatus.IN_ERROR, LAZY_STRING);
      mDataCertTableViewer.refresh(true);
      
      mEntityDashboard.clear();
      // Placeholders are stored for every read-authorized entity of the logical model; rows with
      // no stored list would fall back to toString.
      for (IEntity entity : mDataAccessContext.getLogicalModel().getEntities()) {
        if (mDataAccessContext.getLogicalModelSecurityProvider().isReadAuthorized(entity)) {
          mDataLocContent.setValue(entity, LAZY_STRING_CONTENT);
        }
      }
      mDataLocTableViewer.refresh(true);
      
      // Reloads the detail section for the entity still selected, since clear() emptied it.
      IStructuredSelection selection = (IStructuredSelection)mDataLocTableViewer.getSelection();
      if (!selection.isEmpty()) {
        IEntity entity = (IEntity)selection.getFirstElement();
        mEntityDashboard.refresh(entity, mDataLocContent.getColumnText(entity, 0));
      }
      
      // Cancels the previous job before a new one is scheduled.
      cancel();
      
      mGlobalJob = new Job("Statistics") {
        
        @Override
        protected void canceling() {
          super.canceling();
          mDataAccessContext.getDataManager().cancel(mGlobalJob.getThread());
        }
        
        protected IStatus run(IProgressMonitor pMonitor) {
          // Cancel button state is changed on the UI thread because the job runs off it.
          mDisplay.asyncExec(new Runnable() {

            @Override
            public void run() {
              mCancelAction.activateCancel();
            }
          });
          try {
            // Certification values go into the synchronized map here on the job thread; only the
            // label text and viewer refresh are posted to the UI thread.
            final IDataCertificationStatistics certifStats = mDataAccessContext.getStatisticsService().computeDataCertificationStatistics();

            mDataCertContent.setValue(LineStatus.IN_PROGRESS, statToString(certifStats.getInProgressLoads()));
            mDataCertContent.setValue(LineStatus.QUEUED, statToString(certifStats.getQueuedJobs()));
            mDataCertContent.setValue(LineStatus.RUNNING, statToString(certifStats.getRunningJobs()));
            mDataCertContent.setValue(LineStatus.NO_REJECTS, statToString(certifStats.getSuccessfulJobsNoRejects()));
            mDataCertContent.setValue(LineStatus.WITH_REJECTS, statToString(certifStats.getSuccessfulJobsWithRejects()));
            mDataCertContent.setValue(LineStatus.IN_ERROR, statToString(certifStats.getErrorJobs()));

            mDisplay.asyncExec(new Runnable() {

              @Override
              public void run() {
                // Exceptions thrown while updating the widgets are handled by SafeRunnable instead
                // of escaping the posted runnable.
                SafeRunnable.run(new SafeRunnable(){

                  @Override
                  public void run() throws Exception {
                    mLatestBatch.setText(statToString(certifStats.getLatestBatchID()));
                    mLatestJob.setText(certifStats.getLatestBatchJobName());

                    mDataCertTableViewer.refresh(true);
                  }        
                });
              }
            }); 

            // Checked between the certification phase and the per-entity phase.
            if (pMonitor.isCanceled()) {
              return Status.CANCEL_STATUS;
            }

            // The monitor is checked after each statistic, so a cancel takes effect after the
            // current query rather than after the whole entity.
            for (IEntity entity : doGetDataLocEntities()) {
              // Statistics for the entity are obtained through the detail section.
              IEntityStatistics entityStats = mEntityDashboard.getEntityStatistics(entity);

              List<String> stats = new ArrayList<String>();
              stats.add(statToString(entityStats.getGoldenRecords()));
              if (pMonitor.isCanceled()) {
                return Status.CANCEL_STATUS;
              }
              stats.add(statToString(entityStats.getMasterRecords()));
              if (pMonitor.isCanceled()) {
                return Status.CANCEL_STATUS;
              }
              stats.add(statToString(entityStats.getLatestBatchSourceRecords()));
              if (pMonitor.isCanceled()) {
                return Status.CANCEL_STATUS;
              }
              stats.add(statToString(entityStats.getLatestBatchSourceRejects()));
              if (pMonitor.isCanceled()) {
                return Status.CANCEL_STATUS;
              }
              stats.add(statToString(entityStats.getLatestBatchPostRejects()));

              // Each row is stored and updated as soon as its five values are ready, rather than
              // after all entities.
              mDataLocContent.setValue(entity, stats);
              updateViewer(mDataLocTableViewer, entity);

              if (pMonitor.isCanceled()) {
                return Status.CANCEL_STATUS;
              }
            }

            return Status.OK_STATUS;
          } catch (OperationCanceledException e) {
            sLogger.info("Operation cancelled ", e);
            return Status.CANCEL_STATUS;
          } catch (BadSqlGrammarException e) {
            return new Status(IStatus.ERROR, "com.drarara.ui.platform.data", e.getLocalizedMessage(), e);
          } finally {
            mDisplay.asyncExec(new Runnable() {

              @Override
              public void run() {
                mCancelAction.deactivateCancel();
              }
            });
          }
        }
      };
      mGlobalJob.setRule(mGlobalRule);
      mGlobalJob.schedule();
    }

    private String statToString(Object pStat) {
      return statToString(pStat, mLocale);
    }
    
    /**
     * The NO_DATA_YET constant and the string "NO_BATCH_YET" both map to the localized "no batch
     * yet" text; any other value, null included, is formatted by StandardLabelProviderSupport for
     * the locale.
     */
    public static String statToString(Object pStat, Locale pLocale) {
      if (pStat != null && (IDataStatisticsService.NO_DATA_YET.equals(pStat) || "NO_BATCH_YET".equals(pStat))) {
        return Messages.getString("HomeDashboard_NoBatchYet", pLocale); //$NON-NLS-1$
      } 
      
      return new StandardLabelProviderSupport().getTextForValue(pStat, pLocale);
    }
    
    
    @Override
    public void dispose() {
      cancel();
      super.dispose();
    }
    
    @Override
    public void cancel() {
      if (mGlobalJob != null) {
        mGlobalJob.cancel();
      }
    }
}
