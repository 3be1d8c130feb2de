/*
 * Builds a paginated viewer with configurable columns: a composite with a toolbar row above a
 * table viewer whose columns come from IViewerColumnDef lists and whose rows are the current page
 * of an IPaginatedDataProvider. The viewer exists only after createContent; column lists set
 * earlier are kept in mCurrentColumns and applied when the viewer is built. Column changes,
 * whether set directly or picked through the column chooser button, go through setColumns, which
 * updates the viewer through a ColumnUpdateManager and notifies subclasses. Each change of the
 * page record list resets the viewer input while keeping the selection and tree expansion.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.ActionToolbarViewer;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.commons.util.widgets.pagination.IPaginatedDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ColumnViewerWithDynColAndPagination {

  /**
   * Snapshot taken before new records are set and restored after; expandedTreePaths stays null for
   * viewers that are not trees.
   */
  public class ViewerStatus {
    public TreePath[] expandedTreePaths;
    public ISelection selection;
  }

  /**
   * Column definitions last requested; starts empty and is kept even before the viewer exists, so
   * createColumnViewerComposite can apply it.
   */
  private List<? extends IViewerColumnDef> mCurrentColumns = Collections.emptyList();

  private IPaginatedDataProvider mPaginatedDataProvider;
  private Composite mMainComposite;
  private DataBindingContext mDataBindingContext;
  private IWidgetToolkit mToolkit;

  /**
   * Shared by the column manager, which registers each new column with it, and by the autofit item
   * on the toolbar.
   */
  protected ColumnAutofitManager mAutofitManager = new ColumnAutofitManager();
  private ColumnUpdateManager<IViewerColumnDef> mColumnManager;
  private ColumnViewer mColumnViewer;
  protected IViewerColumnDefChooser mColumnChooser;
  private IListChangeListener mRecordsChangeListener;
  private IViewerColumnFactory mViewerColumnFactory;
  /**
   * When true, the viewer height is sized to the page's rows instead of the parent's client area;
   * see setViewerLayoutData.
   */
  private boolean mPack;
  /**
   * Read only when the table is created, so changing it afterwards does not change an existing
   * table.
   */
  private boolean mMultiSelection = true;

  private boolean mWithBackround = true;

  public ColumnViewerWithDynColAndPagination(IPaginatedDataProvider pDataProvider) {
    mToolkit = NoFormWidgetToolkit.instance();
    mPaginatedDataProvider = pDataProvider;
  }

  protected IWidgetToolkit getToolkit() {
    return mToolkit;
  }

  public void setToolkit(IWidgetToolkit pToolkit) {
    mToolkit = pToolkit;
  }

  public void setWithBackground(boolean pWithBackround) {
    mWithBackround = pWithBackround;
  }

  public Control createContent(Composite pParent) {
    ActionToolbarViewer tv = new ActionToolbarViewer(getToolkit());
    if (!mWithBackround) {
      tv.setCustomVariant(null);
    }
    final Control ctrl = doCreateContent(pParent, tv);
    tv.enabelRightToolbar(mPaginatedDataProvider, null);
    return ctrl;
  }

  protected final Control doCreateContent(Composite pParent,
      ActionToolbarViewer pToolbarViewer) {
    // Created first because initLeftToolbarContributions below passes it to the autofit item.
    mDataBindingContext = new DataBindingContext();
    mMainComposite = getToolkit().createComposite(pParent);
    final GridLayout mainCompositeLayout = LayoutUtil.createCompactGridLayout(1);
    mainCompositeLayout.verticalSpacing = 0;
    mMainComposite.setLayout(mainCompositeLayout);

    final Composite tbComposite = pToolbarViewer.createToolbarComposite(mMainComposite);
    // The toolbar row spans the full width with a 40 pixel height hint, while the viewer composite
    // below grabs all remaining space.
    GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER)
      .hint(SWT.DEFAULT, 40).applyTo(tbComposite);
    initLeftToolbarContributions(pToolbarViewer.getLayoutToolbarManager());
    pToolbarViewer.getLayoutToolbarManager().update(false);

    final Composite columnViewerComposite = createColumnViewerComposite(mMainComposite);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(columnViewerComposite);
    return mMainComposite;
  }

  private Composite createColumnViewerComposite(Composite pMainComposite) {
    final Composite tableComposite = getToolkit().createComposite(pMainComposite);
    tableComposite.setLayout(LayoutUtil.createCompactGridLayout(1));

    // The autofit manager is tied to the viewer before any column is registered with it, and the
    // columns exist before the content provider and input are set.
    mColumnViewer = doCreateColumnViewer(tableComposite);
    mAutofitManager.initViewer(mColumnViewer);
    setViewerLayoutData();

    Locale locale = RWT.getLocale();
    mColumnManager = new ViewerColDefManager(mColumnViewer, mAutofitManager, locale,
      mViewerColumnFactory);
    // Applies any columns requested before the viewer existed; the true flag refreshes the viewer
    // if any were added.
    mColumnManager.updateColumns(mCurrentColumns, true);

    mColumnViewer.setContentProvider(doCreateContentProvider());
    doSetInput();
    ColumnViewerToolTipSupport.enableFor(mColumnViewer);
    return tableComposite;
  }

  protected void doSetInput() {
    // Input is set only from this listener, each time the provider's page record list changes;
    // selection and tree expansion are captured before setInput and restored after it.
    mRecordsChangeListener = new IListChangeListener() {

      @Override
      public void handleListChange(ListChangeEvent pEvent) {
        ViewerStatus state = beforeChangeRecords();
        mColumnViewer.setInput(mPaginatedDataProvider.getObservablePageRecords());
        afterChangeRecords(state);
      }

    };
    mPaginatedDataProvider.getObservablePageRecords()
      .addListChangeListener(mRecordsChangeListener);
  }

  private void setViewerLayoutData() {
    final Composite tableComposite = mColumnViewer.getControl().getParent();
    // The width hint takes the parent's client area width at the moment this runs.
    final Rectangle clientArea = tableComposite.getClientArea();
    GridData viewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    viewerLayoutData.widthHint = clientArea.width;
    if (mPack) {
      // Packed height fits one row more than the page size: with an item height of 20 and a page
      // size of 10, the hint is 20 * 11 = 220.
      viewerLayoutData.heightHint = ColumnViewerUtil.getItemHeight(mColumnViewer)
        * (mPaginatedDataProvider.getPageSize() + 1);
    } else {
      viewerLayoutData.heightHint = clientArea.height;
    }
    mColumnViewer.getControl().setLayoutData(viewerLayoutData);
  }

  /**
   * Before createContent only the flag is stored; afterwards the layout data is recomputed and the
   * parent is laid out again, so the new height applies.
   */
  public void setPack(boolean pPack) {
    mPack = pPack;
    if (mColumnViewer != null) {
      setViewerLayoutData();
      mColumnViewer.getControl().getParent().layout(true);
    }
  }

  public void setViewerColumnFactory(IViewerColumnFactory pViewerColumnFactory) {
    mViewerColumnFactory = pViewerColumnFactory;
  }

  public IViewerColumnFactory getViewerColumnConfigurer() {
    return mViewerColumnFactory;
  }

  protected IContentProvider doCreateContentProvider() {
    return ArrayContentProvider.getInstance();
  }

  protected ViewerStatus beforeChangeRecords() {
    ViewerStatus viewerStatus = new ViewerStatus();
    if (mColumnViewer instanceof TreeViewer) {
      viewerStatus.expandedTreePaths = ((TreeViewer)mColumnViewer).getExpandedTreePaths();
    }
    viewerStatus.selection = mColumnViewer.getSelection();
    return viewerStatus;
  }

  protected void afterChangeRecords(ViewerStatus pStatusToRestore) {
    // A null status is replaced by an empty one, so tree expansion is skipped and the selection
    // passed on is null.
    ViewerStatus viewerStatus = pStatusToRestore != null ? pStatusToRestore : new ViewerStatus();
    if (mColumnViewer instanceof TreeViewer
      && viewerStatus.expandedTreePaths != null) {
      ((TreeViewer)mColumnViewer).setExpandedTreePaths(viewerStatus.expandedTreePaths);
    }
    mColumnViewer.setSelection(viewerStatus.selection);
  }

  protected ColumnViewer doCreateColumnViewer(Composite pTableComposite) {
    // The selection mode is fixed here from mMultiSelection when the table is built.
    int style = SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
    if (mMultiSelection) {
      style |= SWT.MULTI;
    }
    Table table = getToolkit().createTable(pTableComposite, style);
    table.setLinesVisible(true);
    table.setHeaderVisible(true);
    TableViewer tv = new TableViewer(table);
    return tv;
  }

  public void setMultiSelection(boolean pMultiSelection) {
    mMultiSelection = pMultiSelection;
  }

  public boolean isMultiSelection() {
    return mMultiSelection;
  }

  /**
   * Stores the list even when no viewer exists yet and then returns false; otherwise returns
   * whether ColumnUpdateManager disposed or created any column, without refreshing the viewer.
   */
  protected final boolean updateViewerColumns(
      List<? extends IViewerColumnDef> pColumns) {
    mCurrentColumns = pColumns;
    if (mColumnManager != null) {
      return mColumnManager.updateColumns(mCurrentColumns, false);
    }
    return false;
  }

  protected final IContributionItem createColumnChooserContribution() {

    ContributionItem columnChooserContributionItem = new ContributionItem() {

      @Override
      public void fill(ToolBar pParent, int pIndex) {
        ToolItem itemColChooser = new ToolItem(pParent, SWT.PUSH);
        itemColChooser.setImage(CommonIcons.COLUMNCHOOSER.getImage());
        itemColChooser.setToolTipText(Messages.getString("ColumnViewerWithToolbar_ChooseColumn", RWT.getLocale()));
        itemColChooser.addSelectionListener(new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent pE) {
            // The chooser receives the current list; a null result leaves the columns unchanged.
            List<? extends IViewerColumnDef> newColumns =
              mColumnChooser.chooseColumns(mCurrentColumns);
            if (newColumns != null) {
              setColumns(newColumns);
            }
          }
        });
      }

    };
    // Visibility is decided once, from whether a chooser is set when the item is created; the
    // chooser itself is read only at click time.
    columnChooserContributionItem.setVisible(mColumnChooser != null);
    return columnChooserContributionItem;
  }

  /**
   * Hook called by setColumns with the new list whenever it differs from the previous one by
   * equals; it does nothing here.
   */
  protected void columnsUpdated(List<? extends IViewerColumnDef> newColumns) {

  }

  public IViewerColumnDefChooser getColumnChooser() {
    return mColumnChooser;
  }

  public final void setColumns(List<? extends IViewerColumnDef> newColumns) {
    // Copies the current list before updateViewerColumns replaces it, so the comparison below sees
    // the old columns.
    List<? extends IViewerColumnDef> oldColumns = new ArrayList<IViewerColumnDef>(getCurrentColumns());
    if (updateViewerColumns(newColumns)) {
      // Subclasses adjust the content provider first, then the refresh runs here because
      // updateColumns was called without one. Example: going from [A, B] to [A, C] disposes B,
      // creates C, returns true and triggers this refresh.
      updateContentProviderForColChanges(oldColumns, newColumns);
      mColumnViewer.refresh(true);
    }
    // Checked apart from the viewer result, so subclasses are notified even when no viewer exists
    // yet.
    if (!oldColumns.equals(newColumns)) {
      columnsUpdated(newColumns);
    }
  }

  /**
   * Hook given the old and new lists, only when the viewer columns actually changed and before the
   * refresh; it does nothing here.
   */
  protected void updateContentProviderForColChanges(
      List<? extends IViewerColumnDef> pOldColumns,
      List<? extends IViewerColumnDef> pNewColumns) {

  }

  /**
   * Initializes the toolbar contributions of the left side of the toolbar.
   * @param pToolbarManager
   */
  protected void initLeftToolbarContributions(ToolBarManager pToolbarManager) {

    // The chooser item goes first, then the autofit toggle bound to the data binding context
    // created in doCreateContent.
    pToolbarManager.add(createColumnChooserContribution());

    pToolbarManager.add(mAutofitManager.createAutofitContributionItem(mDataBindingContext));
  }

  public ColumnViewer getColumnViewer() {
    return mColumnViewer;
  }

  public void setColumnChooser(IViewerColumnDefChooser pColumnChooser) {
    mColumnChooser = pColumnChooser;
  }

  public List<? extends IViewerColumnDef> getCurrentColumns() {
    return mCurrentColumns;
  }
}
