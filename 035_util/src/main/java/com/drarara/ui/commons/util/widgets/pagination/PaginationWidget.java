/*
 * Shows a one-row pagination bar with a label for the current record range, a count area that
 * offers a compute link while the total is unknown, and previous/next buttons plus an optional
 * refresh button. After setPaginatedDataProvider, the enabled state of the buttons is bound to the
 * provider's previous/next observables. Value listeners on the provider's index, filtered and
 * count observables redraw the texts whenever the provider changes them. Button clicks and the
 * compute link call back into the provider, whose resulting changes flow back through those
 * listeners. Replacing the provider or disposing the widget removes the bindings and listeners
 * from the old provider.
 */
package com.drarara.ui.commons.util.widgets.pagination;

import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class PaginationWidget extends Composite {

	/**
	 * Owns the two enabled-state bindings, so disposing it in dispose releases them.
	 */
	private DataBindingContext mDataBindingContext = new DataBindingContext();;

	private Label mPagesLabel;
	/**
	 * One listener is shared by the first index, last index and filtered observables, so a change
	 * to any of them rebuilds the whole range text.
	 */
	private IValueChangeListener mPaginationLabelChangeListener;

	/**
	 * Stays null until setPaginatedDataProvider is given a provider.
	 */
	private IPaginatedDataProvider mPaginatedDataProvider;

	private ToolItem mPreviousPageToolItem;

	private ToolItem mNextPageToolItem;

	private Binding mPreviousPageBinding;

	private Binding mNextPageBinding;

	private CountComposite mCountComposite;

	private IValueChangeListener mCountChangeListener;

	private ToolBar mRightToolBar;

	private IRefreshable refreshable;

	public PaginationWidget(Composite pParent) {
		this(pParent, null);
	}

	public PaginationWidget(Composite pParent, IRefreshable refreshable) {
		super(pParent, SWT.NONE);
		// Must be assigned before createContent, which reads it to decide whether to add the
		// separator and refresh button.
		this.refreshable = refreshable;
		createContent();
	}
	
	
	//Subclass for the total record count area with the compute link.
	private static abstract class CountComposite extends Composite {
		
		/**
		 * Only one of the label and the link is visible at a time: the link while the count is
		 * unknown, and the label once a count is known.
		 */
		private Label mCountLabel;
		private Hyperlink mComputeCountLink;
		
		CountComposite(Composite pParent) {
			super(pParent, SWT.NO_FOCUS);
			GridLayoutFactory.fillDefaults().numColumns(1).spacing(0, 0).applyTo(this);
			mCountLabel = new Label(this, SWT.NONE);
			mComputeCountLink = new Hyperlink(this, SWT.NONE);
			// The link takes the label's color so that the two look alike when they are swapped.
			mComputeCountLink.setForeground(mCountLabel.getForeground());
			mComputeCountLink.addHyperlinkListener(new HyperlinkAdapter() {
				public void linkActivated(HyperlinkEvent pE) {
					computeClicked();
				};
			});
			mComputeCountLink.setToolTipText(Messages.getString("PaginationWidget_CountTooltip", RWT.getLocale()));
			// Starts in the unknown-count state, with the link showing.
			showLink(true);
		}
		
		
		/**
		 * Excludes the hidden control from the grid layout as well as hiding it, so it takes no
		 * space: showLink(true) hides and excludes the label and shows the link. The relayout at
		 * the end applies the exclude flags.
		 */
		private void showLink(boolean showLink) {
			GridDataFactory labelGDFactory = GridDataFactory.fillDefaults().indent(0, 2);
			GridDataFactory linkGDFactory = GridDataFactory.fillDefaults();
			labelGDFactory.exclude(showLink);
			mCountLabel.setVisible(!showLink);
			
			linkGDFactory.exclude(!showLink);
			mComputeCountLink.setVisible(showLink);
			
			linkGDFactory.applyTo(mComputeCountLink);
			labelGDFactory.applyTo(mCountLabel);
			layout(true, true);
		}
		
		public void setCustomVariant(String pVariant) {
			setData("org.eclipse.rap.rwt.customVariant", pVariant);
			mCountLabel.setData("org.eclipse.rap.rwt.customVariant", pVariant);
			// The variant may change the label's foreground, so the link copies the color again.
			mComputeCountLink.setForeground(mCountLabel.getForeground());
			
		}
		
		protected abstract void computeClicked();

		/**
		 * Both controls receive the same text so that whichever is visible is current: -1 shows
		 * the link with the unknown-count text, and 250 shows the label with the count.
		 */
		public void setRecordCount(long pRecordCount) {
			mComputeCountLink.setText(PaginationLabelUtil.getCountLabel(pRecordCount, RWT.getLocale()));
			mCountLabel.setText(PaginationLabelUtil.getCountLabel(pRecordCount, RWT.getLocale()));
			showLink(pRecordCount==IPaginatedDataProvider.UNKNOWN_COUNT);
			//Refresh layout on the parent of the viewer
			this.getParent().getParent().layout(true,true);
		}
	}
	
	
	/**
	 * Passes the RAP custom variant key to this composite and its children so that theming reaches
	 * each of them.
	 */
	public void setCustomVariant(String pVariant) {
		setData("org.eclipse.rap.rwt.customVariant", pVariant);	
		mPagesLabel.setData("org.eclipse.rap.rwt.customVariant", pVariant);
		mCountComposite.setCustomVariant(pVariant);
		mRightToolBar.setData("org.eclipse.rap.rwt.customVariant", pVariant);
	}

	private void createContent() {
		// Three columns: range label, count area, toolbar.
		setLayout(LayoutUtil.createCompactGridLayout(3));
		{
			mPagesLabel = new Label(this, SWT.NONE);
			GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).indent(0, 4).applyTo(mPagesLabel);
			// Reads the provider field when the event fires, so it always follows whichever
			// provider is currently set.
			mPaginationLabelChangeListener = new IValueChangeListener() {

				@Override
				public void handleValueChange(ValueChangeEvent pEvent) {
					updatePaginationText(mPaginatedDataProvider);

				}
			};
		}
		{
			// The compute link asks the provider to count; in the abstract provider this forces
			// countRecords even in manual mode, and the new count comes back here through
			// mCountChangeListener.
			mCountComposite = new CountComposite(this) {
				@Override
				protected void computeClicked() {
					if (mPaginatedDataProvider != null) {
						mPaginatedDataProvider.refreshCount();
					}
				}
			};
			GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).indent(0, 2).applyTo(mCountComposite);
			mCountChangeListener = new IValueChangeListener() {
				@Override
				public void handleValueChange(ValueChangeEvent pEvent) {
					updateRecordCount(mPaginatedDataProvider);
				}
			};
		}
		{
			mRightToolBar = new ToolBar(this, SWT.FLAT | SWT.HORIZONTAL);
			GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(mRightToolBar);
			{
				{
					mPreviousPageToolItem = new ToolItem(mRightToolBar, SWT.PUSH);
					mPreviousPageToolItem.setImage(CommonIcons.PREVIOUSPAGE.getImage());
					mPreviousPageToolItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent pE) {
							mPaginatedDataProvider.previousPage();
						}
					});
				}
				{
					mNextPageToolItem = new ToolItem(mRightToolBar, SWT.PUSH);
					mNextPageToolItem.setImage(CommonIcons.NEXTPAGE.getImage());
					mNextPageToolItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent pE) {
							mPaginatedDataProvider.nextPage();
						}
					});

				}
			}
			if (refreshable != null) {
				new ToolItem(mRightToolBar, SWT.SEPARATOR);
			
				{
					ToolItem refresh = new ToolItem(mRightToolBar, SWT.PUSH);
					refresh.setImage(CommonIcons.REFRESH.getImage());
					refresh.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent pE) {
							PaginationWidget.this.refreshable.refresh();
						}
					});
				}				
			}
		}

	}
	

	/**
	 * Unboxes the provider's index and filtered values. With no provider, the label shows the
	 * empty range as the single number 0.
	 */
	protected void updatePaginationText(IPaginatedDataProvider pPaginatedDataProvider) {
		if (pPaginatedDataProvider != null) {
			updatePaginationText(
					((Long) mPaginatedDataProvider.getFirstElementIndexObservable().getValue()).longValue(),
					((Long) mPaginatedDataProvider.getLastElementIndexObservable().getValue()).longValue(),
					((Boolean) mPaginatedDataProvider.getFilteredObservable().getValue()).booleanValue());
		} else {
			updatePaginationText(0, 0, false);
		}

	}

	protected void updateRecordCount(IPaginatedDataProvider pPaginatedDataProvider) {
		long recordCount;
		// No provider is treated as an unknown count, so the compute link is shown.
		if (pPaginatedDataProvider==null) {
			recordCount=IPaginatedDataProvider.UNKNOWN_COUNT;
		} else {
			recordCount = pPaginatedDataProvider.getRecordCount();
		}
		mCountComposite.setRecordCount(recordCount);

	}

	protected void updatePaginationText(long startIndex, long endIndex, boolean filtered) {
		// Skips the update once the label has been disposed.
		if (!mPagesLabel.isDisposed()) {
			String realPaginationLabel = PaginationLabelUtil.getPageMessage(RWT.getLocale(), startIndex, endIndex,
					filtered);
			mPagesLabel.setText(realPaginationLabel);
			layout(true, true);
		}
	}

	/**
	 * Detaches from the previous provider first so that it no longer drives this widget, then
	 * binds to the new one; passing null just resets the display to 0 and the unknown count.
	 */
	public void setPaginatedDataProvider(IPaginatedDataProvider pDataProvider) {
		if (mPaginatedDataProvider != null) {
			unregisterListeners();
		}
		mPaginatedDataProvider = pDataProvider;
		if (mPaginatedDataProvider != null) {
			// The bindings keep the enabled state of the toolbar items in sync with the provider's
			// previous/next flags, which the provider recomputes after each data query.
			mPreviousPageBinding = mDataBindingContext.bindValue(
					(IObservableValue) SWTObservables.observeEnabled(mPreviousPageToolItem), mPaginatedDataProvider
							.getPreviousPageObservable());
			mNextPageBinding = mDataBindingContext.bindValue((IObservableValue) SWTObservables.observeEnabled(mNextPageToolItem),
					mPaginatedDataProvider.getNextPageObservable());
			mPaginatedDataProvider.getFirstElementIndexObservable().addValueChangeListener(
					mPaginationLabelChangeListener);

			mPaginatedDataProvider.getLastElementIndexObservable().addValueChangeListener(
					mPaginationLabelChangeListener);

			mPaginatedDataProvider.getFilteredObservable().addValueChangeListener(mPaginationLabelChangeListener);

			mPaginatedDataProvider.getRecordCountObservable().addValueChangeListener(mCountChangeListener);
		}

		// The listeners fire only on later changes, so the current values are pushed once by hand
		// here.
		updateRecordCount(mPaginatedDataProvider);
		updatePaginationText(mPaginatedDataProvider);

	}

	/**
	 * Expects a non-null provider; both callers check for this first.
	 */
	protected void unregisterListeners() {
		if (mPreviousPageBinding != null) {
			mPreviousPageBinding.dispose();
			mPreviousPageBinding = null;
		}
		if (mNextPageBinding != null) {
			mNextPageBinding.dispose();
			mNextPageBinding = null;
		}

		mPaginatedDataProvider.getRecordCountObservable().removeValueChangeListener(mCountChangeListener);

		mPaginatedDataProvider.getFirstElementIndexObservable().removeValueChangeListener(
				mPaginationLabelChangeListener);

		mPaginatedDataProvider
				.getLastElementIndexObservable().removeValueChangeListener(mPaginationLabelChangeListener);

		mPaginatedDataProvider
				.getFilteredObservable().removeValueChangeListener(mPaginationLabelChangeListener);

	}

	@Override
	public void dispose() {
		// Once the binding context is disposed, the listeners are taken off the provider so that
		// it no longer refers to this widget.
		super.dispose();
		if (mDataBindingContext != null)
			mDataBindingContext.dispose();
		if (mPaginatedDataProvider != null)
			unregisterListeners();

	}
}
