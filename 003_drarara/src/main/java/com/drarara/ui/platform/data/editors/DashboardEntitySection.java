/*
 * Builds the dashboard section for one entity: a header of caption and value labels plus three
 * tables for certified, source and rejected data. Each table row is an enum constant, and each
 * table's label provider keeps that row's cell text in synchronized maps. createEntityComposite
 * must run first, since it stores the context, locale, display and cancel action and creates every
 * widget that refresh touches. refresh shows "..." in every cell, cancels the previous job and
 * schedules a background Job. The job reads statistics through the per-entity cache in
 * getEntityStatistics, writes formatted values into the maps and repaints each finished row
 * through updateViewer. clear empties the cache so the next refresh recomputes.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.stats.IEntityStatistics;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.old.actions.CancelAction;
import com.drarara.ui.commons.util.rcp.IdentityJobSchedulingRule;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Entity section of the dashboard.
 */
public class DashboardEntitySection  {

  /**
   * Entity section label.
   */
  private Label mLabelEntity;

  /**
   * Rows of the certified-data table, shown in declaration order because the viewer input is
   * values(). A constant's name completes the row-label key, e.g. DUPS gives
   * "HomeDashboard_SelectedDataCertRow_DUPS", and the constant itself keys the golden and master
   * maps.
   */
  private enum EntityCertifiedData {
    TOTAL,
   DUPS,
   PENDING
  }

  /**
   * Rows of the rejected-data table, shown in this order, while the job fills them in a different
   * order: LATEST_ERR, LATEST_REJECTS, TOTAL_ERR, TOTAL_REJECTS. The names complete the key prefix
   * "HomeDashboard_RejectedDataRow_".
   */
  private enum EntityRejectedData {
    LATEST_REJECTS,
    LATEST_ERR,
    TOTAL_ERR,
    TOTAL_REJECTS
  }

  /**
   * Rows of the source-data table. TOTAL here is a different constant from
   * EntityCertifiedData.TOTAL, and each table keeps its own value map anyway.
   */
  private enum EntitySourceData {
    TOTAL,
    LATEST,
    AVERAGE
  }

  /**
   * Every job that refresh creates gets this same rule instance. The Jobs framework runs jobs with
   * conflicting rules one after another, so if the rule conflicts with itself, a new job waits
   * until a cancelled one has returned.
   */
  private ISchedulingRule mEntityRule = new IdentityJobSchedulingRule();

  private Label mLatestBatchEntity;

  private Label mLatestJobEntity;

  private TableViewer mSelectedDataCertTableViewer;

  private SelectedDataCertTableContent mSelectedDataCertTableContent;

  private TableViewer mSourceDataHistoryViewer;

  private SourceDataTableContent mSourceDataTableContent;

  private TableViewer mRejectedDataViewer;

  private RejectedDataTableContent mRejectedDataTableContent;

  private Locale mLocale;

  private Display mDisplay;

  /**
   * The job most recently scheduled by refresh; null until the first refresh, in which case cancel
   * does nothing.
   */
  private Job mEntityJob = null;

  /**
   * Filled by getEntityStatistics on job threads and emptied only by clear; lookups rely on
   * IEntity equality.
   */
  private Map<IEntity, IEntityStatistics> mEntityStatisticsCache = new HashMap<IEntity, IEntityStatistics>();

  private IDataAccessContext mDataAccessContext;

  /**
   * Switched on and off through the display while a statistics job runs.
   */
  private CancelAction mCancelAction;
  
  
  /**
   * Creates the entity composite with the entity label, the labels for the
   * latest batch and job, and the table viewers for the golden and master
   * data, the source data and the rejected data.
   */
  public void createEntityComposite(Composite pParent, FormToolkit pToolkit,
      Locale pLocale, Display pDisplay, IDataAccessContext pDataAccessContext, CancelAction pCancelAction){

    // Stored before any widget is built, because refresh, the job and the label providers read
    // these fields; refresh therefore must not be called before this method.
    mDataAccessContext = pDataAccessContext;
    mLocale = pLocale;
    mDisplay = pDisplay;
    mCancelAction = pCancelAction;

    // Composite to set up the entity name,label,latest import,and job label
    final Composite entityNameAndInfoComposite = pToolkit
        .createComposite(pParent);
    entityNameAndInfoComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
        true, false));
    // Two columns per row: a bold caption and its value label, giving three rows for entity,
    // latest batch and latest job.
    entityNameAndInfoComposite.setLayout(new GridLayout(2, false));

    // The string for the entity name label.
    final String entityLabeString = Messages.getString(
        "HomeDashboard_DataLocCol_Entity", mLocale) + ":";

    final Label entity = pToolkit.createLabel(entityNameAndInfoComposite,
        entityLabeString);
    FontUtil.defaultMakeBold(entity);

    // The entity name label.
    mLabelEntity = pToolkit.createLabel(entityNameAndInfoComposite, "");
    // Value labels start empty; refresh sets the entity text and "..." placeholders, and the job
    // later fills in batch and job.
    mLabelEntity.setLayoutData(StandardDashboardPage.makeLayoutData());

    // The latest import label for the entity.
    final Label latestBatchLabel = pToolkit.createLabel(
        entityNameAndInfoComposite, Messages.getString(
            "HomeDashboard_DataCertificationActivitiesLatestBatch_Label",
            pLocale));
    FontUtil.defaultMakeBold(latestBatchLabel);
    mLatestBatchEntity = pToolkit.createLabel(entityNameAndInfoComposite, "");
    mLatestBatchEntity.setLayoutData(StandardDashboardPage.makeLayoutData());

    // The latest job label for the entity.
    final Label latestJobLabel = pToolkit.createLabel(entityNameAndInfoComposite,
        Messages.getString(
            "HomeDashboard_DataCertificationActivitiesLatestJob_Label",
            pLocale));
    FontUtil.defaultMakeBold(latestJobLabel);

    mLatestJobEntity = pToolkit.createLabel(entityNameAndInfoComposite, "");
    mLatestJobEntity.setLayoutData(StandardDashboardPage.makeLayoutData());

    // Composite that holds the Golden and master data.
    final Composite goldenAndMasterTableComposite = pToolkit
        .createComposite(pParent);
    GridData lData = new GridData(SWT.FILL, SWT.FILL, true, false);
    goldenAndMasterTableComposite.setLayoutData(lData);
    // Each table gets its own TableColumnLayout, passed to createColumn together with the content
    // object, which also supplies the column headers.
    TableColumnLayout layout = new TableColumnLayout();
    goldenAndMasterTableComposite.setLayout(layout);
    mSelectedDataCertTableViewer = new TableViewer(pToolkit.createTable(
        goldenAndMasterTableComposite, UIComponentLayoutFactory
            .getFormTableStyle(false)));
    mSelectedDataCertTableViewer.setContentProvider(ArrayContentProvider
        .getInstance());
    mSelectedDataCertTableContent = new SelectedDataCertTableContent();

    mSelectedDataCertTableViewer.getTable().setHeaderVisible(true);
    mSelectedDataCertTableViewer.getTable().setLinesVisible(true);
    // COLS is 3 here: row label, golden value and master value.
    for (int i = 0; i < SelectedDataCertTableContent.COLS; i++) {
      StandardDashboardPage.createColumn(i, mSelectedDataCertTableViewer,
          layout, mSelectedDataCertTableContent);
    }

    // The same object that provided the headers now supplies the cell text and images.
    mSelectedDataCertTableViewer.setLabelProvider(mSelectedDataCertTableContent);
    // Rows are the enum constants themselves, so the content maps must be keyed by these constants
    // for getColumnText to find values.
    mSelectedDataCertTableViewer.setInput(EntityCertifiedData.values());

    // Composite for the source Data
    final Composite sourceDataComposite = pToolkit.createComposite(pParent);

    lData = new GridData(SWT.FILL, SWT.FILL, true, false);
    sourceDataComposite.setLayoutData(lData);
    layout = new TableColumnLayout();
    sourceDataComposite.setLayout(layout);
    mSourceDataHistoryViewer = new TableViewer(pToolkit.createTable(
        sourceDataComposite, UIComponentLayoutFactory.getFormTableStyle(false)));
    mSourceDataHistoryViewer.setContentProvider(ArrayContentProvider
        .getInstance());
    mSourceDataTableContent = new SourceDataTableContent();

    mSourceDataHistoryViewer.getTable().setHeaderVisible(true);
    mSourceDataHistoryViewer.getTable().setLinesVisible(true);
    // COLS is 2 here: row label and record count.
    for (int i = 0; i < SourceDataTableContent.COLS; i++) {
      StandardDashboardPage.createColumn(i, mSourceDataHistoryViewer, layout,
          mSourceDataTableContent);
    }
    mSourceDataHistoryViewer.setLabelProvider(mSourceDataTableContent);
    mSourceDataHistoryViewer.setInput(EntitySourceData.values());

    // Composite for the rejected data
    final Composite rejectsTableComposite = pToolkit.createComposite(pParent);

    lData = new GridData(SWT.FILL, SWT.FILL, true, false);
    rejectsTableComposite.setLayoutData(lData);
    layout = new TableColumnLayout();
    rejectsTableComposite.setLayout(layout);
    mRejectedDataViewer = new TableViewer(pToolkit.createTable(rejectsTableComposite,
        UIComponentLayoutFactory.getFormTableStyle(false)));
    mRejectedDataViewer.setContentProvider(ArrayContentProvider
        .getInstance());
    mRejectedDataTableContent = new RejectedDataTableContent();

    mRejectedDataViewer.getTable().setHeaderVisible(true);
    mRejectedDataViewer.getTable().setLinesVisible(true);
    // COLS is 3 here: row label, pre value and post value.
    for (int i = 0; i < RejectedDataTableContent.COLS; i++) {
      StandardDashboardPage.createColumn(i, mRejectedDataViewer, layout,
          mRejectedDataTableContent);
    }
    mRejectedDataViewer.setLabelProvider(mRejectedDataTableContent);
    mRejectedDataViewer.setInput(EntityRejectedData.values());
  }

  /**
   * Formats a statistic value for the current locale.
   */
  private String statToString(Object pStat) {
    // Shared formatting with the rest of the dashboard, using the locale stored by
    // createEntityComposite.
    return StandardDashboardPage.statToString(pStat, mLocale);
  }

  /**
   * Cancels whichever job refresh scheduled last, whatever entity it was loading; the parameter
   * does not select a job.
   */
  public void cancel(final IEntity pEntity) {
    if(mEntityJob != null) {
      mEntityJob.cancel();
    }
  }
  
  /**
   * Shows pEntityLabel at once, resets every statistic to "...", then starts a job that replaces
   * the placeholders row by row. It must run on the display thread because it sets label text and
   * refreshes viewers directly.
   */
  public void refresh(final IEntity pEntity, String pEntityLabel) {
    mLabelEntity.setText(pEntityLabel);
    mLatestBatchEntity.setText("...");
    mLatestJobEntity.setText("...");
    mSelectedDataCertTableContent
        .setGoldenValue(EntityCertifiedData.TOTAL, "...");
    mSelectedDataCertTableContent
        .setGoldenValue(EntityCertifiedData.DUPS, "...");
    mSelectedDataCertTableContent
        .setGoldenValue(EntityCertifiedData.PENDING, "...");
    mSelectedDataCertTableContent
        .setMasterValue(EntityCertifiedData.TOTAL, "...");
    mSelectedDataCertTableContent
        .setMasterValue(EntityCertifiedData.DUPS, "...");
    mSelectedDataCertTableContent
        .setMasterValue(EntityCertifiedData.PENDING, "...");
    // refresh(true) also updates labels of existing rows, so the "..." placeholders written to the
    // maps become visible.
    mSelectedDataCertTableViewer.refresh(true);
    mSourceDataTableContent.setValue(EntitySourceData.TOTAL, "...");
    mSourceDataTableContent.setValue(EntitySourceData.LATEST, "...");
    mSourceDataTableContent.setValue(EntitySourceData.AVERAGE, "...");
    mSourceDataHistoryViewer.refresh(true);

    mRejectedDataTableContent.setSourceValue(EntityRejectedData.LATEST_ERR, "...");
    mRejectedDataTableContent.setSourceValue(EntityRejectedData.LATEST_REJECTS, "...");
    mRejectedDataTableContent.setSourceValue(EntityRejectedData.TOTAL_ERR, "...");
    mRejectedDataTableContent.setSourceValue(EntityRejectedData.TOTAL_REJECTS, "...");
    mRejectedDataTableContent.setPostValue(EntityRejectedData.LATEST_ERR, "...");
    mRejectedDataTableContent.setPostValue(EntityRejectedData.LATEST_REJECTS, "...");
    mRejectedDataTableContent.setPostValue(EntityRejectedData.TOTAL_ERR, "...");
    mRejectedDataTableContent.setPostValue(EntityRejectedData.TOTAL_REJECTS, "...");

    mRejectedDataViewer.refresh(true);

    // Must come before mEntityJob is replaced, or the old job would be unreachable and could keep
    // writing the previous entity's numbers into the same maps.
    cancel(pEntity);
    
    mEntityJob = new Job("Entity Statistics") {

      @Override
      protected void canceling() {
        super.canceling();
        // Besides flagging the monitor, asks the data manager to stop work on this job's thread,
        // so a long statistics computation can end early; the isCanceled checks below only act
        // between steps.
        mDataAccessContext.getDataManager().cancel(mEntityJob.getThread());
      }
      
      @Override
      protected IStatus run(final IProgressMonitor pMonitor) {
        
        // The cancel action is UI state, so it is switched on through the display rather than from
        // the job thread.
        mDisplay.asyncExec(new Runnable() {
        
          @Override
          public void run() {
            mCancelAction.activateCancel();
          }
        });
        try {
          // A cache hit returns at once; on a miss the service computes. A
          // DataAccessPermissionDeniedException is not caught here, so it leaves run, but the
          // finally block still switches the cancel action off.
          final IEntityStatistics entityStats = getEntityStatistics(pEntity);

          // Labels are SWT widgets and may only be set on the display thread; the value maps
          // written below are synchronized maps updated from the job thread, and updateViewer
          // repaints the changed row afterwards.
          mDisplay.asyncExec(new Runnable() {

            public void run() {
              mLatestBatchEntity.setText(statToString(entityStats.getLatestBatchID()));
              mLatestJobEntity.setText(statToString(entityStats.getLatestBatchJobName()));
            }
          });
          // The golden value is stored without a repaint; the TOTAL row is repainted once, after
          // the master value is also set.
          mSelectedDataCertTableContent
              .setGoldenValue(EntityCertifiedData.TOTAL,
                  statToString(entityStats.getGoldenRecords()));
          // Cancellation is checked after each value, so a cancelled job leaves the remaining
          // cells showing "...".
          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }

          mSelectedDataCertTableContent
              .setMasterValue(EntityCertifiedData.TOTAL,
                  statToString(entityStats.getMasterRecords()));
          // Pushes only the TOTAL row to the viewer on the display thread through
          // StandardDashboardPage.
          updateViewer(mDisplay, mSelectedDataCertTableViewer, EntityCertifiedData.TOTAL);

          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }
          mSelectedDataCertTableContent
              .setGoldenValue(EntityCertifiedData.DUPS,
                  statToString(entityStats
                      .getGoldenRecordsWithDuplicates()));
          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }

          mSelectedDataCertTableContent
              .setMasterValue(EntityCertifiedData.DUPS,
                  statToString(entityStats
                      .getMasterRecordsWithDuplicates()));
          updateViewer(mDisplay, mSelectedDataCertTableViewer, EntityCertifiedData.DUPS);

          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }
          mSelectedDataCertTableContent
              .setGoldenValue(
                  EntityCertifiedData.PENDING,
                  statToString(entityStats
                      .getGoldenRecordsPendingValidation()));
          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }

          mSelectedDataCertTableContent
              .setMasterValue(
                  EntityCertifiedData.PENDING,
                  statToString(entityStats
                      .getMasterRecordsPendingValidation()));
          updateViewer(mDisplay, mSelectedDataCertTableViewer, EntityCertifiedData.PENDING);

          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }

          // Source-data rows have a single value each, so every row is repainted right after it is
          // set.
          mSourceDataTableContent.setValue(EntitySourceData.TOTAL,
              statToString(entityStats.getSourceRecords()));
          updateViewer(mDisplay, mSourceDataHistoryViewer, EntitySourceData.TOTAL);

          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }

          mSourceDataTableContent.setValue(
              EntitySourceData.LATEST,
              statToString(entityStats
                  .getLatestBatchSourceRecords()));
          updateViewer(mDisplay, mSourceDataHistoryViewer, EntitySourceData.LATEST);

          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }

          mSourceDataTableContent.setValue(
               EntitySourceData.AVERAGE,
              statToString(entityStats
                  .getAverageBatchSourceRecords()));

          updateViewer(mDisplay, mSourceDataHistoryViewer, EntitySourceData.AVERAGE);

          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }

          // The pre column is filled by setSourceValue; its row is repainted only after the
          // matching post value.
          mRejectedDataTableContent.setSourceValue(EntityRejectedData.LATEST_ERR,
              statToString(entityStats
                  .getLatestBatchSourceErrors()));
          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }
          mRejectedDataTableContent.setPostValue(EntityRejectedData.LATEST_ERR,
                  statToString(entityStats
                          .getLatestBatchPostErrors()));
          updateViewer(mDisplay, mRejectedDataViewer, EntityRejectedData.LATEST_ERR);

          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }

          mRejectedDataTableContent.setSourceValue(EntityRejectedData.LATEST_REJECTS,
              statToString(entityStats
                  .getLatestBatchSourceRejects()));
          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }
          mRejectedDataTableContent.setPostValue(EntityRejectedData.LATEST_REJECTS,
              statToString(entityStats
                  .getLatestBatchPostRejects()));
          updateViewer(mDisplay, mRejectedDataViewer, EntityRejectedData.LATEST_REJECTS);

          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }

          mRejectedDataTableContent.setSourceValue(EntityRejectedData.TOTAL_ERR,
              statToString(entityStats
                  .getSourceErrors()));
          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }
          mRejectedDataTableContent.setPostValue(EntityRejectedData.TOTAL_ERR,
              statToString(entityStats
                  .getPostErrors()));
          updateViewer(mDisplay, mRejectedDataViewer, EntityRejectedData.TOTAL_ERR);

          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }

          mRejectedDataTableContent.setSourceValue(EntityRejectedData.TOTAL_REJECTS,
                  statToString(entityStats
                          .getSourceRejects()));
          if (pMonitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }
          mRejectedDataTableContent.setPostValue(EntityRejectedData.TOTAL_REJECTS,
              statToString(entityStats
                  .getPostRejects()));

          updateViewer(mDisplay, mRejectedDataViewer, EntityRejectedData.TOTAL_REJECTS);

          // Reached only when every value has been written and every row pushed to its viewer.
          return Status.OK_STATUS;
        } catch (OperationCanceledException oce) {
          // Handled like a monitor cancel, so a cancelled computation does not end as an error.
          return Status.CANCEL_STATUS;
        } finally {
          // Runs on every exit, including the early CANCEL_STATUS returns and exceptions, so the
          // cancel action is switched off after each job.
          mDisplay.asyncExec(new Runnable() {
          
            @Override
            public void run() {
              mCancelAction.deactivateCancel();
             }
          });
        }
      }
    };
    // The rule must be set before schedule; from then on the framework orders this job against any
    // other job holding the same rule.
    mEntityJob.setRule(mEntityRule);
    mEntityJob.schedule();
  }

  /**
   * Label provider and header provider for the two-column source table; row names come from
   * message keys and counts from mValues.
   */
  private class SourceDataTableContent extends LabelProvider implements
      ITableLabelProvider, IColumnHeaderProvider {

    private static final String I18NKEY = "HomeDashboard_SourceDataRow_";

    /**
     * Synchronized because the job thread writes it while the display thread reads it during
     * viewer refresh.
     */
    private Map<Object, String> mValues = Collections.synchronizedMap(new HashMap<Object, String>());

    private static final int COLS = 2;

    /**
     * Index 0 is the history column; any other index, here only 1, gets the records header.
     */
    public String getColumnHeader(int pCol) {
      switch (pCol) {
        case 0:
          return Messages.getString("HomeDashboard_SourceData_History",
              mLocale);

        default:
          return Messages.getString("HomeDashboard_SourceData_Records",
              mLocale);
      }
    }

    public Image getColumnImage(Object pElement, int pColumnIndex) {
      return null;
    }

    /**
     * Column 0 builds the key from the row constant, e.g. LATEST gives
     * "HomeDashboard_SourceDataRow_LATEST". Other columns return the map value, which is null for
     * a row that has not been set yet.
     */
    public String getColumnText(Object pElement, int pColumnIndex) {

      if (pColumnIndex == 0) {
        return Messages.getString(I18NKEY + pElement.toString(),
            mLocale);
      }
      return mValues.get(pElement);
    }

    public void setValue(Object pKey, String pVal) {
      mValues.put(pKey, pVal);
    }

    /**
     * Both columns get weight 50, so they split the table width equally.
     */
    public int getColumnWeight(int pCol) {
      return 50;
    }
  }

  /**
   * Label and header provider for the certified-data table, with golden and master values kept in
   * separate synchronized maps keyed by EntityCertifiedData constants.
   */
  private class SelectedDataCertTableContent extends LabelProvider implements
      ITableLabelProvider, IColumnHeaderProvider {

    public String getColumnHeader(int pCol) {
      switch (pCol) {
        case 0:
          String lText = Messages.getString("HomeDashboard_SelectedEntCol_BatchRejectsPost",
              mLocale);
          return lText;
        case 1:
          return Messages.getString("HomeDashboard_DataLocCol_Golden",
              mLocale);

        default:
          return Messages.getString("HomeDashboard_DataLocCol_Master",
              mLocale);
      }
    }

    private static final String I18NKEY = "HomeDashboard_SelectedDataCertRow_";

    private Map<Object, String> mGoldenValues = Collections.synchronizedMap(new HashMap<Object, String>());

    private Map<Object, String> mMasterValues = Collections.synchronizedMap(new HashMap<Object, String>());

    private static final int COLS = 3;

    public Image getColumnImage(Object pElement, int pColumnIndex) {
      return null;
    }

    /**
     * Column 0 is the localized row name, column 1 the golden value, and any higher index the
     * master value.
     */
    public String getColumnText(Object pElement, int pColumnIndex) {

      if (pColumnIndex == 0) {
        return Messages.getString(I18NKEY + pElement.toString(),
            mLocale);
      }
      if (pColumnIndex == 1) {
        return mGoldenValues.get(pElement);
      }
      return mMasterValues.get(pElement);
    }

    public void setGoldenValue(Object pKey, String pVal) {
      mGoldenValues.put(pKey, pVal);
    }

    public void setMasterValue(Object pKey, String pVal) {
      mMasterValues.put(pKey, pVal);
    }

    public int getColumnWeight(int pCol) {
      // Weight 34 for each of the three columns, about a third of the width each.
      return 34;
    }
  }

  /**
   * Label and header provider for the rejected-data table; the "pre" column holds source values
   * and the "post" column holds post values.
   */
  private class RejectedDataTableContent extends LabelProvider implements
      ITableLabelProvider, IColumnHeaderProvider {

    public String getColumnHeader(int pCol) {
      switch (pCol) {
        case 0:
          return Messages.getString("HomeDashboard_RejectedData_Data", mLocale);
        case 1:
          return Messages.getString("HomeDashboard_RejectedData_Pre", mLocale);

        default:
          return Messages.getString("HomeDashboard_RejectedData_Post", mLocale);
      }
    }

    private static final String I18NKEY = "HomeDashboard_RejectedDataRow_";

    private Map<Object, String> mPreValues = Collections.synchronizedMap(new HashMap<Object, String>());

    private Map<Object, String> mPostValues = Collections.synchronizedMap(new HashMap<Object, String>());

    private static final int COLS = 3;

    public Image getColumnImage(Object pElement, int pColumnIndex) {
      return null;
    }

    /**
     * Column 0 is the localized row name, column 1 the pre map and any other index the post map; a
     * missing entry gives null.
     */
    public String getColumnText(Object pElement, int pColumnIndex) {
      if (pColumnIndex == 0) {
        String message = Messages.getString(I18NKEY + pElement.toString(), mLocale);
        return message;
      }
      if (pColumnIndex == 1) {
        return mPreValues.get(pElement);
      }
      return mPostValues.get(pElement);
    }

    /**
     * Writes the pre column that getColumnText reads for index 1, despite the "source" in its
     * name.
     */
    public void setSourceValue(Object pKey, String pVal) {
      mPreValues.put(pKey, pVal);
    }


    public void setPostValue(Object pKey, String pVal) {
      mPostValues.put(pKey, pVal);
    }

    public int getColumnWeight(int pCol) {
      return 34;
    }

  }

  /**
   * Drops every cached statistic, so the next refresh of any entity asks the statistics service
   * again.
   */
  public void clear() {
    mEntityStatisticsCache.clear();
  }

  /**
   * Returns the cached statistics for pEntity or computes and caches them. Because null marks a
   * miss, a null result from the service is recomputed on every call.
   */
  public IEntityStatistics getEntityStatistics(IEntity pEntity)
      throws DataAccessPermissionDeniedException {
    IEntityStatistics entityStats = mEntityStatisticsCache.get(pEntity);
    if (entityStats == null) {
      entityStats = mDataAccessContext.getStatisticsService()
          .computeEntityStatistics(pEntity);
      mEntityStatisticsCache.put(pEntity, entityStats);
    }
    return entityStats;
  }

  /**
   * Narrows the shared StandardDashboardPage helper to the calls the job makes, one row of one
   * viewer at a time.
   */
  private void updateViewer(Display pActive, final TableViewer pViewer, final Object pElement) {
    StandardDashboardPage.updateViewer(pActive, pViewer, pElement);
  }

}
