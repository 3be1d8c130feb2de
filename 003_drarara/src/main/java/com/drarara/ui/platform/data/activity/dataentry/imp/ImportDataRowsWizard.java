/*
 * Drives a data-row import through three pages: choosing a file and saved mapping, choosing how
 * row IDs are obtained, and mapping source columns to target fields. commonInitDialog must run
 * before addPages, because it builds the import target and loads the saved mappings that the pages
 * are constructed with. Page transitions copy the file page's choices into the mapping page and
 * store reader options as preferences. The ID page is skipped when the target cannot generate IDs
 * from the source. On finish, rows are imported under a progress dialog, the listener gets the
 * change set, a summary is shown and the import source is closed.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.commons.util.lang.MutableValue;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.validation.ValidationReport;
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
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.slf4j.LoggerFactory;

public class ImportDataRowsWizard extends Wizard implements IPageChangingListener {

	private ImportDataRowsChooseFilePage mChooseFilePage;
	private ImportDataRowsMappingPage mMappingPage;
	private IDataEntryDataAccessContext mDataEntryDataAccessContext;
	/**
	 * Read once in the constructor. Later changes to the observable's value are not seen, because
	 * the task is cached in mCurrentTask.
	 */
	private IObservableValue mCurrentTaskObservable;
	private IActivityTask mCurrentTask;
	private NavigationQueryItem mQueryItem;
	private IDataEntryEditorRowChangeListener mUpdateListener;
	/**
	 * Null until commonInitDialog creates it. addPages, getNextPage, getPreviousPage and
	 * performFinish all use it.
	 */
	private IImportTarget mImportTarget;

	private ImportDataRowsChooseIDPage mIDBehaviorSelectionPage;
	
	/**
	 * Saved import mappings. They are loaded from preferences in commonInitDialog and written back
	 * in performFinish when the user asks to save settings.
	 */
	private ImportPropertiesUtil mMappingList;
	
	public ImportDataRowsWizard(
			final IDataEntryDataAccessContext pDataEntryDataAccessContext, final IObservableValue pCurrentTaskObservable, final NavigationQueryItem pQueryItem,
			final IDataEntryEditorRowChangeListener pUpdateListener
			) {
		mDataEntryDataAccessContext = pDataEntryDataAccessContext;
		mCurrentTaskObservable = pCurrentTaskObservable;
		mCurrentTask = (IActivityTask)mCurrentTaskObservable.getValue();
		mQueryItem = pQueryItem;
		mUpdateListener = pUpdateListener;
		
		mMappingList = new ImportPropertiesUtil();
		
		setWindowTitle(Messages.getString("ImportDataRowsWizard_Title", RWT.getLocale()));
	}

	
	private IDataEntryTaskService getDataEntryTaskService() {
		return mDataEntryDataAccessContext.getDataEntryTaskService();
	}

	
	
	/**
	 * Must be called before the pages are added. It creates the import target for the view and
	 * transition, then loads the mappings saved for the data-entry view of the target's entity.
	 */
	public void commonInitDialog(final IBusinessObjectView pBOView, final IBOTransition pTransition) {
		mImportTarget = getDataEntryTaskService().createImportTarget(
				mDataEntryDataAccessContext, pBOView, pTransition);
		
		mMappingList.unmarshal(DataPreferenceHelper.loadMappings(mDataEntryDataAccessContext.getDataAccessModel().getDataEntryView(mImportTarget.getBOEntity().getEntity()), mDataEntryDataAccessContext));
		
	}

	@Override
	public void addPages() {
		// Pages are added in the order file, ID, mapping, and super.getNextPage and
		// super.getPreviousPage follow this order for default navigation.
		mChooseFilePage = new ImportDataRowsChooseFilePage(mMappingList);
		addPage(mChooseFilePage);
	
		mIDBehaviorSelectionPage = new ImportDataRowsChooseIDPage(mImportTarget);
		addPage(mIDBehaviorSelectionPage);
		
		// The mapping page gets the file page's current source here. handlePageChanging sets the
		// source again on entering the mapping page, so it matches the file chosen by then.
		mMappingPage =new ImportDataRowsMappingPage(mChooseFilePage.getImportSource(), mImportTarget, mDataEntryDataAccessContext);
		addPage(mMappingPage);

		
		super.addPages();
		// Registering here makes handlePageChanging run on each page switch in the dialog.
		final WizardDialog dlg = (WizardDialog) getContainer();
		dlg.addPageChangingListener(this);
	}

	@Override
	public boolean canFinish() {
		// Finish is enabled only on the mapping page, and only once that page reports itself
		// complete.
		if (getContainer().getCurrentPage().equals(mMappingPage)) {
			return mMappingPage.isPageComplete();
		}
		return false;
	}

	@Override
	public boolean performFinish() {
		
		// When saving is requested, the current mapping is named and added to the list, and the
		// whole list is written back for the target entity's data-entry view.
		if(mMappingPage.isSaveSettings()){
			
			//Store properties and write the preference
			mMappingPage.getMapping().setName(mMappingPage.getSaveSettingsName());			

			mMappingList.addProperties(mMappingPage.getMapping());

			DataPreferenceHelper.storeMappings(mMappingList.marshal(), mDataEntryDataAccessContext.getDataAccessModel().getDataEntryView(mImportTarget.getBOEntity().getEntity()), mDataEntryDataAccessContext);
		}
		
		// The parent row of the navigation item is passed to importRows along with the task UUID,
		// source, target and mapping.
		final IEntityDataRow parentDateRow = (IEntityDataRow) mQueryItem.getParentItemDataRow();
		final ValidationReport validationReport = new ValidationReport();
		final MutableValue<IImportResult> importResultHolder = new MutableValue<>();
		
		// The result leaves the runnable through a MutableValue, because the anonymous class
		// cannot assign a local variable of this method.
		RunnableWithProgressUtil.runWithProgress(getShell(), new ISemRunnableWithProgress() {
			
			@Override
			public void run(ISemProgressMonitor pProgressMonitor) throws OperationCanceledException {
				importResultHolder.setValue(getDataEntryTaskService().importRows(mCurrentTask.getTaskUUID(), mChooseFilePage.getImportSource(), mImportTarget, mMappingPage.getMapping(), parentDateRow, pProgressMonitor));
				
			}
		}, true);
		final IImportResult importResult = importResultHolder.getValue();
		

		// A failure while notifying the listener is only logged as a warning, so the summary still
		// opens and the source is still closed.
		try {
			mUpdateListener.fireDataRowUpdateEvent(importResult.getChangeSet());
		} catch (RuntimeException ex) {
			LoggerFactory.getLogger(ImportDataRowsWizard.class).warn("Error in fireDataRowUpdate", ex);
		}

				
		//Opens the summary popup
		ImportDataRowsPostSummary postSummaryDialog = new ImportDataRowsPostSummary(getShell(), importResult);
		postSummaryDialog.open();
		
		// The source is closed once the summary dialog's open call returns. performCancel does the
		// same when the wizard is cancelled instead.
		if(mChooseFilePage.getImportSource()!=null){
			mChooseFilePage.getImportSource().close();
		}
		
		return true;
	}

	@Override
	public void handlePageChanging(PageChangingEvent pEvent) {
		if (pEvent.getCurrentPage().equals(mChooseFilePage)) {
			DataPreferenceHelper.storeNbLinesSample(mChooseFilePage.getNbLinesSample());
			DataPreferenceHelper.storeReaderFieldSeparator(mChooseFilePage.getFieldSeparator());
			DataPreferenceHelper.storeReaderDecimalSeparator(mChooseFilePage.getDecimalSeparator());
			DataPreferenceHelper.storeReaderDateFormatCSV(mChooseFilePage.getDateFormatCSV());
			DataPreferenceHelper.storeReaderDateTimeFormatCSV(mChooseFilePage.getDateTimeFormatCSV());
		}
		// Entering the ID page copies the mapping's header flag into the mapping page's use-header
		// option.
		if (pEvent.getTargetPage().equals(mIDBehaviorSelectionPage)) {
			//Set the Use Header option in the mapping page			
			mMappingPage.setUseHeaderOption(mMappingPage.getMapping().isUseHeader());
		}
		
		// Entering the mapping page replaces its mapping, source and preview with the file page's
		// current choices, then refreshes the sample table so it shows them.
		if (pEvent.getTargetPage().equals(mMappingPage)) {
			
			//Set the properties from those selected in the first page
			mMappingPage.setMapping(mChooseFilePage.getSelectedImportProperties());
			

			//Set the import reader
			mMappingPage.setSource(mChooseFilePage.getImportSource());
						
			//Set the preview
			mMappingPage.setPreview(mChooseFilePage.getPreview());

			mMappingPage.refreshSampleTable();
		}
	}
	
	@Override
	public IWizardPage getNextPage(IWizardPage pPage) {
		// Targets that cannot generate IDs from the source skip the ID page, and the ID is taken
		// from a selected column.
		if (pPage == mChooseFilePage && !mImportTarget.isSourceIDGenerationSupported()) {
			//No ID Request needed, switch directly to the mapping page
			
			mMappingPage.getMapping().setIDOptionSelected(ImportDataRowsProperties.IDOption.SELECT_COLUMN);
			return mMappingPage;
		}
		if ( pPage == mIDBehaviorSelectionPage) {
			if(mIDBehaviorSelectionPage.getIDOption()!=null){
				mMappingPage.getMapping().setIDOptionSelected(mIDBehaviorSelectionPage.getIDOption());
				// On the next-button path, getNextPage runs before handlePageChanging, which
				// replaces the mapping page's mapping with the file page's selected properties.
				// Writing the option there too keeps it after that swap.
				mChooseFilePage.getSelectedImportProperties().setIDOptionSelected(mIDBehaviorSelectionPage.getIDOption());
			} else {
				// If no option was chosen on the ID page, the ID falls back to a selected column.
				mMappingPage.getMapping().setIDOptionSelected(ImportDataRowsProperties.IDOption.SELECT_COLUMN);
			}
		}
		return super.getNextPage(pPage);
	}
	
	@Override
	public IWizardPage getPreviousPage(IWizardPage pPage) {		
		// Mirrors getNextPage: without source ID generation, going back also skips the ID page.
		if (pPage == mMappingPage && !mImportTarget.isSourceIDGenerationSupported()) {
			//No ID Request needed, back directly to the choose file page
			return mChooseFilePage;
		}		
		return super.getPreviousPage(pPage);
	}
	
	@Override
	public boolean performCancel() {
		// An opened import source is closed before the default cancel handling.
		if(mChooseFilePage.getImportSource()!=null){
			mChooseFilePage.getImportSource().close();
		}
		return super.performCancel();
	}
		
}
