package com.drarara.ui.platform.data.activity.dups;

import com.drarara.platform.runtime.activity.dups.DupsQueryCondition;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.activity.dups.SelectedDupsStatitistics;
import com.drarara.platform.runtime.stats.IDataStatisticsService;
import com.drarara.platform.runtime.stats.IEntityStatistics;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.i18n.Messages;

import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Composite to display selected stats and total stats
 */
public class StatisticsComposite extends Composite {

	private Label mSelectedMastersCount;
	private Label mSelectedGoldensCount;
	private Label mPendingValidationGoldensCount;
	private Label mPendingValidationMastersCount;
	private Label mTotalDuplicatesGoldensCount;
	private Label mTotalDuplicatesMastersCount;
	private Label mTotalRecordGoldensCount;
	private Label mTotalRecordsMastersCount;
	
	private IEntityStatistics mEntityStats;
	private SelectedDupsStatitistics mSelectedDupsStatitistics;
	private IDataStatisticsService mDataStatsService;
	private IDupsTaskService mDupsTaskService;
	
	private DupsStatisticsJob mJob;
	private Button mCancelButton;

	/**
	 * Constructor of this composite
	 * @param pParent parent composite (containing this part)
	 * @param pDataStatsService Service to use to compute statistics (needed by {@link DupsStatisticsJob})
	 * @param pDupsTaskService Service dedicated to duplicates (needed by {@link DupsStatisticsJob})
	 * 
	 */
	public StatisticsComposite(Composite pParent,
			IDataStatisticsService pDataStatsService,
			IDupsTaskService pDupsTaskService) {
		// The stats layout below has four columns: the title and the labels from createCol1Label
		// each span two, and every count takes one, so each row adds up to four.
		super(pParent, SWT.BORDER);
		mDataStatsService = pDataStatsService;
		mDupsTaskService = pDupsTaskService;
		
		// When create create following structure
		// - total  Title                    {cancel}
		// - golden|master Count
		// - filtered      xxx          yyy
		// - pending       xxx          yyy
		// - total dups    xxx          yyy
		// - total rec     xxx          yyy
		GridLayout statGridLayout = new GridLayout(4, false);
		// No vertical gap keeps the five rows of figures compact.
		statGridLayout.verticalSpacing = 0;
		statGridLayout.horizontalSpacing = 10;
		
		setLayout(statGridLayout);
		
		Label statsTitle = new Label(this, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		statsTitle.setLayoutData(gd);
		statsTitle.setText(com.drarara.ui.platform.data.i18n.Messages.getString("StatisticsComposite_StatisticsTitle", RWT.getLocale()));//$NON-NLS-1$
		FontUtil.defaultMakeBold(statsTitle);
		
		mCancelButton = new Button(this, SWT.FLAT | SWT.PUSH);
		mCancelButton.setLayoutData(new GridData());
		mCancelButton.setImage(CommonIcons.STOP.getImage());
		mCancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent pE) {
				cancelJob();
			}});
		// Hidden until the job first reports being scheduled or running.
		setCancelEnabled(false);
		
		
		Label goldensCountLbl = createCol2And3Label(this);
		goldensCountLbl.setText(com.drarara.ui.platform.data.i18n.Messages.getString("StatisticsComposite_GoldensCount", RWT.getLocale()));//$NON-NLS-1$
		FontUtil.defaultMakeBold(goldensCountLbl);
		goldensCountLbl.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY));
		
		Label mastersCountLbl = createCol2And3Label(this);
		mastersCountLbl.setText(com.drarara.ui.platform.data.i18n.Messages.getString("StatisticsComposite_MastersCount", RWT.getLocale()));//$NON-NLS-1$
		FontUtil.defaultMakeBold(mastersCountLbl);
		mastersCountLbl.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY));
		
		Label filteredLbl = createCol1Label(this);
		filteredLbl.setText(com.drarara.ui.platform.data.i18n.Messages.getString("StatisticsComposite_Filtered", RWT.getLocale()));//$NON-NLS-1$
		FontUtil.defaultMakeItalic(filteredLbl);
		
		mSelectedGoldensCount = createCol2And3Label(this);
		FontUtil.defaultMakeItalic(mSelectedGoldensCount);
		mSelectedMastersCount = createCol2And3Label(this);
		FontUtil.defaultMakeItalic(mSelectedMastersCount);
		
		Label pendingValidationLbl = createCol1Label(this);
		pendingValidationLbl.setText(com.drarara.ui.platform.data.i18n.Messages.getString("StatisticsComposite_PendingValidation", RWT.getLocale()));//$NON-NLS-1$
		
		mPendingValidationGoldensCount = createCol2And3Label(this);
		mPendingValidationMastersCount = createCol2And3Label(this);
		
		createCol1Label(this).setText(com.drarara.ui.platform.data.i18n.Messages.getString("StatisticsComposite_TotalDuplicates", RWT.getLocale()));//$NON-NLS-1$
		mTotalDuplicatesGoldensCount = createCol2And3Label(this);
		mTotalDuplicatesMastersCount = createCol2And3Label(this);
		
		createCol1Label(this).setText(com.drarara.ui.platform.data.i18n.Messages.getString("StatisticsComposite_TotalRecords", RWT.getLocale()));//$NON-NLS-1$
		mTotalRecordGoldensCount = createCol2And3Label(this);
		mTotalRecordsMastersCount = createCol2And3Label(this);
	}

	private Label createCol1Label(Composite pParent) {
		Label lbl = new Label(pParent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Spans two of the four columns, so with the two count labels after it a row is full.
		gd.horizontalSpan = 2;
		lbl.setLayoutData(gd);
		return lbl;
	}
	
	private Label createCol2And3Label(Composite pParent) {
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		Label lbl = new Label(pParent, SWT.CENTER);
		lbl.setLayoutData(gd);
		// Same placeholder that formatCount returns for an unknown count, so cells look the same
		// before the first stats arrive.
		lbl.setText(" ... ");//$NON-NLS-1$
		return lbl;
	}


	/**
	 * Store last selected stats to reuse them on page refresh.
	 * @param pSelectedDupsStatitistics Stats to keep or null
	 */
	public void setSelectedStats(SelectedDupsStatitistics pSelectedDupsStatitistics) {
		mSelectedDupsStatitistics = pSelectedDupsStatitistics;
		if ( mSelectedDupsStatitistics != null) {
			setSelectedGoldenCount(mSelectedDupsStatitistics.getSelectedGoldensCount());
			mSelectedMastersCount.setText(formatCount(mSelectedDupsStatitistics.getSelectedMastersCount()));
		} else {
			// -1 marks an unknown count and makes formatCount return the placeholder.
			setSelectedGoldenCount( -1L);
			mSelectedMastersCount.setText(formatCount(-1L));
			
		}
		layout();
	}
	
	protected void setSelectedGoldenCount(Long pGoldenCount) {
		mSelectedGoldensCount.setText(formatCount(pGoldenCount));		
	}

	
	/**
	 * Display the statistics of the whole entity.
	 * @param pEntityStats statistics to display
	 */
	public void setEntityStats(IEntityStatistics pEntityStats) {
		mEntityStats = pEntityStats;
		// Needs a non-null argument, unlike setSelectedStats, which accepts null.
		mPendingValidationGoldensCount.setText(formatCount(mEntityStats.getGoldenRecordsPendingValidation()));
		mPendingValidationMastersCount.setText(formatCount(mEntityStats.getMasterRecordsPendingValidation()));
		
		mTotalDuplicatesGoldensCount.setText(formatCount(mEntityStats.getGoldenRecordsWithDuplicates()));
		mTotalDuplicatesMastersCount.setText(formatCount(mEntityStats.getMasterRecordsWithDuplicates()));
		
		mTotalRecordGoldensCount.setText(formatCount(mEntityStats.getGoldenRecords()));
		mTotalRecordsMastersCount.setText(formatCount(mEntityStats.getMasterRecords()));
		layout();
		
	}
	
	/**
	 * @return the last value given to
	 * {@link StatisticsComposite#setSelectedStats(SelectedDupsStatitistics)}
	 *         or null
	 */
	public SelectedDupsStatitistics getSelectedStats(){
		return mSelectedDupsStatitistics;
	}
	
	/**
	 * @return the last value given to
	 * {@link StatisticsComposite#setEntityStats(IEntityStatistics)} or null
	 */
	public IEntityStatistics getEntityStats(){
		return mEntityStats;
	}
	
	/**
	 * @param pValue count to format
	 * @return the count surrounded by spaces to display on UI, or " ... " when
	 *         the count is null or -1.
	 */
	private String formatCount(Long pValue){
		// Both null and -1 mean not yet computed, so neither is shown as a number.
		if (pValue == null || pValue == -1 ){
			return " ... ";
		}
		// MessageFormat applies locale grouping, so 12345 is shown as " 12,345 " in an English
		// locale.
		return MessageFormat.format(" {0} ", pValue);
	}

	/**
	 * @return the number of selected active goldens
	 */
	public long getSelectedGoldensCount() {
		if (getSelectedStats() == null) {
			// -1 stands for selected statistics that are not known yet.
			return -1;
		} else {
			return getSelectedStats().getSelectedGoldensCount();
		}
	}

	/**
	 * Prepare and launch a job to compute statistics from pConditions.
	 * @param pConditions conditions to use to filter statistics.
	 */
	public void scheduleStatsJob(Collection<DupsQueryCondition> pConditions) {
		// Prepare refresh data statistics : remove old calculation and start a new one.
		if (mJob == null) {
			// One job instance is reused for every request, so the listener is added only once.
			mJob = new DupsStatisticsJob(this, mDataStatsService, mDupsTaskService);
			// Manage enable status according to the jobs statuses
			mJob.addJobChangeListener(new IJobChangeListener() {

				public void sleeping(IJobChangeEvent pEvent) {
					setCancelEnabled(true);
				}

				public void scheduled(IJobChangeEvent pEvent) {
					setCancelEnabled(true);
				}

				public void running(IJobChangeEvent pEvent) {
					setCancelEnabled(true);
				}

				public void done(IJobChangeEvent pEvent) {
					setCancelEnabled(false);
				}

				public void awake(IJobChangeEvent pEvent) {
					setCancelEnabled(true);
				}

				public void aboutToRun(IJobChangeEvent pEvent) {
					setCancelEnabled(true);
				}
			});
		}
		// A running job is cancelled first so that only the newest conditions are computed;
		// scheduling a job that is already running makes it run again after it finishes.
		if (mJob.getState() == Job.RUNNING) {
			mJob.cancel();
		}
		// Must be set before schedule so the next run uses these conditions.
		mJob.setFilterToCompute(pConditions);
		mJob.schedule();		
	}

	/**
	 * Show or hide cancel button.
	 * @param pEnabled state
	 */
	protected void setCancelEnabled(final boolean pEnabled) {
		// Job listeners are called on worker threads, and SWT widgets must be changed on the UI
		// thread; syncExec blocks the caller until that is done.
		getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				// Hiding rather than disabling leaves the button's place in the layout reserved.
				mCancelButton.setVisible(pEnabled);
			}
		});		
	}

	/**
	 * Cancel the current running job.
	 */
	public void cancelJob() {
		if (mJob != null) {
			mJob.cancel();
		}
	}

	/**
	 * Dispose current UI widgets and cancel job if running.
	 */
	@Override
	public void dispose() {
		// The job's done event comes after this, when the button is already disposed.
		super.dispose();
		cancelJob();
	}
}
