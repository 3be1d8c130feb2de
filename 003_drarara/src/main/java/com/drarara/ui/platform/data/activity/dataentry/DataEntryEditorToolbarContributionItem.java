/*
 * Adds a drop-down enrich-and-validate tool item to the activity editor's toolbar. The item is
 * shown only when there is a current human task that the security provider authorizes, that is
 * claimed, and whose performer equals the current user. The menu offers enrich and validate,
 * enrich only, and validate only, and clicking the item itself runs both. Every choice goes
 * through enrichAndValidateTransaction, which calls the data entry task service inside a progress
 * runnable on the page's shell. Afterwards, rows are refreshed if any enricher executed, and a
 * report dialog opens when validation was requested and the run completed. isDynamic returns true,
 * marking the item as dynamic for JFace contribution managers.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.commons.util.lang.MutableValue;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.runtime.activity.dataentry.BatchEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.EnrichmentConfig;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.ValidationConfig;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.widgets.ToolItemOpenMenu;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.data.activity.ActivityTaskEditor;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.Locale;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class DataEntryEditorToolbarContributionItem extends ContributionItem {

    public static final int MAX_ERRORS = 300;

    private ActivityTaskEditor mActivityEditor;
    private DataEntryTaskFormPage mTaskFormPage;
    /**
     * This field is replaced with a new menu on every fill that passes the checks.
     */
    private Menu mValidateAndEnrichDataMenu;

    public DataEntryEditorToolbarContributionItem(DataEntryTaskFormPage pDataEntryTaskFormPage) {
        super();
        mTaskFormPage = pDataEntryTaskFormPage;
        // The page must already have its editor when this item is constructed, because the editor
        // is captured only here.
        mActivityEditor = mTaskFormPage.getEditor();
    }

    @Override
    public void fill(ToolBar pParent, int pIndex) {

        // Only humanTask is null-checked below, so currentTask must be non-null whenever a human
        // task exists.
        IActivityTask currentTask = mActivityEditor.getEditorInput().getCurrentTask();

        IHumanTask humanTask = mActivityEditor.getEditorInput().getCurrentHumanTask();

        if (humanTask == null) {
            return;
        }

        ILogicalModelSecurityProvider secuProvider = mTaskFormPage.getDataEntryAccessContext().getLogicalModelSecurityProvider();

        // The checks are evaluated in this order and stop at the first false one.
        // getTaskPerformer() must be non-null for a claimed task, because equals is called on it.
        if (secuProvider.isTaskActionAuthorized(humanTask) && currentTask.isTaskClaimed() && currentTask.getTaskPerformer().equals(secuProvider.getUsername())) {
            // The locale of the RWT session is used for every label and tooltip below.
            Locale locale = RWT.getLocale();
            ToolItem enrichAndValidateDataToolItem = new ToolItem(pParent, SWT.DROP_DOWN);
            enrichAndValidateDataToolItem.setText(Messages.getString("DEActivityContributionItem_EnrichAndValidateData", locale));
            enrichAndValidateDataToolItem.setImage(DataIcons.DATA_ENRICH_VALIDATE.getImage());
            enrichAndValidateDataToolItem.setToolTipText(Messages.getString("DEActivityContributionItem_EnrichAndValidateData_Tooltip", locale));
            
            
            // The menu is parented on the toolbar. The three entries below each call the same
            // method with a different pair of enrich and validate flags.
            mValidateAndEnrichDataMenu = new Menu(pParent);

            MenuItem enrichAndValidateMenuItem = new MenuItem(mValidateAndEnrichDataMenu, SWT.PUSH);
            enrichAndValidateMenuItem.setText(Messages.getString("DEActivityContributionItem_EnrichAndValidateData", locale));
            enrichAndValidateMenuItem.setImage(DataIcons.DATA_ENRICH_VALIDATE.getImage());
            enrichAndValidateMenuItem.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent pE) {

                    enrichAndValidateTransaction(true, true);
                }
            });

            MenuItem enrichMenuItem = new MenuItem(mValidateAndEnrichDataMenu, SWT.PUSH);
            enrichMenuItem.setText(Messages.getString("DEActivityContributionItem_EnrichData", locale));
            enrichMenuItem.setImage(DataIcons.DATA_ENRICH.getImage());
            enrichMenuItem.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent pE) {
                    enrichAndValidateTransaction(true, false);
                }
            });
            
            MenuItem validateDataMenuItem = new MenuItem(mValidateAndEnrichDataMenu, SWT.PUSH);
            validateDataMenuItem.setText(Messages.getString("DEActivityContributionItem_ValidateData", locale));
            validateDataMenuItem.setImage(DataIcons.DATA_VALIDATE.getImage());
            validateDataMenuItem.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent pE) {
                    enrichAndValidateTransaction(false, true);
                }
            });
            
            // The instance is not stored. Its execute override runs both steps, the same as the
            // first menu entry.
            new ToolItemOpenMenu(enrichAndValidateDataToolItem, mValidateAndEnrichDataMenu) {

                @Override
                protected void execute() {
                
                    enrichAndValidateTransaction(true, true);
                }
                
            };
            

        }
    }

    /**
     * The flags choose the steps. For example, (true, false) enriches only, so no report is shown
     * afterwards.
     */
    protected void enrichAndValidateTransaction(boolean enrich, boolean validate) {
        // The task is read again at call time rather than reused from fill, so the task current at
        // the click is used.
        final IActivityTask currentTask = mTaskFormPage.getEditor().getEditorInput().getCurrentTask();
        boolean completed = false;
        // These holders let the anonymous runnable pass results back, because the locals it
        // captures must be final.
        final MutableValue<Boolean> requiresRefresh = new MutableValue<Boolean>(false);
        final MutableValue<DataProblemsReport> reportHolder = new MutableValue<DataProblemsReport>();
        try {
            completed = RunnableWithProgressUtil.runWithProgress(mTaskFormPage.getSite().getShell(), new ISemRunnableWithProgress() {
                public void run(ISemProgressMonitor pProgressMonitor) throws OperationCanceledException {
                    IDataEntryTaskService deService = mTaskFormPage.getDataEntryTaskService();

                    // progress is split in half when both enrichment and validation run
                    int work = 1000;
                    // With both steps, enrichment gets a sub-monitor worth 500 of the 1000 units.
                    // With one step it gets all 1000. Validation is given the parent monitor
                    // itself, not a sub-monitor.
                    int subWork = enrich && validate ? 500 : 1000;

                    pProgressMonitor.beginJob(Messages.getString("DEActivityContributionItem_EnrichAndValidateJobName", pProgressMonitor.getLocale()), work);

                    if (enrich) {
                        BatchEnrichementResult enricherReport = deService.enrichDataEntryTransaction(currentTask.getTaskUUID(), DETaskTriggerType.MANUAL, new EnrichmentConfig(), new SemSubProgressMonitor(pProgressMonitor, subWork));
                        // A refresh is requested only when at least one enricher executed. An
                        // empty list leaves the value false.
                        requiresRefresh.setValue(!enricherReport.getExecutedEnrichers().isEmpty());
                    }
                    // Cancellation is checked between the two steps, so cancelling during
                    // enrichment skips validation.
                    if (pProgressMonitor.isCanceled()) {
                        throw new OperationCanceledException();
                    }
                    if (validate) {
                        ValidationConfig config = new ValidationConfig();
                        // The report is kept for the dialog shown after the progress run. A
                        // default ValidationConfig is used.
                        reportHolder.setValue(mTaskFormPage.getDataEntryTaskService().validateDataEntryTransaction(currentTask.getTaskUUID(),
                                config, pProgressMonitor));
                    }
                }
            }, true);
        } catch (RuntimeException e) {
            // A RuntimeException is shown to the user and the method returns, so no refresh and no
            // report follow it.
            EditorUtility.handleException(this.mTaskFormPage.getSite().getShell(), null, e);
            return;
        }

        // This is checked regardless of completed, so executed enrichers still trigger a refresh
        // when the run does not report completion.
        if (requiresRefresh.getValue()) {
            // This cast assumes the editor's task detail page is a DataEntryTaskFormPage.
            DataEntryTaskFormPage deTaskDetail = (DataEntryTaskFormPage) this.mActivityEditor.getTaskDetailPage();
            deTaskDetail.getDataRowUpdateListener().refreshAll();
        }
        // The report needs both a completed run and a requested validation, so enrich-only runs
        // show nothing here.
        if (completed) {
            if (validate) {
                showValidationReport(reportHolder.getValue(), enrich);
            }
        }

    }

    /**
     * The dialog gets the page's update listener, the contexts and services, the report, and
     * whether rows were enriched in this run.
     */
    private void showValidationReport(DataProblemsReport pReport, boolean pDataRowsEnriched) {
        Shell shell = this.mTaskFormPage.getSite().getShell();

        TaskManualDataProblemsDialog.showTransactionReport(shell, this.mTaskFormPage
                .getDataRowUpdateListener(), this.mTaskFormPage
                .getDataEntryAccessContext(), this.mTaskFormPage
                .getDataEntryAccessContext().getDataAccessSecurityProvider(), this.mTaskFormPage
                .getDataEntryAccessContext().getActivityService(), this.mTaskFormPage
                .getDataEntryTaskService(), this.mTaskFormPage
                .getDataEntryAccessContext().getDataManager(), pReport, false, pDataRowsEnriched);
    }



    /**
     * Returning true marks this item as dynamic for JFace contribution managers.
     */
    public boolean isDynamic() {
        return true;
    }

}
