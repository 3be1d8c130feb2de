package com.drarara.ui.platform.data.activity.dataentry.checkout;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryCheckoutCallback;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.List;
import java.util.Locale;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard for Data Entry Checkout.
 * <p />
 * Lets the user pick the checkout source, the publisher and the records to
 * check out.
 *
 */
public class DECheckoutWizard extends Wizard implements IPageChangingListener {

	/**
	 * Number of rows above which the user must confirm the checkout
	 */
	private static final long CHECKOUT_WARN_LIMIT =500;

	/** Maximum number of rows allowed for checkout */
	private static final long CHECKOUT_HARD_LIMIT = 30000;

	/** Business Object View */
	private IBusinessObjectView mBOView;
	/** Business Object Transition */
	private IBOTransition mBOTransition;
	/** The Parent record */
	private IEntityDataRow mParentDatarow;

	/** First Page of the wizard: DE Source selection */
	private DECheckoutSelectSourcePage mDECheckoutSelectSourcePage;
	/** Second Page of the wizard: Publisher selection */
	private DECheckoutSelectPublisherPage mDECheckoutSelectPublisherPage;

	/** BOEntity to checkout */
	private IBOEntity mBOEntity;
	/** Third Page of the wizard: Records selection */
	private DECheckoutSelectRecordsPage mDECheckoutSelectRecordsPage;

	private IDataEntryDataAccessContext mDataEntryDataAccessContext;

	private IDataEntryEditorRowChangeListener mUpdateListener;

	private ITableView mTableView;

	private Boolean mWarnLimitConfirmed = null;

	private DataEntryChangeSet mChangeSet;

	private IActivityTask mActivityTask;

	/**
	 * @param pDataAccessContext
	 *            The Data Entry Data Access Context
	 * @param pIActivityTask
	 *            The Activity task
	 * @param pUpdateListener
	 *            The listener to notify if the checkout was successful
	 * @param pBOView
	 *            The BO View from Which the checkout originates
	 * @param pBoTransition
	 *            The BO transition from Which the checkout originates
	 * @param pParentItemDataRow
	 *            The Parent row for the checkout
	 */
	public DECheckoutWizard(final IDataEntryDataAccessContext pDataAccessContext,IActivityTask pIActivityTask,
			final IDataEntryEditorRowChangeListener pUpdateListener, final IBusinessObjectView pBOView,
			final IBOTransition pBoTransition, final IEntityDataRow pParentItemDataRow) {
		// Contextual information
		mDataEntryDataAccessContext = pDataAccessContext;
		mActivityTask = pIActivityTask;
		mUpdateListener = pUpdateListener;
		// Checkout parent information
		mBOView = pBOView;
		mBOTransition = pBoTransition;
		mParentDatarow = pParentItemDataRow;

		QueryCondition boCondition = null;
		// A null transition means a root checkout: the root entity, root table view and business
		// object filter are used instead of the transition's.
		if (mBOTransition == null) {
			// Without a transition it is a checkout at the resources root.
			mBOEntity = mBOView.getBusinessObject().getRootBOEntity();
			mTableView = mBOView.getRootTableView();
			if (mBOView.getBusinessObject().getFilter() != null) {
				boCondition = new QueryCondition(mBOView.getBusinessObject()
						.getFilter());
			}
		} else {
			mBOEntity = mBOTransition.getTargetBOEntity();
			mTableView = mBOView.getTableView(mBOTransition);
			if (mBOTransition.getFilter() != null) {
				boCondition = new QueryCondition(mBOTransition.getFilter());
			}
		}
		String toAddLabel = null;
		if (mBOTransition == null) {
			// The title is different depending on if we are checking out at
			// resources level or relations level.
			toAddLabel = mDataEntryDataAccessContext.getLogicalModel()
					.getLabelProvider().getLabel(mBOView, RWT.getLocale());
		} else {
			toAddLabel = mDataEntryDataAccessContext.getLogicalModel()
					.getLabelProvider()
					.getLabel(mBOTransition, RWT.getLocale());
		}
		setWindowTitle(Messages.getString("DECheckoutWizard_WindowTitle", //$NON-NLS-1$
				RWT.getLocale(), toAddLabel));

		// Pages are built here before addPages, so the source page's state is ready when the
		// starting page is computed.
		IEntity entity = mBOEntity.getEntity();

		// Create the three inner pages of the wizard
		mDECheckoutSelectSourcePage = new DECheckoutSelectSourcePage(
				mDataEntryDataAccessContext, pIActivityTask, mBOView,
				mBOTransition);

		mDECheckoutSelectPublisherPage = new DECheckoutSelectPublisherPage(
				mDataEntryDataAccessContext, entity, boCondition);

		mDECheckoutSelectRecordsPage = new DECheckoutSelectRecordsPage(
				mDataEntryDataAccessContext, mTableView, boCondition,
				getDataEntryPublisher(pIActivityTask));
	}

	/**
	 * @return associated {@link IDataEntryTaskService}
	 */
	protected IDataEntryTaskService getDataEntryTaskService() {
		return mDataEntryDataAccessContext.getDataEntryTaskService();
	}

	/**
	 * @return the publisher associated with this task
	 */
	protected IPublisher getDataEntryPublisher(IActivityTask pActivityTask) {
		return getDataEntryTaskService().getDataEntryPublisher(pActivityTask);
	}

	/**
	 * @return true if this wizard is checking out records from resource level
	 *         (root)
	 */
	public boolean isRootCheckout() {
		if (mBOTransition == null) {
			return true;
		}
		return false;
	}

	@Override
	public void addPages() {
		// Add the three inner pages of the wizard
		addPage(mDECheckoutSelectSourcePage);
		addPage(mDECheckoutSelectPublisherPage);
		addPage(mDECheckoutSelectRecordsPage);

		((WizardDialog) getContainer()).addPageChangingListener(this);

	}

	/**
	 * @return the first page of the wizard that is not skipped.
	 */
	public IWizardPage getStartingPage() {
		// The source page decides whether the publisher page is skipped, so the source selection
		// must be set before pages after it are checked.
		for (IWizardPage page : getPages()) {
			if (!shouldSkip(page)) {
				initTargetPage(page);
				return page;
			}
		}
		// All pages are skipped
		return null;
	}

	/**
	 * perform before showing page the initialization of the page
	 *
	 * @param page
	 *            The target page.
	 */
	protected void initTargetPage(final IWizardPage page) {
		// Pages are initialised just before they are shown, so the records page gets the source
		// and publisher chosen on the earlier pages.
		if (page == mDECheckoutSelectPublisherPage) {
			mDECheckoutSelectPublisherPage.initializeData();
		} else if (page == mDECheckoutSelectRecordsPage) {
			mDECheckoutSelectRecordsPage
					.setCheckoutSource(mDECheckoutSelectSourcePage
							.getCheckoutSource(),mDECheckoutSelectPublisherPage.getSelectedPublisherID());
		}
	}

	/**
	 * Returns the previous page that is not skipped.
	 */
	@Override
	public IWizardPage getPreviousPage(final IWizardPage pPage) {
		// Skipped pages are stepped over in both directions so back navigation does not land on a
		// page that forward navigation bypassed.
		IWizardPage previous = super.getPreviousPage(pPage);
		while (previous != null && shouldSkip(previous)) {
			previous = super.getPreviousPage(previous);
		}
		return previous;
	}

	/**
	 * Returns the next page that is not skipped.
	 */
	@Override
	public IWizardPage getNextPage(final IWizardPage pPage) {
		IWizardPage next = super.getNextPage(pPage);
		while (next != null && shouldSkip(next)) {
			next = super.getNextPage(next);
		}
		return next;
	}

	/**
	 * @return true if specified page should be skipped
	 */
	private boolean shouldSkip(IWizardPage pPage) {
		if (pPage == mDECheckoutSelectSourcePage) {
			return mDECheckoutSelectSourcePage.shouldSkipPage();
		} else if (pPage == mDECheckoutSelectPublisherPage) {
			// Any source but master records skips the publisher page.
			if (mDECheckoutSelectSourcePage.getCheckoutSource() != DECheckoutSource.MASTER_RECORDS) {
				// If Golden or rejects then no publisher
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.jface.dialogs.IPageChangingListener#handlePageChanging(org
	 * .eclipse.jface.dialogs.PageChangingEvent)
	 */
	@Override
	public void handlePageChanging(final PageChangingEvent pEvent) {
		initTargetPage((IWizardPage) pEvent.getTargetPage());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		long rootRowsToCheckout = mDECheckoutSelectRecordsPage
				.getRootCheckoutCount();
		// Null means no confirmation was asked yet; the callback then asks once when the running
		// count passes the warn limit.
		mWarnLimitConfirmed = null; // Reset the "confirmation done" flag
		// Only the root row count is known here; child rows reached during checkout are counted by
		// the callback, which covers the case where the roots stay under the limit.
		if (rootRowsToCheckout > CHECKOUT_WARN_LIMIT) {
			// Warn if the user wants to checkout more than
			// CHECKOUT_WARN_LIMIT records
			final Locale locale = RWT.getLocale();
			mWarnLimitConfirmed = MessageDialog
					.openConfirm(
							getShell(),
							Messages.getString(
									"DECheckoutWizard_ConfirmLargeCheckout_Title", locale),//$NON-NLS-1$
							Messages.getString(
									"DECheckoutWizard_ConfirmLargeCheckout_Message", locale,//$NON-NLS-1$
									rootRowsToCheckout,
									mDataEntryDataAccessContext
											.getLogicalModel()
											.getLabelProvider().getLabel(mBOView, locale)));
			// Declining the confirmation keeps the wizard open.
			if (!mWarnLimitConfirmed) {
				return false;
			}
		}

		final Locale locale = RWT.getLocale();
		final List<IEntityDataRow> rowsToCheckout = mDECheckoutSelectRecordsPage
				.getRowsToCheckout();
		final Shell shell = getShell();
		final IDataEntryCheckoutCallback callback = new IDataEntryCheckoutCallback() {
			private int mCheckoutCount = 0;

			public boolean newDataRowToCheckout(IDataEntryDataRow pDataEntryDataRow,
					boolean pNewDataEntryRecord, boolean pNewTransactionRecord) {
				// Counts every row offered, root and child, so 300 roots with 300 children give
				// 600 and can trip the warn limit.
				mCheckoutCount++;
				// This is a hard limit
				if (mCheckoutCount > CHECKOUT_HARD_LIMIT) {
					// The callback runs in the background runnable, so the dialog is opened on the
					// UI thread with syncExec and the callback waits for it.
					shell.getDisplay().syncExec(new Runnable() {

						@Override
						public void run() {
							MessageDialog.openError(getShell(), "Checkout error",
									"Maximum checkout size reached: Canceling checkout");

						}
					});
					return false;
				}
				// Warn after CHECKOUT_WARN_LIMIT rows checked out
				if (mWarnLimitConfirmed == null
						&& mCheckoutCount > CHECKOUT_WARN_LIMIT) {
					shell.getDisplay().syncExec(new Runnable() {

						@Override
						public void run() {
							mWarnLimitConfirmed = MessageDialog
									.openConfirm(
											getShell(),
											Messages.getString(
													"DECheckoutWizard_ConfirmLargeCheckout_Title", locale),//$NON-NLS-1$
											Messages.getString(
													"DECheckoutWizard_ConfirmLargeCheckout_Message", locale,//$NON-NLS-1$
													mCheckoutCount,
													mDataEntryDataAccessContext
															.getLogicalModel()
															.getLabelProvider()
															.getLabel(mBOView, locale)));
						}
					});
					// Set inside syncExec, which has finished before this line, so the user's
					// answer is available here.
					return mWarnLimitConfirmed;
				}
				return true;
			}
		};
		ISemRunnableWithProgress bgCheckout = new ISemRunnableWithProgress() {
			/**
			 * Effectively do the checkout in the Task datamgr
			 */
			@Override
			public void run(ISemProgressMonitor pProgressMonitor)
					throws OperationCanceledException {
				mChangeSet = getDataEntryTaskService()
						.checkout(
								mActivityTask.getTaskUUID(),
								rowsToCheckout,
								mBOView.getBusinessObject(),
								mParentDatarow,
								mBOTransition,
								callback,
								pProgressMonitor)
						.getChangeSet();
			}
		};
		try {
			// False from the runner means the checkout did not complete, so listeners are not
			// notified.
			if (!RunnableWithProgressUtil.runWithProgress(getShell(),
					bgCheckout, true)) {
				return false;
			}
			// Notify of the update
			mUpdateListener.fireDataRowUpdateEvent(mChangeSet);
			return true;
		} catch (RuntimeException e) {
			EditorUtility.handleException(getShell(), null, e);
			return false;
		}
	}

}
