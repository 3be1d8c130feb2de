package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.model.logical.IFormSection;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.activity.dataentry.CheckoutResult;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.IConcurrentChangeValidation;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.UnsupportedReParentageException;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryInternalUtils;
import com.drarara.ui.commons.util.actions.SafeRunnableAction;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnViewerUtil;
import com.drarara.ui.commons.util.widgets.columnviewer.TableToCSVSupport;
import com.drarara.ui.commons.util.widgets.columnviewer.TableViewerSorter;
import com.drarara.ui.platform.data.activity.dataentry.merge.AttributeMetadata;
import com.drarara.ui.platform.data.activity.dataentry.merge.ManualMergeDialog;
import com.drarara.ui.platform.data.activity.dataentry.merge.ManualMergeModel;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 *
 * Abstract dialog box to display and fix data problems: Validation issues or concurrent changes.
 *
 */
public abstract class AbstractDataProblemsDialog extends TitleAreaDialog {

  private DataProblemsReport mDataProblemsReport;
  private IRuntimeModelsProvider mModelsProvider;

  private boolean mHideRecordID;

  private DataProblemLabelProvider mDataProblemLabelProvider;
  private IDataEntryTaskService mDataEntryTaskService;
  private IAdvancedActivityService mActivityService;
  private TableViewer mDataProblemsTableViewer;

  private ToolBarManager mToolBarManager;
  private IAction mMarkAsMergedAction;
  private IAction mRefreshDataProblemsAction;
  private IAction mReCheckoutAction;
  private IAction mManualMergeAction;
  private Set<DataProblem> mFixedDataProblems = new HashSet<>();
  private MenuManager mPopupMenuManager;
  private IDataEntryEditorRowChangeListener mDataEntryChangeHandler;
  private IDataManager mDataManager;

  private TableToCSVSupport.TableToCSVDownloadCallback mCSVDownloadCallback;

  /**
   * Constructs a new instance.
   *
   * @param pShell The parent shell.
   * @param pDataEntryChangeHandler The data entry change listener to notify on updates
   * @param modelsProvider The runtime models provider.
   * @param pDataAccessSecurityProvider The data access security provider, to provide metadata info to the dialog.
   * @param pDataProblemsReport The data problems report to display.
   * @param pActivityService A reference to the advanced activity service, to provide metadata info to the dialog.
   * @param pDataEntryTaskService The Data Entry task service, to execute mutation operations for fixing issues
   * @param pDataManager A reference to the data manager
   */
  protected AbstractDataProblemsDialog(Shell pShell, IDataEntryEditorRowChangeListener pDataEntryChangeHandler,
      IRuntimeModelsProvider modelsProvider,
      IDataAccessModelSecurityProvider pDataAccessSecurityProvider, DataProblemsReport pDataProblemsReport,
      IAdvancedActivityService pActivityService, IDataEntryTaskService pDataEntryTaskService,
      IDataManager pDataManager) {
    super(pShell);
    setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
    setBlockOnOpen(true);
    this.mDataProblemsReport = pDataProblemsReport;
    this.mDataManager = pDataManager;
    mDataProblemLabelProvider = new DataProblemLabelProvider(modelsProvider.getLogicalModel(), modelsProvider.getDataAccessModel(),mDataManager);
    mModelsProvider = modelsProvider;
    mActivityService = pActivityService;
    mDataEntryTaskService = pDataEntryTaskService;
    this.mDataEntryChangeHandler = pDataEntryChangeHandler;
  }

  /**
   * @return the current data problems report
   */
  protected DataProblemsReport getDataProblemsReport() {
    return mDataProblemsReport;
  }

  /**
   * @return the reference to the data manager.
   */
  protected IDataManager getDataManager() {
    return mDataManager;
  }

  /**
   * @return the label provider for data problems.
   */
  protected DataProblemLabelProvider getDataProblemLabelProvider() {
    return mDataProblemLabelProvider;
  }

  /**
   * @return the actual user locale.
   */
  protected final Locale getLocale() {
    return RWT.getLocale();
  }

  /**
   * @return the Activity Service
   */
  protected IAdvancedActivityService getActivityService() {
    return mActivityService;
  }

  /**
   * @return the data entry task service
   */
  protected IDataEntryTaskService getDataEntryTaskService() {
    return mDataEntryTaskService;
  }

  /**
   * Method to handle a data problems report refresh.
   *
   * @param pDataProblemsReport The refreshed data problems report
   */
  protected void handleDataProblemsReportRefreshed(DataProblemsReport pDataProblemsReport) {
    // An empty refreshed report tears down the toolbar, popup menu and table and leaves only the
    // message, so after this the dialog has no viewer, and later refresh or download calls must
    // not expect one.
    if (pDataProblemsReport.hasProblems()) {
      // A report that still has problems replaces the table input, and the CSV callback is then
      // resynced so the download matches what the table now shows.
      mDataProblemsTableViewer.setInput(pDataProblemsReport.getDataProblems());
      // The callback is created when the toolbar builds the download contribution, so this relies
      // on configureToolBar having added that contribution.
      mCSVDownloadCallback.updateFromTable();
    } else {
      mToolBarManager.dispose();
      mPopupMenuManager.dispose();
      mDataProblemsTableViewer.getControl().dispose();
      setMessage(Messages.getString("DataProblemsDialog_NoMoreValidationProblems", getLocale())); //$NON-NLS-1$

    }
  }

  /**
   * Method to compute a data problem report
   *
   * @return the new data problem report
   */
  protected abstract DataProblemsReport computeDataProblemsReport();

  /**
   * Creates the dialog area.
   *
   * @param pParent control parent.
   */
  @Override
  protected Control createDialogArea(Composite pParent) {
    setTitle(Messages.getString("DataValidationReportDialog_Title", getLocale())); //$NON-NLS-1$
    getShell().setText(Messages.getString("DataValidationReportDialog_Title", getLocale())); //$NON-NLS-1$
    // When the problem count equals the report's limit, the list is taken as truncated and the
    // message reports only the first N problems; any other count is shown as the exact total.
    if (mDataProblemsReport.getDataProblems().size() == mDataProblemsReport.getProblemsCountLimit()) {
      setMessage(Messages.getString("DataValidationReportDialog_FirstXErrors", getLocale(), //$NON-NLS-1$
          mDataProblemsReport.getProblemsCountLimit()));
    } else {
      setMessage(Messages.getString("DataValidationReportDialog_XErrors", getLocale(), //$NON-NLS-1$
          mDataProblemsReport.getDataProblems().size()));
    }

    // The title and message are set before the parent area is built, so the title area already
    // shows them when it appears.
    Composite parentContent = (Composite) super.createDialogArea(pParent);

    GridLayoutFactory.fillDefaults().margins(5, 0).applyTo(parentContent);

    mToolBarManager = new ToolBarManager(SWT.HORIZONTAL);
    mPopupMenuManager = new MenuManager();
    GridDataFactory.fillDefaults().grab(true, false).align(SWT.BEGINNING, SWT.BEGINNING)
        .applyTo(mToolBarManager.createControl(parentContent));

    // The viewer has to exist before configureToolBar and configurePopupMenu run, because the fix
    // actions register selection listeners on it and the download contribution reads its table.
    mDataProblemsTableViewer = createDataProblemsTableViewer(parentContent);
    mDataProblemsTableViewer.getControl().setMenu(
        mPopupMenuManager.createContextMenu(mDataProblemsTableViewer.getControl()));
    GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).hint(600, 300)
        .applyTo(mDataProblemsTableViewer.getControl());

    // The toolbar is configured before the popup menu, so the lazily created actions are built
    // here and the menu reuses the same instances; their enabled state therefore stays in sync in
    // both places.
    configureToolBar(mToolBarManager);
    configurePopupMenu(mPopupMenuManager);
    return parentContent;
  }

  /**
   * Method responsible for creating the download report link that allows to download the problem list in CSV format.
   *
   * @return the download report button
   */
  protected ControlContribution createDownloadReportContribution() {
    return new ControlContribution("DownloadReport") { //$NON-NLS-1$
      @Override
      protected Control createControl(Composite pParent) {
        Composite composite = new Composite(pParent, SWT.NO_FOCUS);
        composite.setLayout(new GridLayout());

        Download exportReport = DownloadWidgetFactory.createDownloadWidget(composite, true);
        exportReport.setText(Messages.getString("AbstractDataProblemsDialog_DownloadReport", RWT.getLocale())); //$NON-NLS-1$

        // The callback is kept in a field so handleDataProblemsReportRefreshed can resync the CSV
        // content after each refresh.
        mCSVDownloadCallback = new TableToCSVSupport.TableToCSVDownloadCallback(mDataProblemsTableViewer.getTable(),
            "data-problems-report.csv"); //$NON-NLS-1$
        mCSVDownloadCallback.updateFromTable();
        exportReport.setDownloadCallback(mCSVDownloadCallback);
        return composite;
      }
    };
  }

  /**
   * Method called to configure the popup menu.
   *
   * @param pPopupMenuManager The popup menu manager to configure.
   */
  protected void configurePopupMenu(MenuManager pPopupMenuManager) {
    pPopupMenuManager.add(getRefreshDataProblemsAction());
    // The three concurrent-change fix actions go into their own named group after a separator,
    // which keeps them apart from the refresh entry.
    final String groupName = "concurrentChanges"; //$NON-NLS-1$
    pPopupMenuManager.add(new Separator(groupName));
    pPopupMenuManager.appendToGroup(groupName, getManualMergeAction());
    pPopupMenuManager.appendToGroup(groupName, getMarkAsMergedAction());
    pPopupMenuManager.appendToGroup(groupName, getReCheckoutAction());
    pPopupMenuManager.update(true);
  }

  /**
   * Method called to configure the toolbar
   *
   * @param pToolBarManager The toolbar to configure
   */
  protected void configureToolBar(ToolBarManager pToolBarManager) {
    pToolBarManager.add(getRefreshDataProblemsAction());
    pToolBarManager.add(getManualMergeAction());
    pToolBarManager.add(getMarkAsMergedAction());
    pToolBarManager.add(getReCheckoutAction());
    pToolBarManager.add(createDownloadReportContribution());
    pToolBarManager.update(true);
  }

  protected UUID getActivityTaskUUID() {
    return getDataProblemsReport().getActivityTaskUUID();
  }

  private IAction createRefreshDataProblemsAction() {
    return new DataProblemsRefreshAction();
  }

  private IAction createMarkAsMergedAction() {
    return new MarkAsMergedAction(mDataProblemsTableViewer);
  }

  private IAction createReCheckoutAction() {
    return new ReCheckoutAction(mDataProblemsTableViewer);
  }

  private IAction createManualMergeAction() {
    return new ManualMergeAction(mDataProblemsTableViewer);
  }

  /**
   * The getters below create each action once and cache it, so the toolbar and popup menu share
   * one instance per action.
   */
  protected IAction getRefreshDataProblemsAction() {
    if (mRefreshDataProblemsAction == null) {
      mRefreshDataProblemsAction = createRefreshDataProblemsAction();
    }
    return mRefreshDataProblemsAction;
  }

  protected IAction getMarkAsMergedAction() {
    if (mMarkAsMergedAction == null) {
      mMarkAsMergedAction = createMarkAsMergedAction();
    }
    return mMarkAsMergedAction;
  }

  protected IAction getReCheckoutAction() {
    if (mReCheckoutAction == null) {
      mReCheckoutAction = createReCheckoutAction();
    }
    return mReCheckoutAction;
  }

  protected IAction getManualMergeAction() {
    if (mManualMergeAction == null) {
      mManualMergeAction = createManualMergeAction();
    }
    return mManualMergeAction;
  }

  /**
   * Creates the dataProblems table viewer.
   *
   * @param pParentContent A reference to the parent content
   * @return the data problems table.
   */
  protected TableViewer createDataProblemsTableViewer(Composite pParentContent) {

    TableViewer columnViewer = new TableViewer(pParentContent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL
        | SWT.H_SCROLL);
    columnViewer.getTable().setHeaderVisible(true);
    columnViewer.getTable().setLinesVisible(true);

    createSeverityColumn(getLocale(), columnViewer);

    createMessageColumn(getLocale(), columnViewer);

    // setHideRecordID only takes effect if it is called before the dialog area is created, because
    // the entity and record columns are added or skipped here at creation time.
    if (!mHideRecordID) {
      ViewerColumn entityColumn =
          ColumnViewerUtil.createColumn(columnViewer,
              Messages.getString("DataValidationReportDialog_EntityColumnHeader", getLocale()), "");
      entityColumn.setLabelProvider(new ColumnLabelProvider() {

        @Override
        public String getText(Object pElement) {
          if (pElement instanceof DataProblem) {
            DataProblem message = (DataProblem) pElement;
            return mModelsProvider.getLogicalModel().getLabelProvider()
                .getLabel(message.getEntity(), getLocale());
          } else {
            return super.getText(pElement);
          }
        }
      });

      ViewerColumn recordIDDisplayNameLabel =
          ColumnViewerUtil.createColumn(columnViewer,
              Messages.getString("DataValidationReportDialog_RecordColumnHeader", getLocale()), "");
      recordIDDisplayNameLabel.setLabelProvider(new ColumnLabelProvider() {

        @Override
        public String getText(Object pElement) {
          if (pElement instanceof DataProblem) {
            DataProblem message = (DataProblem) pElement;
            return message.getValidatedRowDisplayName();
          } else {
            return super.getText(pElement);
          }
        }
      });
    }

    ViewerColumn validationType =
        ColumnViewerUtil.createColumn(columnViewer,
            Messages.getString("DataValidationReportDialog_ProblemTypeColumnHeader", getLocale()), "");
    validationType.setLabelProvider(new ColumnLabelProvider() {

      @Override
      public String getText(Object pElement) {
        if (pElement instanceof DataProblem) {
          DataProblem message = (DataProblem) pElement;
          // Display constraint type
          return Messages.getString("DataValidation_" + message.getDataValidation().getConstraintType() //$NON-NLS-1$
              + "_ConstraintType", RWT.getLocale()); //$NON-NLS-1$
        } else {
          return super.getText(pElement);
        }
      }
    });

    TableViewerSorter sortManager = new TableViewerSorter(columnViewer);

    sortManager.enabledSortForAllColumns();

    new ColumnAutofitManager(columnViewer).setAutofitColumns(true);

    ColumnViewerToolTipSupport.enableFor(columnViewer);
    columnViewer.setContentProvider(ArrayContentProvider.getInstance());

    // The viewer starts from the report held at creation time; later reports reach it only through
    // handleDataProblemsReportRefreshed.
    columnViewer.setInput(mDataProblemsReport.getDataProblems());
    return columnViewer;
  }

  /**
   * Create the severity column for the data problems list
   *
   * @param locale A reference to the locale.
   * @param columnViewer A reference to the column viewer
   * @return The severity column
   */
  protected abstract ViewerColumn createSeverityColumn(Locale locale, TableViewer columnViewer);

  private ViewerColumn createMessageColumn(final Locale locale, TableViewer columnViewer) {
    ViewerColumn messageColumn =
        ColumnViewerUtil.createColumn(columnViewer,
            Messages.getString("DataValidationReportDialog_MessageColumnHeader", locale), "");
    messageColumn.setLabelProvider(new ColumnLabelProvider() {

      @Override
      public String getText(Object pElement) {
        if (pElement instanceof DataProblem) {
          DataProblem message = (DataProblem) pElement;
          return mDataProblemLabelProvider.getMessage(message, locale);
        } else {
          return super.getText(pElement);
        }
      }

      // Returning null keeps the message column free of icons.
      @Override
      public Image getImage(Object pElement) {
        return null;
      }

      // The tooltip shows the full problem description, while the cell text shows only the short
      // message.
      @Override
      public String getToolTipText(Object pElement) {
        if (pElement instanceof DataProblem) {
          DataProblem message = (DataProblem) pElement;
          return mDataProblemLabelProvider.getDescription(message, locale);
        } else {
          return super.getToolTipText(pElement);
        }
      }
    });
    return messageColumn;
  }

  /**
   * It allows to hide the record id column.
   *
   * @param pHideRecordID it allows to hide the record id column
   */
  protected void setHideRecordID(boolean pHideRecordID) {
    this.mHideRecordID = pHideRecordID;
  }

  /**
   * Action used to refresh the list of data problems.
   */
  private class DataProblemsRefreshAction extends SafeRunnableAction {

    /**
     * Constructs a new instance.
     */
    public DataProblemsRefreshAction() {
      super("", AS_PUSH_BUTTON); //$NON-NLS-1$
      setImageDescriptor(CommonIcons.REFRESH.getImageDescriptor());
      setText(Messages.getString("DataProblemsDialog_RefreshDataProblems", getLocale())); //$NON-NLS-1$
      setToolTipText(Messages.getString("DataProblemsDialog_RefreshDataProblems_Tooltip", getLocale())); //$NON-NLS-1$
    }

    /**
     * The action implementation.
     */
    @Override
    protected void doExecute() {
      // The new report replaces the field before the refresh handler runs, so the fix actions,
      // which read the activity task UUID from this field, use the new report from then on.
      mDataProblemsReport = computeDataProblemsReport();
      handleDataProblemsReportRefreshed(mDataProblemsReport);
    }
  }

  /**
   * Abstract action on a data problem selection.
   */
  private abstract class FixConcurrentChangeAction extends SafeRunnableAction {

    /**
     * Base for the fix actions. Each one is enabled only for one selected concurrent-change
     * problem that has not been fixed yet in this dialog and that the current user is authorized
     * to fix.
     */
    private ISelectionProvider mDataProblemsSelectionProvider;

    /**
     * Constructs a new action.
     *
     * @param pDataProblemsSelectionProvider Data problem list selection provider.
     */
    public FixConcurrentChangeAction(ISelectionProvider pDataProblemsSelectionProvider) {
      super("", AS_PUSH_BUTTON); //$NON-NLS-1$
      // The action starts disabled and is re-evaluated on every selection change.
      setEnabled(false);
      this.mDataProblemsSelectionProvider = pDataProblemsSelectionProvider;

      mDataProblemsSelectionProvider.addSelectionChangedListener(new ISelectionChangedListener() {
        @Override
        public void selectionChanged(SelectionChangedEvent pEvent) {
          handleDataProblemsSelectionChange();
        }
      });
    }

    private void handleDataProblemsSelectionChange() {
      DataProblem dp = getDataProblemSelection();
      if (dp == null) {
        setEnabled(false);
      } else {
        // The instanceof check comes first, so the authorization service is only asked about
        // concurrent-change problems that are not yet fixed.
        setEnabled(dp.getDataValidation() instanceof IConcurrentChangeValidation
            && !mFixedDataProblems.contains(dp) && canFixConcurrentChange(dp));
      }
    }

    private boolean canFixConcurrentChange(DataProblem pDataProblem) {
      return mDataEntryTaskService.isCurrentUserAuthorizedToFixConcurrentChangeIssue(getActivityTaskUUID(),
          pDataProblem);
    }

    /**
     * Method responsible for fixing a concurrent change
     *
     * @param pDataProblem The concurrent change data problem
     * @return <code>true</code> if the problem is fixed.
     */
    protected abstract boolean fixConcurrentChange(DataProblem pDataProblem);

    /**
     * Generic action to fix a concurrent change issue
     */
    @Override
    protected void doExecute() {
      DataProblem dp = getDataProblemSelection();
      // A problem is recorded as fixed only when the subclass returns true; a cancelled or partial
      // fix leaves it selectable again.
      if (fixConcurrentChange(dp)) {
        mFixedDataProblems.add(dp);
        // Clearing the selection fires the listener, which disables every fix action until another
        // row is selected.
        mDataProblemsSelectionProvider.setSelection(null);
      }
    }

    /**
     * @return the currently selected data problem
     */
    protected final DataProblem getDataProblemSelection() {
      // The viewer is SWT.SINGLE, so the first element is the whole selection; an empty selection
      // gives null.
      if (mDataProblemsSelectionProvider.getSelection().isEmpty()) {
        return null;
      } else {
        return (DataProblem) ((IStructuredSelection) mDataProblemsSelectionProvider.getSelection())
            .getFirstElement();
      }
    }

  }

  /**
   * Action merging the concurrent change defined by the selected data problem with the Manual Merge dialog.
   */
  private class ManualMergeAction extends FixConcurrentChangeAction {

    /**
     * Constructs a new action.
     *
     * @param pDataProblemsSelectionProvider Data problem list selection provider.
     */
    public ManualMergeAction(ISelectionProvider pDataProblemsSelectionProvider) {
      super(pDataProblemsSelectionProvider);
      setImageDescriptor(DataIcons.DATA_MANUAL_MERGE.getImageDescriptor());
      setText(Messages.getString("DataProblemsDialog_ManualMerge", getLocale())); //$NON-NLS-1$
      setToolTipText(Messages.getString("DataProblemsDialog_ManualMerge_Tooltip", getLocale())); //$NON-NLS-1$
    }

    /**
     * Loads the conflicting data entry row with every attribute of its view, so the merge dialog
     * can show all values.
     */
    private IDataEntryDataRow getConflictingDataEntryDataRow(DataProblem pDataProblem) {
      Assert.assertArgumentCondition(pDataProblem.getDataValidation() instanceof IConcurrentChangeValidation,
          "pDataProblem"); //$NON-NLS-1$
      return mDataEntryTaskService.getDataEntryRow(getActivityTaskUUID(),
          pDataProblem.getValidatedRow(),
          new ArrayList<>(QueryUtil.toSelectExpressions(pDataProblem.getValidatedRow().getView().getAttributes())));
    }

    private IEntityDataRow getConflictingHubDataRow(DataProblem pDataProblem) {
      Assert.assertArgumentCondition(pDataProblem.getDataValidation() instanceof IConcurrentChangeValidation,
          "pDataProblem"); //$NON-NLS-1$
      // The concurrent-change problem carries the conflicting hub row ID under the "HUB_ROW" key;
      // that row is read with every attribute of its own view.
      EntityRowID rowID = (EntityRowID) pDataProblem.getValue("HUB_ROW"); //$NON-NLS-1$
      return mDataManager.getById(rowID, QueryUtil.toSelectExpressions(rowID.getView().getAttributes()));
    }

    /**
     * Performs the Merge operation with the Manual Merge dialog
     */
    @Override
    protected boolean fixConcurrentChange(DataProblem pDataProblem) {
      IDataEntryDataRow sdeRow = getConflictingDataEntryDataRow(pDataProblem);
      IEntityDataRow hubRow = getConflictingHubDataRow(pDataProblem);
      ManualMergeModel model = new ManualMergeModel(sdeRow,
          hubRow,
          createCurrentTaskMergeableAttributes(getDataProblemsReport(), pDataProblem, sdeRow.getActualView(),
              hubRow.getActualView()),
          createPreviousTasksMergeableAttributes(getDataProblemsReport(), pDataProblem, sdeRow.getActualView(),
              hubRow.getActualView()), mModelsProvider.getDataAccessModel(), mDataManager);

      ManualMergeDialog mergeDlg = new ManualMergeDialog(getShell(), model);
      mergeDlg.setBlockOnOpen(true);
      int result = mergeDlg.open();
      // Cancel leaves everything unchanged and the problem stays unfixed.
      if (result == Dialog.CANCEL) {
        return false;
      } else {
        // Every mergeable attribute from the current task and from previous tasks is passed, each
        // resolved against the data entry view, so the service merges the full set the dialog
        // offered.
        Set<IViewAttribute<?>> mergedViewAttributes = new HashSet<IViewAttribute<?>>();
        for (AttributeMetadata am : model.getAllCurrentTaskMergeableAttributes()) {
          mergedViewAttributes.add(am.getViewAttribute(sdeRow.getActualView()));
        }
        for (AttributeMetadata am : model.getAllPreviousTasksMergeableAttributes()) {
          mergedViewAttributes.add(am.getViewAttribute(sdeRow.getActualView()));
        }

        // The change set is captured from the row before the merge call, then sent to the editor
        // listener so open editors pick up the update.
        DataEntryChangeSet changeSet = new DataEntryChangeSet();
        changeSet.addChangesFromDataEntryRowPrePersist(mModelsProvider.getDataAccessModel(), sdeRow);

        // Return code of the merge dialog when the row is also to be marked as merged
        boolean markAsMerged = (result == ManualMergeDialog.SAVE_MERGE);
        mDataEntryTaskService.mergeDataEntryRow(getActivityTaskUUID(), sdeRow, hubRow, mergedViewAttributes, markAsMerged);
        mDataEntryChangeHandler.fireDataRowUpdateEvent(changeSet);
        // A merge that does not also mark the row as merged is applied but leaves the problem
        // open, so the actions stay available for it.
        return markAsMerged;
      }
    }

    /**
     * Helper method to get the promoted and auto-merged attributes from the current task of the activity
     *
     * @param pConcurrentChangeIssue Reference to the concurrent Change Issue
     * @param pSDEView The data entry view
     * @param pHubView The hub view
     *
     * @return A set with the merge meta data of the attribute
     */
    private Set<AttributeMetadata> createCurrentTaskMergeableAttributes(DataProblemsReport pReport,
        DataProblem pConcurrentChangeIssue,
        IView pSDEView, IView pHubView) {
      IActivityTask task = mActivityService.getTask(pReport.getActivityTaskUUID());
      // The problem carries the set of conflicting view attributes under the
      // "CONFLICTING_ATTRIBUTES" key.
      Set<IViewAttribute<?>> conflictingViewAttributes = (Set<IViewAttribute<?>>) pConcurrentChangeIssue
          .getValue("CONFLICTING_ATTRIBUTES"); //$NON-NLS-1$
      return createActivityTaskAttributeMetadata(task, pSDEView, pHubView, conflictingViewAttributes);
    }

    /**
     * Helper method to get the promoted and auto-merged attributes from the previous tasks of the activity
     *
     * @param pConcurrentChangeIssue Reference to the concurrent Change Issue
     * @param pSDEView The data entry view
     * @param pHubView The hub view
     *
     * @return A set with the merge meta data of the attributes
     */
    private Set<AttributeMetadata> createPreviousTasksMergeableAttributes(DataProblemsReport pReport,
        DataProblem pConcurrentChangeIssue, IView pSDEView, IView pHubView) {
      IActivityTask currentTask = mActivityService.getTask(pReport.getActivityTaskUUID());
      IActivity activity = mActivityService.getActivity(currentTask.getActivityUUID());
      // The task history is copied, so the activity's own list is never changed here.
      List<IActivityTask> previousTasks = new ArrayList<IActivityTask>(activity.getTaskHistory());
      if (currentTask.isTaskComplete()) {
        previousTasks = previousTasks.subList(0, activity.getTaskHistory().indexOf(currentTask));
      }
      Set<IViewAttribute<?>> conflictingViewAttributes = (Set<IViewAttribute<?>>) pConcurrentChangeIssue
          .getValue("CONFLICTING_ATTRIBUTES"); //$NON-NLS-1$
      Set<AttributeMetadata> attributes = new HashSet<AttributeMetadata>();
      // Attribute metadata from every task is put in one set, so attributes shared between tasks
      // collapse according to AttributeMetadata equality.
      for (IActivityTask task : previousTasks) {
        attributes.addAll(createActivityTaskAttributeMetadata(task, pSDEView, pHubView, conflictingViewAttributes));
      }
      return attributes;
    }

    /**
     * Walks the form attributes of every business object view of the task, for the entities
     * matching the data entry view's entity, and keeps only attributes present in that view.
     */
    private Set<AttributeMetadata> createActivityTaskAttributeMetadata(IActivityTask pActivityTask, IView pSDEView,
        IView pHubView, Set<IViewAttribute<?>> pConflictingViewAttributes) {
      Set<AttributeMetadata> attributes = new HashSet<AttributeMetadata>();
      // The order counter increases across all views and sections, which gives each collected
      // attribute a distinct position in traversal order; for example, three simple attributes
      // followed by a complex one with two parts get 0, 1, 2, 3 and 4.
      int attributeOrder = 0;
      for (IBusinessObjectView bov : ((IDETask) pActivityTask.getHumanTask()).getBOViews()) {
        for (IBOEntity boe : bov.getBusinessObject().getBOEntities(pSDEView.getEntity())) {
          IFormView formView = bov.getFormView(boe);
          for (IFormSection section : formView.getFormSections()) {
            for (IFormAttribute formAttribute : section.getFormAttributes()) {
              if (pSDEView.containsAttribute(formAttribute.getSemQLExpression())) {
                IViewAttribute<?> viewAttribute = pSDEView.getAttribute(formAttribute.getSemQLExpression());
                // A directly mergeable attribute is added as a whole. A complex attribute that is
                // not mergeable is split into its atomic parts, and each part is added on its own.
                if (DataEntryInternalUtils.isMergeableViewAttribute(viewAttribute, pHubView)) {
                  attributes.add(new AttributeMetadata(mModelsProvider.getDataAccessModel(), formAttribute,
                      viewAttribute.getDataTypeInfo(), attributeOrder++));
                } else if (viewAttribute instanceof IComplexViewAttribute) {
                  for (IComplexAtomicViewAttribute cava : ((IComplexViewAttribute) viewAttribute)
                      .getComplexAtomicViewAttributes()) {
                    AttributeMetadata attribute = new AttributeMetadata(
                        mModelsProvider.getDataAccessModel(),
                        (IViewAttribute<?>) cava,
                        attributeOrder++);
                    // Removing an equal element before adding it replaces the existing entry, so
                    // the most recent order value wins for that part.
                    if (attributes.contains(attribute)) {
                      attributes.remove(attribute);
                    }
                    attributes.add(attribute);
                  }
                }
              }
            }
          }
        }
      }

      return attributes;
    }
  }

  /**
   * Action marking the concurrent change defined by the selected data problem as merged.
   */
  private class MarkAsMergedAction extends FixConcurrentChangeAction {

    /**
     * Constructs a new action.
     *
     * @param pDataProblemsSelectionProvider Data problem list selection provider.
     */
    public MarkAsMergedAction(ISelectionProvider pDataProblemsSelectionProvider) {
      super(pDataProblemsSelectionProvider);
      setImageDescriptor(DataIcons.DATA_MARK_AS_MERGED.getImageDescriptor());
      setText(Messages.getString("DataProblemsDialog_MarkAsMerged", RWT.getLocale())); //$NON-NLS-1$
      setToolTipText(Messages.getString("DataProblemsDialog_MarkAsMerged_Tooltip", getLocale())); //$NON-NLS-1$
    }

    /**
     * Marks the data as merged
     */
    @Override
    protected boolean fixConcurrentChange(DataProblem pDataProblem) {
      // Marking as merged needs no user input and always counts as a fix.
      mDataEntryTaskService.markAsMerged(mDataProblemsReport.getActivityTaskUUID(), pDataProblem.getValidatedRow());
      return true;
    }
  }

  /**
   * Action re-creating a checkout of the conflicting SDE row
   */
  private class ReCheckoutAction extends FixConcurrentChangeAction {

    /**
     * Constructs a new action.
     *
     * @param pDataProblemsSelectionProvider Data problem list selection provider.
     */
    public ReCheckoutAction(ISelectionProvider pDataProblemsSelectionProvider) {
      super(pDataProblemsSelectionProvider);
      setImageDescriptor(DataIcons.DATA_CHECKOUT.getImageDescriptor());
      setText(Messages.getString("DataProblemsDialog_ReCheckout", RWT.getLocale())); //$NON-NLS-1$
      setToolTipText(Messages.getString("DataProblemsDialog_ReCheckout_Tooltip", getLocale())); //$NON-NLS-1$
    }

    /**
     * Checks out the SDE row again
     */
    @Override
    protected boolean fixConcurrentChange(DataProblem pDataProblem) {
      try {
        CheckoutResult result = mDataEntryTaskService.reCheckout(mDataProblemsReport.getActivityTaskUUID(),
            pDataProblem.getValidatedRow());

        // A successful re-checkout sends its change set to the editor listener so open editors
        // reflect the fresh row.
        mDataEntryChangeHandler.fireDataRowUpdateEvent(result.getChangeSet());
        return true;
      } catch (UnsupportedReParentageException e) {
        MessageDialog.openWarning(getParentShell(),
            Messages.getString("DataProblemsDialog_ReCheckout_WarnDlg_Title", getLocale()), //$NON-NLS-1$
            Messages.getString("DataProblemsDialog_ReCheckout_WarnDlg_Message", getLocale())); //$NON-NLS-1$
        return false;
      }
    }
  }
}
