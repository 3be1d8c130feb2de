/*
 * Shows a pageable, searchable table of entity data rows from a base query, so that one row or,
 * with the multi flag, several rows can be picked. Each search works on a mutable copy of the base
 * query. When the search text has content, it adds a full-text condition over the searchable
 * attributes of the query's view. It then sets the select expressions, counts the rows once and
 * resets to the first page. updateList loads the page for the current query and criteria into the
 * observable list that feeds the table, and sets two writable flags that data binding ties to the
 * enabled state of the previous and next tool items. Table selection is bound into the list
 * returned by getSelectedDataRows. Construction ends with an empty search, so rows show at once.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataPage;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.label.UIItemLabelProvider;
import com.drarara.ui.platform.data.preferences.userfilters.FullTextFilter;

import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A data row picker bounded to a query
 *
 * This composite has a search for quick filter
 * See {@link FullTextFilter}
 */
public class DataRowPicker extends Composite {

	private Text mSearchText;

	private IDataManager mDataManager;

	/**
	 * Input of the table viewer; updateList clears and refills it for every page, and the content
	 * provider follows those changes.
	 */
	private WritableList mDisplayedDataRows = new WritableList();

	private PageCriteria mCurrentPageCriteria;

	private Query mBaseQuery;

	private Query mCurrentQuery;

	/**
	 * Total count for the current search, taken once per search and reused to decide whether a
	 * next page exists.
	 */
	private long mCurrentRowCount;

	private TableViewer mTableViewer;

	/**
	 * Last page loaded; nextPage and previousPage do nothing while it is null.
	 */
	private IDataPage mCurrentDataPage;

	private DataBindingContext mDataBindingContext;

	private WritableValue mHasNextPage;

	private WritableValue mHasPreviousPage;

	/**
	 * Applied to every query that updateSearch builds.
	 */
	private List<String> mSelectExpressionsToQuery;

	/**
	 * Kept equal to the table selection by the binding made in createContent.
	 */
	private WritableList mSelectedDataRows = new WritableList();

	private boolean mMulti;

	private IDataAccessModelSecurityProvider mSecuProvider;

	protected IBuiltInMetadataRegistry mBuiltInRegistry;

	/**
	 * Constructor
	 * @param pParent
	 * @param pDataManager
	 * @param pBaseQuery
	 * @param pSelectExpressionsToQuery
	 * @param pMulti
	 * @param pSecuProvider
	 * @param pBuiltInRegistry
	 */
	public DataRowPicker(Composite pParent, IDataManager pDataManager, Query pBaseQuery,
			List<String> pSelectExpressionsToQuery, boolean pMulti, IDataAccessModelSecurityProvider pSecuProvider,
			IBuiltInMetadataRegistry pBuiltInRegistry) {
		super(pParent, SWT.NONE);

		this.mDataManager = pDataManager;
		// Made immutable so searches can never alter it; updateSearch always works on a copy.
		this.mBaseQuery = pBaseQuery.makeImmutable();
		this.mSelectExpressionsToQuery = pSelectExpressionsToQuery;
		this.mMulti = pMulti;
		this.mSecuProvider = pSecuProvider;
		this.mBuiltInRegistry = pBuiltInRegistry;

		// Called after every field is set, because it runs the first search, which needs the data
		// manager, query, select expressions and security provider.
		this.createContent(pParent);
	}

	/**
	 * Constructor
	 * @param pParent
	 * @param pDataManager
	 * @param pViewToBrowse
	 * @param pSelectExpressionsToQuery
	 * @param pMulti
	 * @param pSecuProvider
	 * @param pBuiltInRegistry
	 */
	public DataRowPicker(Composite pParent, IDataManager pDataManager, IView pViewToBrowse,
			List<String> pSelectExpressionsToQuery, boolean pMulti, IDataAccessModelSecurityProvider pSecuProvider,
			IBuiltInMetadataRegistry pBuiltInRegistry) {
		super(pParent, SWT.NONE);
		this.mDataManager = pDataManager;
		this.mSelectExpressionsToQuery = pSelectExpressionsToQuery;
		this.mMulti = pMulti;
		this.mSecuProvider = pSecuProvider;
		this.mBuiltInRegistry = pBuiltInRegistry;

		// Built directly from the view; updateSearch still copies it before adding conditions.
		this.mBaseQuery = new Query(pViewToBrowse);
		this.createContent(pParent);
	}

	private void createContent(Composite pParent) {

		this.mDataBindingContext = new DataBindingContext();

		// Three columns: search text, tool bar, and the table below spanning all three.
		setLayout(new GridLayout(3, false));

		this.mSearchText = new Text(this, SWT.BORDER);
		this.mSearchText.setMessage(Messages.getString("DataRowPicker_Search", RWT.getLocale()));
		this.mSearchText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		ToolBar rightToolBar = new ToolBar(this, SWT.FLAT | SWT.HORIZONTAL);
		rightToolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		ToolItem applySearch = new ToolItem(rightToolBar, SWT.PUSH);
		applySearch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				updateSearch(mSearchText.getText());
			}
		});
		applySearch.setImage(CommonIcons.SEARCH.getImage());

		final ToolItem itemPagePrevious = new ToolItem(rightToolBar, SWT.PUSH);
		itemPagePrevious.setImage(CommonIcons.PREVIOUSPAGE.getImage());
		itemPagePrevious.setToolTipText(Messages.getString("DataRowPicker_PreviousPage", RWT.getLocale()));
		itemPagePrevious.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				previousPage();
			}
		});

		this.mHasPreviousPage = new WritableValue();
		this.mHasPreviousPage.setValue(false);
		// Starts false, so the previous button stays disabled until a page with a previous page is
		// loaded.
		this.mDataBindingContext.bindValue(this.mHasPreviousPage, SWTObservables.observeEnabled(itemPagePrevious));

		final ToolItem itemPageNext = new ToolItem(rightToolBar, SWT.PUSH);
		itemPageNext.setImage(CommonIcons.NEXTPAGE.getImage());
		itemPageNext.setToolTipText(Messages.getString("DataRowPicker_NextPage", RWT.getLocale()));
		itemPageNext.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				nextPage();
			}
		});

		this.mHasNextPage = new WritableValue();
		this.mHasNextPage.setValue(false);
		this.mDataBindingContext.bindValue(this.mHasNextPage, SWTObservables.observeEnabled(itemPageNext));

		int style = SWT.BORDER | SWT.FULL_SELECTION;

		// Without SWT.MULTI the table allows only one selected row.
		if (this.mMulti) {
			style |= SWT.MULTI;
		}
		this.mTableViewer = new TableViewer(this, style);
		final GridData tableLayoutData = new GridData(GridData.FILL_BOTH);
		tableLayoutData.horizontalSpan = 3;
		this.mTableViewer.getTable().setLayoutData(tableLayoutData);

		this.mTableViewer.setContentProvider(new ObservableListContentProvider());
		this.mTableViewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object pElement) {
				final IEntityDataRow entityDataRow = (IEntityDataRow) pElement;
				return entityDataRow.getDisplayName();
			}

			@Override
			public Image getImage(Object pElement) {
				if (mBuiltInRegistry != null) {
					// Every row gets the same icon, the one for the base query's view; without a
					// registry no icon is shown.
					return UIItemLabelProvider.getImageForView(mBaseQuery.getView(), mBuiltInRegistry);
				}
				return null;
			}

		});
		this.mTableViewer.setInput(this.mDisplayedDataRows);
		// Post-selection is observed, so the selected list changes once the selection has settled
		// rather than on every intermediate step.
		this.mDataBindingContext.bindList(ViewersObservables.observeMultiPostSelection(this.mTableViewer),
				this.mSelectedDataRows);

		// An empty search loads the first page of the unfiltered base query.
		this.updateSearch("");

	}

	private PageCriteria getFirstPageCriteria() {
		// Every new search restarts from these criteria, so the paging position is lost when the
		// search changes.
		return new PageCriteria(0L, 20);
	}

	public void updateSearch(String pSearchText) {

		// The text is written back into the field, and the code below reads the field, so a
		// programmatic call and the visible text stay in line.
		this.mSearchText.setText(pSearchText);

		// We create a structure query
		Query query = this.mBaseQuery.makeMutableCopy();

		// Empty or blank text adds no condition, so the whole base query is listed.
		if (StringUtils.hasText(this.mSearchText.getText())) {
			// Do a search on all searchable attributes
			final List<IViewAttribute<? extends IAttribute>> searchedAttributes = FullTextFilter
					.searchedAttributes(this.mSecuProvider, query.getView());

			// The search text is bound under the name "PICKER_SEARCH_TEXT" instead of being placed
			// in the condition directly.
			final QueryCondition cond = FullTextFilter.buildCondition(searchedAttributes,
					new DefaultBindNameProvider(), "PICKER_SEARCH_TEXT", this.mSearchText.getText());
			query.appendCondition(cond);
		}

		query.setSelectExpressions(this.mSelectExpressionsToQuery);

		this.mCurrentQuery = query;
		// Retrieve row count
		this.mCurrentRowCount = this.mDataManager.getRowCount(query);
		this.mCurrentPageCriteria = this.getFirstPageCriteria();

		this.updateList();
	}

	public void nextPage() {
		if (this.mCurrentDataPage != null) {
			// The next criteria come from the page last loaded, so paging always moves relative to
			// what is displayed.
			this.mCurrentPageCriteria = this.mCurrentDataPage.getNextPageCriteria();
			this.updateList();
		}
	}

	public void previousPage() {
		if (this.mCurrentDataPage != null) {
			this.mCurrentPageCriteria = this.mCurrentDataPage.getPreviousPageCriteria();
			this.updateList();
		}
	}

	private void updateList() {
		// One data-manager fetch per page change or search.
		this.mCurrentDataPage = this.mDataManager.getDataPage(this.mCurrentQuery, this.mCurrentPageCriteria);

		this.mDisplayedDataRows.clear();
		this.mDisplayedDataRows.addAll(this.mCurrentDataPage.getRows());

		this.mHasPreviousPage.setValue(this.mCurrentDataPage.hasPreviousPage());
		// Whether a next page exists depends on the count taken at search time, not on the size of
		// this page.
		this.mHasNextPage.setValue(this.mCurrentDataPage.hasNextPage(this.mCurrentRowCount));
	}

	/**
	 * The list of selected data rows
	 * @return a list of data rows
	 */
	public List<IEntityDataRow> getSelectedDataRows() {
		// Returns the bound list itself, so its contents follow later selection changes.
		return this.mSelectedDataRows;
	}

	@Override
	public void dispose() {
		if (mDataBindingContext != null) {
			// Removes the bindings before the widgets they observe are disposed.
			mDataBindingContext.dispose();
		}
		super.dispose();
	}

	public TableViewer getTableViewer() {
		return this.mTableViewer;
	}

}
