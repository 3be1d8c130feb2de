/*
 * Runs a four-page wizard that checks out golden records for the entity of a duplicates task. A
 * filter-type page decides which of two filter pages is used, a preview page shows the matching
 * records, and finishing checks out all filtered records, the rows on the current page, or the
 * selected rows. The wizard registers itself as a page-changing listener on its own dialog. Just
 * before the preview page appears, it builds a GoldenRecordsFilter from the chosen filter page,
 * passes it to the preview page and saves that filter page's settings. Next and Back follow the
 * page order set in addPages, skipping whichever filter page does not match the chosen type.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.runtime.activity.dups.AnyGoldenFilter;
import com.drarara.platform.runtime.activity.dups.GoldenRecordsFilter;
import com.drarara.platform.runtime.activity.dups.GoldenWithDupsFilter;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.data.activity.dups.DupsCheckoutFilterTypePage.FilterType;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.widgets.query.QueryViewerSelectionType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;

public class DupsCheckoutWizard extends Wizard implements IPageChangingListener {

	private IDupsTaskService mDupsTaskService;
	private IDataAccessContext mDataAccessContext;

	private IEntity mEntity;
	private DupsCheckoutFilterTypePage mFilterTypePage;

	private DupsCheckoutAnyGoldenFilterPage mDupsCheckoutAnyGoldenFilterPage;
	private DupsCheckoutGoldenWithDupsFilterPage mDupsCheckoutGoldenWithDupsFilterPage;
	private DupsCheckoutSelectRecordsPage mPreviewSelectionPage;

	private IDupsWorkflow mDupsWorkflow;

	/**
	 * The entity is taken from the task service, not from a parameter, and the window title embeds
	 * its label in the RWT session locale.
	 */
	public DupsCheckoutWizard(IDataAccessContext pContext, IDupsTaskService pDupsTaskService, IDupsWorkflow pDupsWorkflow) {
		this.mDataAccessContext = pContext;
		this.mDupsTaskService = pDupsTaskService;
		this.mEntity = pDupsTaskService.getEntity();
		this.mDupsWorkflow = pDupsWorkflow;
		String entityLabel = pContext.getLogicalModel().getLabelProvider().getLabel(this.mEntity, RWT.getLocale());
		setWindowTitle(Messages.getString("CheckoutGoldenRecordsWizard_WindowTitle", RWT.getLocale(), entityLabel));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		// The order of these addPage calls fixes the flow: filter type, any-golden filter,
		// golden-with-dups filter, preview; getCurrentPageFlow then removes one filter page from
		// this list.
		this.mFilterTypePage = new DupsCheckoutFilterTypePage();
		addPage(this.mFilterTypePage);

		this.mDupsCheckoutAnyGoldenFilterPage = new DupsCheckoutAnyGoldenFilterPage(this.mDataAccessContext, this.mEntity);
		addPage(this.mDupsCheckoutAnyGoldenFilterPage);

		this.mDupsCheckoutGoldenWithDupsFilterPage = new DupsCheckoutGoldenWithDupsFilterPage(this.mDataAccessContext, this.mDupsTaskService, this.mEntity);
		addPage(this.mDupsCheckoutGoldenWithDupsFilterPage);

		this.mPreviewSelectionPage =  new DupsCheckoutSelectRecordsPage(this.mDataAccessContext, this.mDupsTaskService, this.mEntity, this.mDupsWorkflow);
		addPage(this.mPreviewSelectionPage);
		
		super.addPages();

		// The cast assumes the wizard is hosted by a WizardDialog; the listener lets
		// handlePageChanging rebuild the preview before it is shown.
		WizardDialog dlg = (WizardDialog)getContainer();
		dlg.addPageChangingListener(this);
	}


	/**
	 * Re-reads the chosen type on every call, so going back and changing it changes the flow. With
	 * ANY_GOLDEN the flow is type, any-golden, preview; with any other type it is type,
	 * golden-with-dups, preview.
	 */
	public List<IWizardPage> getCurrentPageFlow() {
		List<IWizardPage> pages = new ArrayList<>();
		boolean anyGoldenFilterType = ( this.mFilterTypePage.getFilterType() == DupsCheckoutFilterTypePage.FilterType.ANY_GOLDEN );
		for ( IWizardPage iWizardPage : getPages()) {
			boolean addPage = false;
			if ( anyGoldenFilterType ){
				// "=!" assigns the negation, so every page except the golden-with-dups page is
				// kept.
				addPage =! iWizardPage.equals(this.mDupsCheckoutGoldenWithDupsFilterPage);	//No GoldenWithDups page if AnyGolden
			}
			else{
				addPage =! iWizardPage.equals(this.mDupsCheckoutAnyGoldenFilterPage);	//No AnyGolden page if GoldenWithDups
			}
			if ( addPage ){
				pages.add(iWizardPage);
			}
		}
		return pages;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage pPage) {
		// Example with ANY_GOLDEN: the any-golden page sits at index 1, so Next goes to the
		// preview at index 2. The preview is last and yields null, as does a page outside the
		// current flow (index -1).
		List<IWizardPage> currentPages = getCurrentPageFlow();
		int index = currentPages.indexOf(pPage);
		if( index != -1 && index != (currentPages.size() - 1) ){
			return currentPages.get(index + 1);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#getPreviousPage(org.eclipse.jface.wizard.IWizardPage)
	 */
	@Override
	public IWizardPage getPreviousPage(IWizardPage pPage) {
		// Mirrors getNextPage: the type page at index 0, or a page outside the flow, has no
		// previous page.
		List<IWizardPage> currentPages = getCurrentPageFlow();
		int index = currentPages.indexOf(pPage);
		if( index != -1 && index != 0 ){
			return currentPages.get(index - 1);
		}
		return null;
	}

	@Override
	public boolean canFinish() {
		// Finish is offered only on the preview page, and only once that page reports itself
		// complete.
		if ( getContainer().getCurrentPage().equals(this.mPreviewSelectionPage) ){
			return this.mPreviewSelectionPage.isPageComplete();
		}
		return false;
	}

	@Override
	public boolean performFinish() {

		// Every input is read from the preview page here, before the runnable starts, so the
		// runnable never touches the page itself.
		final QueryViewerSelectionType selType = this.mPreviewSelectionPage.getSelectionType();
		final GoldenRecordsFilter goldenRecordFilter = this.mPreviewSelectionPage.getGoldenRecordFilter();
		final List pageDataRows = new ArrayList<>(this.mPreviewSelectionPage.getCurrentPageDataRows());	//defensive copy
		final List selectedDataRows = new ArrayList<>(this.mPreviewSelectionPage.getSelectedGoldenDataRows());	//defensive copy

		try {
			RunnableWithProgressUtil.runWithProgress(getShell(),
					new ISemRunnableWithProgress() {
						@Override
						public void run(ISemProgressMonitor pProgressMonitor) throws OperationCanceledException {
							// Each selection type maps to one checkoutGoldenRecords overload: the
							// filter for ALL_FILTERED, a row list for the other two. Any other
							// value checks out nothing.
							switch ( selType ) {
							case ALL_FILTERED:
								DupsCheckoutWizard.this.mDupsTaskService.checkoutGoldenRecords(goldenRecordFilter, pProgressMonitor);
								break;
							case CURRENT_PAGE:
								DupsCheckoutWizard.this.mDupsTaskService.checkoutGoldenRecords(pageDataRows, pProgressMonitor);
								break;
							case SELECTED_RECORDS:
								DupsCheckoutWizard.this.mDupsTaskService.checkoutGoldenRecords(selectedDataRows, pProgressMonitor);
								break;
							default:
								break;
							}
						}

					}, false);
		} catch (RuntimeException e) {
			// A runtime failure is reported in a dialog instead of being rethrown.
			EditorUtility.handleUnexpectedException(getShell(), e);			
		}

		// Returns true whether or not the checkout succeeded, so the wizard closes either way.
		return true;
	}

	@Override
	public void handlePageChanging(PageChangingEvent pEvent) {
		// Only moves into the preview page do any work. The filter is rebuilt on each entry, so
		// edits made after going back take effect.
		if ( pEvent.getTargetPage().equals(this.mPreviewSelectionPage) ){

			FilterType filterType = this.mFilterTypePage.getFilterType();
			GoldenRecordsFilter filter = null;
			if ( filterType == FilterType.ANY_GOLDEN ){
				// The any-golden page's filter becomes a QueryCondition whose bind names come from
				// a DefaultBindNameProvider.
				AbstractFilter abstractFilter = this.mDupsCheckoutAnyGoldenFilterPage.getFilter();
				QueryCondition cond = abstractFilter.buildQueryCondition( new DefaultBindNameProvider() );
				filter = new AnyGoldenFilter(cond);
			}
			else {
				DupsFilter dupsFilter = this.mDupsCheckoutGoldenWithDupsFilterPage.getFilter();
				// Every type other than ANY_GOLDEN builds a GoldenWithDupsFilter; only
				// GOLDEN_DUPS_PENDING sets limitToPending to true.
				boolean limitToPending = ( filterType == FilterType.GOLDEN_DUPS_PENDING );
				filter = new GoldenWithDupsFilter(limitToPending, dupsFilter.getCondition(), dupsFilter.getMasterConditionType());
			}

			this.mPreviewSelectionPage.updateContent(filter);

			// A filter page's settings are saved only when the move starts from that page, and
			// only after the preview has been updated.
			if ( pEvent.getCurrentPage().equals(this.mDupsCheckoutAnyGoldenFilterPage) ){
				this.mDupsCheckoutAnyGoldenFilterPage.saveFilter();
			}
			if ( pEvent.getCurrentPage().equals(this.mDupsCheckoutGoldenWithDupsFilterPage) ){
				this.mDupsCheckoutGoldenWithDupsFilterPage.saveFilter();
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#createPageControls(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPageControls(Composite pPageContainer) {
		super.createPageControls(pPageContainer);
	}


}
