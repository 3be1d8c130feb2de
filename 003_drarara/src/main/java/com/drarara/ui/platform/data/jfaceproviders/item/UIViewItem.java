/*
 * Shows one data view as a tree node whose children are the rows of the current page of a query,
 * and supports paging, sorting, filtering and column customization. Each constructor builds a
 * Query, restores the stored sort order and enables filters by scope through init. Fetches go
 * through the data manager into mDataPage. Each fetch is followed by a pagination-status update,
 * which fires property changes and adds or removes the move-page action nodes in their observable
 * tool lists. computeChildList then rebuilds mChilds as row items. Filter edits come back from
 * FiltersSupport to userDefinedFiltersModified, which rewrites the query condition and reloads the
 * first page.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.InvalidDataAccessResourceUsageException;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.ui.IUIFormLayout;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.mdm.runtime.model.ui.IUITableColumn;
import com.drarara.mdm.runtime.model.ui.IUITableLayout;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataPage;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.InvalidSemQLQualifiedNameException;
import com.drarara.platform.language.semql.attributes.SemQLAttrUtil;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.jfaceproviders.items.ItemEvent;
import com.drarara.ui.platform.data.DataContext;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FilterScope;
import com.drarara.ui.platform.data.widgets.query.FiltersSupport;
import com.drarara.ui.platform.data.wizards.filters.DefineFilterWizard;
import com.drarara.ui.platform.product.SessionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.TreeViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UIViewItem extends DataNavigationItem<IView, UIEntityItem, UIDataRowItem> {
  private static final Logger sLogger = LoggerFactory.getLogger(UIViewItem.class);

  /**
   * Property fired when the index of the last item in the current page change.
   */
  public static final String PROP_END_PAGE_INDEX = "endPageIndex";
  /**
   * Property fired when the index of the first item in the current page change.
   */
  public static final String PROP_START_PAGE_INDEX = "startPageIndex";
  /**
   * Property fired when the total row count change.
   */
  public static final String PROP_TOTAL_ROW_COUNT = "totalRowCount";
  /**
   * Property fired when next page exist or not.
   */
  public static final String PROP_HAS_NEXT_PAGE = "hasNextPage";
  /**
   * Property fired when previous page exist or not.
   */
  public static final String PROP_HAS_PREVIOUS_PAGE = "hasPreviousPage";

  /**
   * Property fired when the filtered state change.
   */
  public static final String PROP_FILTERED = "filtered";

  /**
   * The current page size.
   */
  private int mUsedPageSize;
  private IRuntimeLabelProvider mLabelProvider;
  private IUIFormLayout mFormLayout;
  /**
   * The single query shared by every fetch. sort, refreshCurrentPage, updateQueryCondition and
   * safeGetDataPage change its ordering, select expressions and condition in place.
   */
  private Query mQuery;
  /**
   * Null until the first fetch and again after sort. getCurrentDataPage loads the first page when
   * it is null, but nextPage and previousPage dereference it directly, so a page must already be
   * loaded before they are called.
   */
  private IDataPage mDataPage = null;
  private IDataManager mDataManager;
  /**
   * Cached pagination state. It changes only through the setters below, which fire the matching
   * PROP_ events.
   */
  private long mTotalRowCount;
  private long mStartPageIndex;
  private long mEndPageIndex;
  private boolean mHasPreviousPage;
  private boolean mHasNextPage;
  private IUIModel mUIModel;
  private List<String> mAllAttributeNames = null;
  /**
   * Handed to each row item as its navigation parent. It is null for items built by the
   * entity-item constructor.
   */
  private UIGenericNavigationItem mDataRowParent;
  private boolean mFiltered;
  // The 2 pagination actions
  private IObservableList mPreviousPageTools;
  private IObservableList mNextPageTools;
  /**
   * Null marks a root view item (see isRootViewItem). It is also used as the node for filter
   * scopes and as the parent of the move-page nodes.
   */
  private UIGenericNavigationItem mParentNodeForTool;
  private UIMovePageActionItem mPreviousPageNode;
  private UIMovePageActionItem mNextPageNode;
  private Set<TreeViewer> mTreeViewers;
  private String mTitle;
  private String mColumnsPrefKey;
  private String mSortPrefKey;
  private String mFormEditorStatusPrefKey;
  private FiltersSupport mFiltersSupport;
  /**
   * Resolves stored column names in getTableLayout. If none was set, one built over the displayed
   * view is created there on first use.
   */
  private ISemQLAttrProvider mAttributeProvider;

  public void setAttributeProvider(ISemQLAttrProvider pAttributeProvider) {
    mAttributeProvider = pAttributeProvider;
  }

  public String getSortPrefKey() {
    return mSortPrefKey;
  }

  public boolean isFiltered() {
    return mFiltered;
  }

  public FiltersSupport getFiltersSupport() {
    return mFiltersSupport;
  }

  /**
   * Root form: children start as an empty WritableList, the UI model comes from the parent's
   * parent, and the query covers the view alone. mSortPrefKey is set before init because init
   * loads the saved ordering from it.
   */
  public UIViewItem(IView pView, UIEntityItem pParent) {
    super(pView, pParent, new WritableList(), pParent.getDataAccessContext());
    mParentNodeForTool = null;
    mSortPrefKey = DataPreferenceHelper.getSortPreferenceKey(getObjectToDisplay(), getDataAccessContext());
    init(pView, pParent.getParent().getObjectToDisplay(),
        new Query(pView),
        null);
  }

  /**
   * Navigation form: the superclass gets no parent and no child list, so mChilds is first created
   * by computeChildList. The query and the sort preference key both include the node's object, so
   * ordering is stored per navigation path.
   */
  public UIViewItem(IView pView, UIGenericNavigationItem pNode) {
    super(pView, null, null, pNode.getDataAccessContext());
    mParentNodeForTool = pNode;
    mSortPrefKey = DataPreferenceHelper.getSortPreferenceKey(getObjectToDisplay(), pNode.getObjectToDisplay(),
        getDataAccessContext());
    init(pView, pNode.getParent().getUIModel(),
        new Query(pNode.getParent().getObjectToDisplay(), pNode.getObjectToDisplay()),
        pNode);
  }

  public String getFormEditorStatusPrefKey() {
    return mFormEditorStatusPrefKey;
  }

  /**
   * Order matters here. mUIModel must be set before the form layout is read, and mQuery must be
   * set before the saved ordering is applied. An empty saved ordering leaves the query's own
   * ordering untouched.
   */
  private void init(IView pView, final IUIModel pUIModel, Query pQuery, UIGenericNavigationItem pParent) {
    mColumnsPrefKey = DataPreferenceHelper.getColumnPreferenceKey(getObjectToDisplay(), getDataAccessContext());
    mFormEditorStatusPrefKey = DataPreferenceHelper.getFormEditorPreferenceKey(getObjectToDisplay(),
        getDataAccessContext());
    mUIModel = pUIModel;
    mFormLayout = mUIModel.getFormLayout(pView);
    mLabelProvider = getDataAccessContext().getBuiltInMetadataRegistry().getLabelProvider();
    mDataManager = getDataAccessContext().getDataManager();
    mQuery = pQuery;
    List<OrderByCriteria> orderBy = DataPreferenceHelper.loadSorting(mSortPrefKey);

    if (!orderBy.isEmpty()) {
      mQuery.setOrderBy(orderBy);
    }
    mDataRowParent = pParent;

    mUsedPageSize = DataPreferenceHelper.getPageSize();

    // The anonymous subclass routes every filter change back into this item, so the query
    // condition is rebuilt and the data reloaded.
    mFiltersSupport = new FiltersSupport(pView, getDataAccessContext()) {

      @Override
      protected void applyFiltersToQuery() {
        UIViewItem.this.userDefinedFiltersModified();
      }

    };
    List<AbstractFilter> filters = mFiltersSupport.getAllFilters();
    // Enables each filter whose scope applies here: root-enabled filters for a root item,
    // otherwise those enabled for the navigation node's object. init does not call
    // updateQueryCondition, so these take effect only when it runs later.
    for (AbstractFilter filter : filters) {
      FilterScope scope = filter.getScope();
      if (isRootViewItem()) {
        if (scope.isRootEnabled()) {
          mFiltersSupport.setFilterEnabled(filter.getFilterID(), true);
        }
      } else {
        if (scope.isEnabled(mParentNodeForTool.getObjectToDisplay())) {
          mFiltersSupport.setFilterEnabled(filter.getFilterID(), true);
        }
      }
    }
  }

  public IUIModel getUIModel() {
    return mUIModel;
  }

  public IDataManager getDataManager() {
    return mDataManager;
  }

  @Override
  public String getLabel(Locale pLocale) {
    // The label comes from the view's built-in view type, not from the view object itself.
    IViewType type = getDataAccessContext().getBuiltInMetadataRegistry().getViewType(mObjectToDisplay.getViewType());
    return mLabelProvider.getLabel(type, pLocale);
  }

  /**
   * Computed once from the table layout in the current locale and then cached. Later column or
   * locale changes do not alter the returned title.
   */
  public String getEditorTitle() {
    if (mTitle == null) {
      mTitle = mUIModel.getLabelProvider().getLabel(getTableLayout(), getCurrentLocale());
    }
    return mTitle;
  }

  /**
   * Reads the preference directly, so it can differ from mUsedPageSize until checkPageSize runs.
   */
  public static int getPageSize() {
    return DataPreferenceHelper.getPageSize();
  }

  /**
   * The two lists are taken as parallel: the array is sized by pQualifiedNames and filled for each
   * index of pAttrs. The names are saved as preferences and the custom layout is rebuilt from both
   * lists.
   */
  public void customizeTableColumns(List<IViewAttribute<?>> pAttrs, List<String> pQualifiedNames) {
    String[] attrNames = new String[pQualifiedNames.size()];
    for (int i = 0; i < pAttrs.size(); i++) {
      attrNames[i] = pQualifiedNames.get(i);
    }

    DataPreferenceHelper.storeColumns(mColumnsPrefKey, attrNames);
    DataContext.instance().initCustomTableLayout(mObjectToDisplay, pAttrs, pQualifiedNames);
  }

  /**
   * Resolves the columns to show. It reuses the registered custom layout only while the session
   * cache holds the column key, and discards it otherwise. It then rebuilds from stored column
   * names, falling back to the model's default layout.
   */
  public IUITableLayout getTableLayout() {
    IUITableLayout tableLayout = null;
    if (SessionContext.instance().getSessionCache().containsKey(mColumnsPrefKey)) {
      tableLayout = DataContext.instance().getCustomTableLayout(mObjectToDisplay);
    } else {
      DataContext.instance().removeCustomTableLayout(mObjectToDisplay);
    }
    if (tableLayout == null) {
      // Each stored name is parsed as a SemQL expression. It is kept only if it resolves to a view
      // attribute that the user may read. For example, stored ["A","B.C"] where "B.C" fails to
      // parse keeps only A.
      String[] colNames = DataPreferenceHelper.loadColumns(mColumnsPrefKey);
      List<IViewAttribute<?>> attrs = new ArrayList<IViewAttribute<?>>();
      List<String> qnames = new ArrayList<String>();
      if ((colNames != null) && (colNames.length > 0)) {
        for (String string : colNames) {
          if (mAttributeProvider == null) {
            mAttributeProvider = new SemQLDataAccessAttrProvider(mObjectToDisplay);
          }
          try {
            SemQLViewAttribute attr = (SemQLViewAttribute) SemQLAttrUtil
                .validateQualifiedName(mAttributeProvider, string,
                    AttributeType.EXPRESSION);
            if ((attr != null) && (attr.getViewAttribute() != null)) {
              IViewAttribute<?> viewattr = (IViewAttribute<?>) attr.getViewAttribute();
              if ((viewattr != null)
                  && (getDataAccessContext().getDataAccessSecurityProvider().isReadAuthorized(
                      attr.getViewAttribute()))) {
                attrs.add(attr.getViewAttribute());
                qnames.add(string);
              }
            }

          } catch (InvalidSemQLQualifiedNameException e) {
            // invalid stored column names are skipped
          }
        }
      }
      // Reached when nothing was stored or no stored name survived. The readable default columns
      // are used, each under its plain attribute name.
      if (attrs.isEmpty()) {
        for (IUITableColumn tableCol : mUIModel.getDefaultTableLayout(mObjectToDisplay).getTableColumns()) {
          IViewAttribute<?> viewAttribute = tableCol.getViewAttribute();
          if (getDataAccessContext().getDataAccessSecurityProvider().isReadAuthorized(viewAttribute)) {
            attrs.add(viewAttribute);
            qnames.add(viewAttribute.getName());
          }
        }
      }
      tableLayout = DataContext.instance().initCustomTableLayout(mObjectToDisplay, attrs, qnames);
    }
    return tableLayout;
  }

  /**
   * Check if the page size has changed and possibly reload the current page.
   * 
   * @param pUpdatePage
   *          <code>true</code> to reload the current page when the size has changed.
   */
  private void checkPageSize(boolean pUpdatePage) {
    // Keeps the start index, not the page number. Example: while showing rows from index 50 with
    // size 50, a preference change to 100 refetches 100 rows starting at 50.
    int currentSize = DataPreferenceHelper.getPageSize();
    if (currentSize != mUsedPageSize) {
      mUsedPageSize = currentSize;
      if (pUpdatePage && mDataPage != null) {
        long start = mDataPage.getPageCriteria().getStartIndex();
        safeGetDataPage(new PageCriteria(start, mUsedPageSize));
        updatePaginationStatus();
      }
    }
  }

  /**
   * Lazily loads the first page and its pagination status on first use.
   */
  private IDataPage getCurrentDataPage() {
    if (mDataPage == null) {
      safeGetDataPage(new PageCriteria(0L, mUsedPageSize));
      updatePaginationStatus();
    }
    return mDataPage;
  }

  /**
   * The page size is checked first so the current page is resized before stepping. The next
   * criteria and the query come from the loaded page itself, and the fetch is not wrapped in
   * safeGetDataPage, so query errors reach the caller.
   */
  public void nextPage() {
    checkPageSize(true);
    mDataPage = mDataManager.getDataPage(mDataPage.getQuery(), mDataPage.getNextPageCriteria());
    updatePaginationStatus(true);
    computeChildList();
  }

  public void previousPage() {
    checkPageSize(true);
    mDataPage = mDataManager.getDataPage(mDataPage.getQuery(), mDataPage.getPreviousPageCriteria());
    updatePaginationStatus(false);
    computeChildList();
  }

  /**
   * Dropping the page makes computeChildList fetch the first page again, using the new ordering.
   * The ordering is not saved to preferences here.
   */
  public void sort(List<OrderByCriteria> pOrderByClause) {
    mDataPage = null;
    mQuery.setOrderBy(pOrderByClause);
    computeChildList();
  }

  /**
   * Update all pagination status.
   * 
   * @param pNext
   *          <code>true</code> if the call is for next or <code>false</code> for previous.
   */
  private void updatePaginationStatus(boolean pNext) {
    setPaginationLabel();
    if (pNext) {
      setTotalRowCount(mDataManager.getRowCount(mQuery));
      setHasNextPage(mDataPage.hasNextPage(mTotalRowCount));
      setHasPreviousPage(true);
    } else {
      setHasPreviousPage(mDataPage.hasPreviousPage());
      setHasNextPage(true);

    }
    updateActionLabel();
  }

  /**
   * The indexes are 1-based and inclusive. Example: a page starting at index 20 with 10 rows gives
   * 21 to 30. An empty page gives 0 and 0.
   */
  private void setPaginationLabel() {
    long startIndex = 0;
    long endIndex = 0;
    int rowSize = mDataPage.getRows().size();

    if (rowSize != 0) {
      startIndex = mDataPage.getPageCriteria().getStartIndex() + 1L;
      endIndex = startIndex + rowSize - 1L;
    }
    setStartPageIndex(startIndex);
    setEndPageIndex(endIndex);
  }

  /**
   * Update all pagination status.
   */
  private void updatePaginationStatus() {
    setPaginationLabel();
    setTotalRowCount(mDataManager.getRowCount(mQuery));
    setHasNextPage(mDataPage.hasNextPage(mTotalRowCount));
    setHasPreviousPage(mDataPage.hasPreviousPage());
    updateActionLabel();
  }

  /**
   * The list is cleared and the whole page is added in one call, so observers see one bulk change.
   * Each row is cast to IEntityDataRow, so the data manager must return entity rows.
   */
  public void computeChildList() {
    if (mChilds == null) {
      mChilds = new WritableList();
    } else {
      mChilds.clear();
    }

    List<IDataRow> rows = getCurrentDataPage().getRows();
    List<UIDataRowItem> currentPageRows = new ArrayList<UIDataRowItem>(rows.size());

    for (int i = 0; i < rows.size(); i++) {
      currentPageRows.add(new UIDataRowItem((IEntityDataRow) rows.get(i), mDataRowParent, this, true));
    }

    mChilds.addAll(currentPageRows);
  }

  /**
   * Always returns to the first page. checkPageSize(false) only updates the size, because the page
   * is reloaded right after anyway.
   */
  public void refresh() {
    checkPageSize(false);
    safeGetDataPage(new PageCriteria(0L, mUsedPageSize));
    updatePaginationStatus();
    computeChildList();
  }

  /**
   * The select expressions and the filter condition are set before the fetch. The current page's
   * criteria are reused, or the first page is loaded when nothing is loaded yet.
   */
  public void refreshCurrentPage(List<String> pCols) {
    checkPageSize(true);
    mQuery.setSelectExpressions(pCols);
    updateQueryCondition();
    if (mDataPage == null) {
      safeGetDataPage(new PageCriteria(0L, mUsedPageSize));
    } else {
      safeGetDataPage(mDataPage.getPageCriteria());
    }
    updatePaginationStatus();
    computeChildList();
  }

  /**
   * On an invalid query, enabled filters and ordering are cleared and the condition is rebuilt,
   * which also resets the filtered flag. The fetch is then retried once, unguarded, so a second
   * failure propagates. The warning is shown only after the retry succeeds.
   */
  private void safeGetDataPage(PageCriteria pPageCriteria) {
    try {
      mDataPage = mDataManager.getDataPage(mQuery, pPageCriteria);
    } catch (InvalidDataAccessResourceUsageException ex) {
      // remove ordering and enabled filters as one of them might be the cause of the invalid query
      mFiltersSupport.clearEnabledFilters();
      mQuery.setOrderBy(Collections.EMPTY_LIST);
      updateQueryCondition();
      mDataPage = mDataManager.getDataPage(mQuery, pPageCriteria); // can't handle any more the problem here !
      sLogger.warn("Invalid SemQL query", ex);
      Policy.getStatusHandler()
          .show(
              new Status(IStatus.WARNING, "com.drarara.ui.platform.data",
          "The order by and mSearchFilter customizations have been removed because one of them lead to invalid query",
                  ex),
              "Invalid customizations");
    }
  }

  public Query getQuery() {
    return mQuery;
  }

  public long getTotalRowCount() {
    return mTotalRowCount;
  }

  /**
   * Each setter stores the new value and then fires its PROP_ event with the old and new values.
   */
  public void setTotalRowCount(long pTotalRowCount) {
    long oldTotal = mTotalRowCount;
    mTotalRowCount = pTotalRowCount;
    mPropertyChangeSupport.firePropertyChange(PROP_TOTAL_ROW_COUNT, Long.valueOf(oldTotal), Long.valueOf(pTotalRowCount));
  }

  public long getStartPageIndex() {
    return mStartPageIndex;
  }

  public void setStartPageIndex(long pStartPageIndex) {
    long old = mStartPageIndex;
    mStartPageIndex = pStartPageIndex;
    mPropertyChangeSupport.firePropertyChange(PROP_START_PAGE_INDEX, Long.valueOf(old), Long.valueOf(pStartPageIndex));
  }

  public long getEndPageIndex() {
    return mEndPageIndex;
  }

  public void setEndPageIndex(long pEndPageIndex) {
    long old = mEndPageIndex;
    mEndPageIndex = pEndPageIndex;
    mPropertyChangeSupport.firePropertyChange(PROP_END_PAGE_INDEX, Long.valueOf(old), Long.valueOf(pEndPageIndex));
  }

  /**
   * The move-page node is kept in the tool list only while a previous page exists, so a tree bound
   * to the list shows the action only when it applies. Nothing is touched until
   * getPreviousPageTools has created the list.
   */
  public void setHasPreviousPage(boolean pHasPreviousPage) {
    boolean old = mHasPreviousPage;
    mHasPreviousPage = pHasPreviousPage;
    if (mPreviousPageTools != null) {
      if (pHasPreviousPage && mPreviousPageTools.isEmpty()) {
        mPreviousPageTools.add(mPreviousPageNode);
      } else if (!pHasPreviousPage && !mPreviousPageTools.isEmpty()) {
        mPreviousPageTools.remove(mPreviousPageNode);
      }
    }
    mPropertyChangeSupport.firePropertyChange(PROP_HAS_PREVIOUS_PAGE,
        old, mHasPreviousPage);
  }

  public boolean isHasNextPage() {
    return mHasNextPage;
  }

  /**
   * Same rule as for the previous page: the node is added when a next page exists and the list is
   * empty, and removed when none exists.
   */
  public void setHasNextPage(boolean pHasNextPage) {
    boolean old = mHasNextPage;
    mHasNextPage = pHasNextPage;
    if (mNextPageTools != null) {
      if (pHasNextPage && mNextPageTools.isEmpty()) {
        mNextPageTools.add(mNextPageNode);
      }

      if (pHasNextPage && mNextPageTools.isEmpty()) {
        mNextPageTools.add(mNextPageNode);
      } else if (!pHasNextPage && !mNextPageTools.isEmpty()) {
        mNextPageTools.remove(mNextPageNode);
      }
    }
    mPropertyChangeSupport.firePropertyChange(PROP_HAS_NEXT_PAGE, old, mHasNextPage);
  }

  public boolean isHasPreviousPage() {
    return mHasPreviousPage;
  }

  public IUIFormLayout getFormLayout() {
    return mFormLayout;
  }

  /**
   * Computed on first call and then cached for the lifetime of the item.
   */
  public List<String> getAllAttributeNames() {
    if (mAllAttributeNames == null) {
      mAllAttributeNames = getAllAttributeNames(mObjectToDisplay, getDataAccessContext());
    }

    return mAllAttributeNames;
  }

  /**
   * Keeps only the attributes that the security provider reports as readable, in the order the
   * provider returns them.
   */
  public static List<String> getAllAttributeNames(IView pView, IDataAccessContext pContext) {
    List<IViewAttribute<? extends IAttribute>> attrs = pView.getAttributes();
    List<String> allAttributeNames = new ArrayList<String>(attrs.size());
    for (IViewAttribute<?> viewAttribute : pContext.getDataAccessSecurityProvider().getReadableAttributes(attrs)) {
      allAttributeNames.add(viewAttribute.getName());
    }
    return allAttributeNames;
  }

  /**
   * Disposes the child list and any tool lists that were created.
   */
  @Override
  protected void finalize() throws Throwable {
    ((IObservableList) mChilds).dispose();
    if (mNextPageTools != null) {
      mNextPageTools.dispose();
    }

    if (mPreviousPageTools != null) {
      mPreviousPageTools.dispose();
    }
  }

  /**
   * Sets the filtered flag from whether any filter is enabled, then rewrites the query condition.
   * The boolean result decides whether userDefinedFiltersModified reloads the data.
   */
  boolean updateQueryCondition() {

    setFiltered(!mFiltersSupport.getEnabledFilterIDs().isEmpty());

    return DefineFilterWizard.updateQueryCondition(getQuery(),
        mFiltersSupport.getAllFilters(),
        mFiltersSupport.getEnabledFilterIDs(), null);

  }

  private boolean isRootViewItem() {
    if (mParentNodeForTool == null) {
      return true;
    }
    return false;
  }

  /**
   * Fires PROP_FILTERED only on an actual change.
   */
  private void setFiltered(boolean pFiltered) {
    if (mFiltered != pFiltered) {
      boolean old = mFiltered;
      mFiltered = pFiltered;
      mPropertyChangeSupport.firePropertyChange(PROP_FILTERED, old, mFiltered);
    }
  }

  /**
   * A successful condition update reloads from the first page, because the filtered result can
   * hold a different number of rows.
   */
  public void userDefinedFiltersModified() {
    if (updateQueryCondition()) {
      refresh();
    }
  }

  /**
   * The list and its move-page node are created together, so setHasPreviousPage can add the node
   * as soon as the list exists. The list starts empty until the next pagination update.
   */
  public IObservableList getPreviousPageTools() {
    if (mPreviousPageTools == null) {
      mPreviousPageTools = new WritableList();
      mPreviousPageNode = new UIMovePageActionItem(this, ItemEvent.SINGLE_PREVIOUS_PAGE, mParentNodeForTool);
    }

    return mPreviousPageTools;
  }

  /**
   * Mirrors getPreviousPageTools for the next-page action.
   */
  public IObservableList getNextPageTools() {
    if (mNextPageTools == null) {
      mNextPageTools = new WritableList();
      mNextPageNode = new UIMovePageActionItem(this, ItemEvent.SINGLE_NEXT_PAGE, mParentNodeForTool);
    }
    return mNextPageTools;
  }

  /**
   * A set is used, so a viewer registered twice is still updated only once.
   */
  public void addDisplayingTree(TreeViewer pViewer) {
    if (mTreeViewers == null) {
      mTreeViewers = new HashSet<TreeViewer>();
    }
    mTreeViewers.add(pViewer);

  }

  /**
   * Asks every registered viewer to redraw the move-page nodes whose direction is currently
   * available, so their labels match the new page state.
   */
  private void updateActionLabel() {

    if (isHasNextPage() && mTreeViewers != null) {
      for (TreeViewer viewer : mTreeViewers) {
        viewer.update(mNextPageNode, null);
      }
    }

    if (isHasPreviousPage() && mTreeViewers != null) {
      for (TreeViewer viewer : mTreeViewers) {
        viewer.update(mPreviousPageNode, null);
      }
    }
  }

  /**
   * May return null, unlike the private getCurrentDataPage, which loads a page on demand.
   */
  public IDataPage getDataPage() {
    return mDataPage;
  }

}
