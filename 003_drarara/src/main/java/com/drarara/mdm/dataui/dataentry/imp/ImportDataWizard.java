/*
 * Drives a file import as a wizard that moves through a file-selection page, an optional
 * ID-behaviour page and a column-mapping page, then imports the rows. commonInitDialog must run
 * before addPages, because the pages are built from the import target and the saved mapping list
 * it fills. handlePageChanging saves the file reader settings and passes the file page's source,
 * preview and selected mapping to the mapping page as it is entered. getNextPage and
 * getPreviousPage skip the ID page when the target cannot generate source IDs. performFinish can
 * save the mapping, runs the import behind a progress dialog, reports the change set, shows a
 * summary and closes the source.
 */
package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.commons.util.lang.MutableValue;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.IImportResult;
import com.drarara.platform.runtime.activity.dataentry.IImportTarget;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.activity.dataentry.impl.ImportPropertiesUtil;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.slf4j.LoggerFactory;

/**
 * This wizard provides the interface allowing to map data from a file, then perform the import.
 *
 */
public class ImportDataWizard extends Wizard implements IPageChangingListener {
    private ImportDataChooseFilePage mChooseFilePage;
    private ImportDataMappingPage mMappingPage;

    /**
     * Gives access to the task service and the data access model; the data entry view it resolves
     * is the key under which mappings are loaded and stored.
     */
    private IDataEntryDataAccessContext mDataEntryDataAccessContext;

    private IActivityTask mCurrentTask;
    private IDataEntryEditorRowChangeListener mUpdateListener;
    /**
     * Stays null until commonInitDialog runs, and addPages, navigation and finish all read it.
     */
    private IImportTarget mImportTarget;
    private ImportDataChooseIDPage mIDBehaviorSelectionPage;
    /**
     * Holds every saved mapping for this view, not just the one in use; performFinish writes the
     * whole list back.
     */
    private ImportPropertiesUtil mMappingList;
    private IEntityDataRow parentDataRow;

    /**
     * Constructor
     *
     * @param pDataEntryDataAccessContext the data entry data access context
     */
    public ImportDataWizard(final IDataEntryDataAccessContext pDataEntryDataAccessContext,
                            final IActivityTask activityTask,
                            final IEntityDataRow parentDateRow,
                            final IDataEntryEditorRowChangeListener pUpdateListener) {
        mDataEntryDataAccessContext = pDataEntryDataAccessContext;
        mCurrentTask = activityTask;
        mUpdateListener = pUpdateListener;
        // Starts empty; commonInitDialog fills it from the stored preferences.
        mMappingList = new ImportPropertiesUtil();
        this.parentDataRow = parentDateRow;
        this.setWindowTitle(Messages.getString("ImportDataRowsWizard_Title", RWT.getLocale())); //$NON-NLS-1$
    }

    /**
     * Retrieve the data entry task service.
     *
     * @return IDataEntryTaskService
     */
    private IDataEntryTaskService getDataEntryTaskService() {
        return mDataEntryDataAccessContext.getDataEntryTaskService();
    }


    /**
     * Initializes the Wizard properties.
     *
     * @param pBOView IBusinessObjectView
     * @param pTransition IBOTransition
     */
    public void commonInitDialog(final IBusinessObjectView pBOView, final IBOTransition pTransition) {
        this.mImportTarget = this.getDataEntryTaskService().createImportTarget(mDataEntryDataAccessContext,
                pBOView, pTransition);
        // Loads mappings from the same view key that performFinish later uses to store them, so
        // saved mappings come back in later runs on the same entity.
        this.mMappingList.unmarshal(DataPreferenceHelper.loadMappings(
                this.mDataEntryDataAccessContext.getDataAccessModel().getDataEntryView(
                        this.mImportTarget.getBOEntity().getEntity()),
                this.mDataEntryDataAccessContext));
    }

    @Override
    public void addPages() {
        // Add first wizard page
        this.mChooseFilePage = new ImportDataChooseFilePage(this.mMappingList);
        this.addPage(this.mChooseFilePage);

        // Add ID wizard page
        this.mIDBehaviorSelectionPage = new ImportDataChooseIDPage(this.mImportTarget);
        this.addPage(this.mIDBehaviorSelectionPage);

        // Add mapping wizard page
        this.mMappingPage = new ImportDataMappingPage(this.mChooseFilePage.getImportSource(),
                this.mImportTarget, this.mDataEntryDataAccessContext);
        this.addPage(this.mMappingPage);

        super.addPages();
        // The cast requires the wizard to be shown in a WizardDialog; the listener makes
        // handlePageChanging run on each page switch.
        final WizardDialog dlg = (WizardDialog)this.getContainer();
        dlg.addPageChangingListener(this);
    }

    @Override
    public boolean canFinish() {
        // Finish is enabled only on the mapping page, and only once that page is complete; the
        // other pages can never finish the wizard.
        if (this.getContainer().getCurrentPage().equals(this.mMappingPage)) {
            return this.mMappingPage.isPageComplete();
        }
        return false;
    }

    @Override
    public boolean performFinish() {
        // Save the current mapping if requested
        if(this.mMappingPage.isSaveSettings()) {
            // Names the current mapping with the user's text and adds it to the list; the full
            // marshalled list is then stored, so earlier saved mappings are kept.
            this.mMappingPage.getMapping().setName(this.mMappingPage.getSaveSettingsName());
            this.mMappingList.addProperties(this.mMappingPage.getMapping());
            DataPreferenceHelper.storeMappings(this.mMappingList.marshal(),
                    this.mDataEntryDataAccessContext.getDataAccessModel()
                            .getDataEntryView(this.mImportTarget.getBOEntity().getEntity()),
                    this.mDataEntryDataAccessContext);
        }

        // Run the import task (in a progress dialog)
        final MutableValue<IImportResult> importResultHolder = new MutableValue<IImportResult>();
        RunnableWithProgressUtil.runWithProgress(this.getShell(), new ISemRunnableWithProgress() {

            @Override
            public void run(final ISemProgressMonitor pProgressMonitor) throws OperationCanceledException {
                importResultHolder.setValue(getDataEntryTaskService().importRows(
                        mCurrentTask.getTaskUUID(), mChooseFilePage.getImportSource(), mImportTarget,
                        mMappingPage.getMapping(), parentDataRow, pProgressMonitor));
            }
        }, true);


        final IImportResult importResult = importResultHolder.getValue();

        // Refresh the activity input data if required
        try {
            // A failing listener is only logged, so the summary dialog still opens and the source
            // is still closed.
            this.mUpdateListener.fireDataRowUpdateEvent(importResult.getChangeSet());
        } catch (RuntimeException ex) {
            LoggerFactory.getLogger(ImportDataWizard.class).warn("Error in fireDataRowUpdate", ex); //$NON-NLS-1$
        }

        // Display the summary dialog
        final ImportDataPostSummary postSummaryDialog = new ImportDataPostSummary(this.getShell(),
                importResult);
        postSummaryDialog.open();

        // The source is closed here and in performCancel, so it is released whichever way the
        // wizard ends.
        if(this.mChooseFilePage.getImportSource() != null) {
            this.mChooseFilePage.getImportSource().close();
        }
        return true;
    }

    /**
     * A page change has no single fixed direction, so each check below tests the current or target
     * page on its own.
     */
    @Override
    public void handlePageChanging(final PageChangingEvent pEvent) {

        // remember the reader settings of the file page
        if (pEvent.getCurrentPage().equals(this.mChooseFilePage)) {
            DataPreferenceHelper.storeNbLinesSample(this.mChooseFilePage.getNbLinesSample());
            DataPreferenceHelper.storeReaderFieldSeparator(this.mChooseFilePage.getFieldSeparator());
            DataPreferenceHelper.storeReaderDecimalSeparator(this.mChooseFilePage.getDecimalSeparator());
            // Date formats are stored only when set, so a blank field keeps the format stored
            // before.
            if(this.mChooseFilePage.getDateFormatCSV() != null) {
                DataPreferenceHelper.storeReaderDateFormatCSV(this.mChooseFilePage.getDateFormatCSV());
            }

            if(this.mChooseFilePage.getDateTimeFormatCSV() != null) {
                DataPreferenceHelper.storeReaderDateTimeFormatCSV(this.mChooseFilePage.getDateTimeFormatCSV());
            }
        }

        //forward setting about useHeader
        if (pEvent.getTargetPage().equals(this.mIDBehaviorSelectionPage)) {
            mMappingPage.setUseHeaderOption(this.mMappingPage.getMapping().isUseHeader());
        }

        // The mapping page always gets a fresh mapping, source and preview from the file page
        // here, then redraws its sample table whether or not a guess was made.
        if (pEvent.getTargetPage().equals(this.mMappingPage)) {
            // initialize the mapping page
            this.mMappingPage.setMapping(this.mChooseFilePage.getSelectedImportProperties());
            this.mMappingPage.setSource(this.mChooseFilePage.getImportSource());
            this.mMappingPage.setPreview(this.mChooseFilePage.getPreview());
            // Guessing needs a selected mapping and at least one preview row; with an empty
            // preview the mapping is left as chosen.
            if((mMappingPage.getMapping() != null) && (mMappingPage.getPreview().getRows().size() > 0)) {
                //guess mapping only if a mapping is selected and the preview has rows
                this.mMappingPage.getMapping().guessMapping(this.mMappingPage.getPreview(), this.mImportTarget);
            }
            this.mMappingPage.refreshSampleTable();
        }
    }

    @Override
    public IWizardPage getNextPage(final IWizardPage pPage) {
        // If the target does not support source ID generation, skip the ID page
        if ((pPage == this.mChooseFilePage) && !this.mImportTarget.isSourceIDGenerationSupported()) {
            this.mMappingPage.getMapping().setIDOptionSelected(ImportDataRowsProperties.IDOption.SELECT_COLUMN);
            return this.mMappingPage;
            // Otherwise apply the ID option chosen by the user (select column by default)
        } else if (pPage == this.mIDBehaviorSelectionPage) {
            // A user choice is written both to the mapping page's mapping and to the file page's
            // selected properties; with no choice, only the mapping page falls back to
            // SELECT_COLUMN.
            if (this.mIDBehaviorSelectionPage.getIDOption() != null) {
                this.mMappingPage.getMapping().setIDOptionSelected(this.mIDBehaviorSelectionPage.getIDOption());
                this.mChooseFilePage.getSelectedImportProperties().setIDOptionSelected(this.mIDBehaviorSelectionPage.getIDOption());
            } else {
                this.mMappingPage.getMapping().setIDOptionSelected(ImportDataRowsProperties.IDOption.SELECT_COLUMN);
            }
        }

        return super.getNextPage(pPage);
    }

    @Override
    public IWizardPage getPreviousPage(final IWizardPage pPage) {
        // If the target does not support source ID generation, go back to the
        // "select file" page
        if ((pPage == this.mMappingPage) && !this.mImportTarget.isSourceIDGenerationSupported()) {
            return this.mChooseFilePage;
        }
        return super.getPreviousPage(pPage);
    }

    @Override
    public boolean performCancel() {
        if(this.mChooseFilePage.getImportSource() != null) {
            this.mChooseFilePage.getImportSource().close();
        }
        return super.performCancel();
    }

}
