/*
 * Shows a paginated list of golden records in a tree, with each golden row's master records loaded
 * as children by GoldenToMasterContentProvider. setInput sets the golden and master views, the
 * columns and the base query, and must run before the viewer shows data. Each column definition
 * can supply a golden select expression, a master select expression, or both; the two lists go to
 * the paginated query manager and the content provider. Expanded or collapsed state is kept per
 * element ID, so it survives page reloads that bring new row objects. When a task service is
 * present, a quick-view drop-down swaps the query condition, and its counters come from
 * refreshQuickViewCounters.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.activity.dups.IDupsActivityStatistics;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.activity.dups.impl.ViewUtils;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.ToolItemOpenMenu;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.semql.SemQLDataAccessAttrLabelProvider;
import com.drarara.ui.platform.data.widgets.query.AbstractQueryViewer;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.SemQLDataAccessOrderByChooser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;

public class DupsQueryViewer extends AbstractQueryViewer {

	/**
	 * May be null, in which case no quick-view filter menu is built and refreshQuickViewCounters
	 * does nothing.
	 */
	private IDupsTaskService mDupsTaskService = null;
	/**
	 * The quick-view entry whose condition was last applied; its menu item is shown checked each
	 * time the menu opens.
	 */
	private DupsQueryViewer.InternalHyperLinkAdapter mSelected;
	private InternalHyperLinkAdapter[] mLinkAdapters;
	
	private IDataManager mDataManager;
	private GoldenToMasterContentProvider mContentProvider;
	private IDataAccessContext mDataAccessContext;
	private DupsColumnChooser mDupsColumnChooser;
	private SemQLDataAccessOrderByChooser mOrderByCriteriaChooser;
	
	
	/**
	 * Only wires the choosers and the column factory; the golden and master views are not known
	 * until setInput.
	 */
	public DupsQueryViewer(Shell pShell, IDataAccessContext pDataAccessContext, PaginatedQueryManager pQueryManager, IDupsTaskService pTaskservice) {
		super(pQueryManager);
		mDataAccessContext = pDataAccessContext;
		mDataManager = pDataAccessContext.getDataManager();
		mDupsTaskService = pTaskservice;
		
		mContentProvider = new GoldenToMasterContentProvider(mDataManager);
		
		mDupsColumnChooser = new DupsColumnChooser(pShell, mDataAccessContext.getExpressionBuilder(), mDataAccessContext.getDataAccessModel().getLabelProvider(), mDataAccessContext.getDataAccessSecurityProvider());
		setColumnChooser(mDupsColumnChooser);
		setViewerColumnFactory(new DupsViewerColFactory(mPaginatedQueryManager));
		
		mOrderByCriteriaChooser = new SemQLDataAccessOrderByChooser(pShell);
		mOrderByCriteriaChooser.setLabelProvider(new SemQLDataAccessAttrLabelProvider(mDataAccessContext.getDataAccessModel().getLabelProvider()));
		setOrderByCriteriaChooser(mOrderByCriteriaChooser);
	}

	@Override
	protected ColumnViewer doCreateColumnViewer(Composite pTableComposite) {
		Tree tree = getToolkit().createTree(pTableComposite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        tree.setData(RWT.CUSTOM_VARIANT, "dups");
        tree.setLinesVisible(true);
        tree.setHeaderVisible(true);
        TreeViewer viewer = new TreeViewer(tree);
        // Elements are compared by getElementID rather than by identity, so a reloaded IDataRow
        // for the same record still matches for selection and expansion; an element without an ID
        // hashes to 0.
        viewer.setComparer(new IElementComparer() {

			@Override
			public int hashCode(Object pElement) {
				Object v = getElementID(pElement);
				if (v != null) {
					return v.hashCode();
				}
				return 0;
			}

			@Override
			public boolean equals(Object pA, Object pB) {
				Object v1 = getElementID(pA);
				Object v2 = getElementID(pB);
				return ObjectUtils.nullSafeEquals(v1, v2);
			}
		});
        // Each user expand or collapse snapshots the state of every record on the current page.
        viewer.addTreeListener(new ITreeViewerListener() {
			
			@Override
			public void treeExpanded(TreeExpansionEvent pEvent) {
				saveExpandedStatus();
			}
			
			@Override
			public void treeCollapsed(TreeExpansionEvent pEvent) {
				saveExpandedStatus();
			}
		});
        return viewer;
	}

	@Override
	protected IContentProvider doCreateContentProvider() {
		return mContentProvider;
	}
	
	
	/**
	 * Element ID to expanded flag; entries from other pages stay until setInput clears the map.
	 */
	private Map<Object, Boolean>  mExpandedStatus = new HashMap<>();
	/**
	 * Created on the first setInput and then reused, so the listener is attached only once.
	 */
	private IListChangeListener mRowChangesListener;
	/**
	 * When null, column choices are neither loaded from nor stored to preferences.
	 */
	private java.lang.String mColPrefKey;
	/**
	 * Columns forced to the front of the column list and left out of the stored preferences.
	 */
	private List<DupsColumnDef> mMandatoryColumns;

	/**
	 * Rows whose view type is UG, GD or GI use the value of their golden ID attribute; rows of any
	 * other view type use SourceID.fromDataRow. Anything that is not an IDataRow gives null.
	 */
	Object getElementID( Object pElement ) {
		if (pElement instanceof IDataRow) {
			IDataRow dataRow = (IDataRow) pElement;
			String viewType = dataRow.getView().getViewType();
			// Golden rows are identified by their golden ID, master rows by their source ID
			if (viewType.equals("UG") || viewType.equals("GD") || viewType.equals("GI")) {
				String goldIDAttr = DataAccessModelConstants.getGoldenIDAttrName(dataRow.getView());
				return dataRow.getValue(goldIDAttr);
			} else {
				return SourceID.fromDataRow(dataRow);

			}
		}
		return null;
	}
	
	public void refreshData() {
		mPaginatedQueryManager.refreshData();
	}
	

	/**
	 * Only records with a saved entry are changed; records never seen before keep the viewer's
	 * default state.
	 */
	private void restoreExpandedStatus() {
		for (Object pageRecord : mPaginatedQueryManager.getObservablePageRecords()) {
			Object id = getElementID(pageRecord);
			Boolean status = mExpandedStatus.get(id );
			if ( status != null ) {
				getColumnViewer().setExpandedState(pageRecord, status);
			}
		}
	}

	/**
	 * Overwrites entries for the records on the current page only.
	 */
	private void saveExpandedStatus() {
		for (Object pageRecord : mPaginatedQueryManager.getObservablePageRecords()) {
			Object id = getElementID(pageRecord);
			mExpandedStatus.put(id, getColumnViewer().getExpandedState(pageRecord));
		}
	}
	

	/**
	 * Recomputes each entry's condition and label; the new labels appear the next time the menu
	 * opens, because beforeDisplay rebuilds its items.
	 */
	public void refreshQuickViewCounters() {
		if ( mDupsTaskService != null ) {
			IDupsActivityStatistics stats = mDupsTaskService.getDupsActivityStatistics();
			for(InternalHyperLinkAdapter adapter : mLinkAdapters ) {
				adapter.refresh(stats);
			}
		}
	}



	
	/**
	 *
	 *  An adapter for the quick view filter entries that handles the switching of the queries.
	 */
 	private abstract class InternalHyperLinkAdapter extends SelectionAdapter {
		protected String mCondition;
		protected String mLabel;

		public abstract void refresh( IDupsActivityStatistics pStats);
		
		/**
		 * Keeps the current bind values and only swaps the condition text.
		 */
		@Override
		public void widgetSelected(SelectionEvent e) {
			mPaginatedQueryManager.setCondition(mCondition, mPaginatedQueryManager.getQuery().getBindValues());
			mSelected = this;
		}
	}

	

	/**
	 * Prefs are loaded first, then the mandatory columns are placed first, and then the
	 * expressions are split. The query, expressions and columns are applied while auto-update is
	 * suspended, so they take effect together when it resumes.
	 */
	public void setInput(Query pBaseGoldenQuery, INavigationNode pNavNode, List<DupsColumnDef> pColDefs, String pColPrefKey) {
		mColPrefKey = pColPrefKey;
		IView goldenView = pBaseGoldenQuery.getView();
		IView masterView = pNavNode.getToView();
		
		mDupsColumnChooser.setGoldenAndMasterView(goldenView, masterView);
		SemQLDataAccessAttrProvider attrProvider = new SemQLDataAccessAttrProvider(goldenView, mDataAccessContext.getDataAccessSecurityProvider());
		mOrderByCriteriaChooser.setAttrProvider(attrProvider);
		
		mContentProvider.setGoldenToMasterNavNode(pNavNode);
		
		if ( mColPrefKey != null ) {
			// Rebuilds the column list from the IDs stored under the key, using the supplied
			// definitions.
			pColDefs = (List<DupsColumnDef>) mColumnChooser.columnsFromIDs(DataPreferenceHelper.loadColumns(mColPrefKey), pColDefs);
		}
		IRuntimeLabelProvider dataAccessLabelProvider = mDataAccessContext.getDataAccessModel().getLabelProvider();
		mMandatoryColumns = getMandatoryColumns(dataAccessLabelProvider, goldenView, masterView);
		// removeAll followed by addAll at index 0 leaves each mandatory column exactly once, at
		// the front; for example [A, ID, B] becomes [ID, A, B].
		pColDefs.removeAll(mMandatoryColumns);
		pColDefs.addAll(0, mMandatoryColumns);
		
		List<String> goldenExprs = new ArrayList<>();
		List<String> masterExprs = new ArrayList<>();
		for(DupsColumnDef dupsCol: pColDefs) {
			if ( dupsCol.getMasterSelectExpression() != null ) masterExprs.add(dupsCol.getMasterSelectExpression());
			if ( dupsCol.getSelectExpression() != null ) goldenExprs.add(dupsCol.getSelectExpression());
		}
		// Without the suspension, displayQuery and the select-expression changes could each start
		// their own reload.
		mPaginatedQueryManager.suspendAutoUpdate();
		mPaginatedQueryManager.displayQuery(pBaseGoldenQuery);
		
		mContentProvider.setMasterSelectExpressions(masterExprs);
		mPaginatedQueryManager.setSelectExpressions(goldenExprs);
		updateViewerColumns(pColDefs);
		mPaginatedQueryManager.resumeAutoUpdate();

		// The saved states belong to the previous query's records.
		mExpandedStatus.clear();
		if ( mRowChangesListener == null ) {
			mRowChangesListener = new IListChangeListener() {

				@Override
				public void handleListChange(ListChangeEvent pEvent) {
					// Page records can change after the tree is disposed, and setExpandedState
					// would then act on a dead widget.
					if ( ! getColumnViewer().getTree().isDisposed() )
						restoreExpandedStatus();
				}
			};
			mPaginatedQueryManager.getObservablePageRecords().addListChangeListener(mRowChangesListener);
		}
		
		// Passing true also updates the labels of elements that are already shown.
		getColumnViewer().refresh(true);
	}
	
	@Override
	public TreeViewer getColumnViewer() {
		// The cast holds because doCreateColumnViewer always creates a TreeViewer.
		return (TreeViewer) super.getColumnViewer();
	}
	
	@Override
	protected void initLeftToolbarContributions(ToolBarManager pToolbarManager) {
		if(mDupsTaskService != null) {
			// Conditions and labels stay null until refreshQuickViewCounters first runs.
			mLinkAdapters =new  DupsQueryViewer.InternalHyperLinkAdapter[]{ new DupsQueryViewer.InternalHyperLinkAdapter() {
					@Override
					public void refresh(IDupsActivityStatistics pStats) {
						mCondition = pStats.getAllGoldenQueryCondition();
						mLabel = Messages.getString("DupsQueryViewer_QuickAllLabel", RWT.getLocale(), pStats.getAllGoldenCount());
					}
				}, new DupsQueryViewer.InternalHyperLinkAdapter() {
					@Override
					public void refresh(IDupsActivityStatistics pStats) {
						mCondition = pStats.getTodoGoldenQueryCondition();
						mLabel = Messages.getString("DupsQueryViewer_QuickTodoLabel", RWT.getLocale(), pStats.getTodoGoldenCount());
					}
				}, new DupsQueryViewer.InternalHyperLinkAdapter() {
					@Override
					public void refresh(IDupsActivityStatistics pStats) {
						mCondition = pStats.getNewGoldenQueryCondition();
						mLabel = Messages.getString("DupsQueryViewer_QuickNewLabel", RWT.getLocale(), pStats.getNewGoldenCount());
					}
				}, new DupsQueryViewer.InternalHyperLinkAdapter() {
					@Override
					public void refresh(IDupsActivityStatistics pStats) {
						mCondition = pStats.getDoneGoldenQueryCondition();
						mLabel = Messages.getString("DupsQueryViewer_QuickDoneLabel", RWT.getLocale(), pStats.getDoneGoldenCount());
					}
				}
			};
			// The "all" entry is the initial selection.
			mSelected = mLinkAdapters[0];
			pToolbarManager.add(new FilterMenuContributionItem());
		}
		
		// The order of adds sets the toolbar order: filter menu, then the inherited items, then
		// expand/collapse.
		super.initLeftToolbarContributions(pToolbarManager);

		pToolbarManager.add(createExpandCollapseContrib());
	}
	
	private ContributionItem createExpandCollapseContrib() {
		ContributionItem expandCollapseContributionItem = new ContributionItem() {
			@Override
			public void fill(ToolBar pParent, int pIndex) {
				ToolItem expandAll = new ToolItem(pParent, SWT.PUSH);
				expandAll.setImage(DataIcons.EXPANDALL.getImage());
				expandAll.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Fitting is posted with asyncExec so it runs after the newly shown rows
						// are laid out; the autofit flag is checked again because it can change in
						// between.
						getColumnViewer().expandAll();
						if ( mAutofitManager.isAutofitColumns() ) {
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									if ( mAutofitManager.isAutofitColumns() )
									mAutofitManager.fitColumns();
								}
							} );
						}
						// Saved here as well, so the map matches the state after the bulk expand.
						saveExpandedStatus();
					}
				});

				ToolItem collapseAll = new ToolItem(pParent, SWT.PUSH);
				collapseAll.setImage(DataIcons.COLLAPSEALL.getImage());
				collapseAll.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						getColumnViewer().collapseAll();
						if ( mAutofitManager.isAutofitColumns() ) {
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									if ( mAutofitManager.isAutofitColumns() )
									mAutofitManager.fitColumns();
								}
							} );
						}
						// Same as for expand: the map is brought in line with the collapsed state.
						saveExpandedStatus();
					}
				});
			}
		};
		return expandCollapseContributionItem;
	}


	/**
	 * A drop-down tool item whose menu lists the quick-view entries as radio items.
	 */
	class FilterMenuContributionItem extends ContributionItem {
		private Menu mFilterMenu;

		@Override
		public void fill(ToolBar pParent, int pIndex) {
			ToolItem filterDropDownItem = new ToolItem(pParent, SWT.DROP_DOWN);
			filterDropDownItem.setImage(CommonIcons.SEARCH.getImage());
			filterDropDownItem.setToolTipText(Messages.getString("DupsQueryViewer_QuickViewLabel", RWT.getLocale()));
			mFilterMenu = new Menu(pParent);
			new ToolItemOpenMenu(filterDropDownItem, mFilterMenu) {

				@Override
				protected void beforeDisplay() {
					// The menu is rebuilt on every opening so labels show the latest counters and
					// the check mark follows mSelected.
					for (MenuItem item : mFilterMenu.getItems()) {
						item.dispose();
					}
					for(InternalHyperLinkAdapter adapter : mLinkAdapters ) {
						MenuItem item = new MenuItem(mFilterMenu, SWT.RADIO);
						item.addSelectionListener(adapter);
						item.setText(adapter.mLabel);
						if ( mSelected.equals(adapter)) {
							item.setSelection(true);
						}
					}
				}
			};
		}
	}
	
	/**
	 * Splits the new column definitions into golden and master expressions, as setInput does;
	 * every column here is expected to be a DupsColumnDef.
	 */
	@Override
	protected void updateContentProviderForColChanges(List<? extends IViewerColumnDef> pOldColumns,
			List<? extends IViewerColumnDef> pNewColumns) {
		super.updateContentProviderForColChanges(pOldColumns, pNewColumns); 
		
		List<String> goldenExprs = new ArrayList<>();
		List<String> masterExprs = new ArrayList<>();
		
		for (IViewerColumnDef colDef : pNewColumns) {
			DupsColumnDef dupsCol = (DupsColumnDef) colDef;
			if ( dupsCol.getMasterSelectExpression() != null ) masterExprs.add(dupsCol.getMasterSelectExpression());
			if ( dupsCol.getSelectExpression() != null ) goldenExprs.add(dupsCol.getSelectExpression());
		}
		mContentProvider.setMasterSelectExpressions(masterExprs);
		mPaginatedQueryManager.setSelectExpressions(goldenExprs);
	}

	@Override
	protected void columnsUpdated(List<? extends IViewerColumnDef> pNewColumns) {
		super.columnsUpdated(pNewColumns);
		// Mandatory columns are skipped because setInput and reloadColumnsFromPrefs put them back
		// at the front.
		if ( mColPrefKey != null ) {
			List<String> cols = new ArrayList<>();
			for (int i = 0; i < pNewColumns.size(); i++) {
				if ( ! mMandatoryColumns.contains(pNewColumns.get(i))) 
				cols.add(pNewColumns.get(i).getColumnID());
			}
			DataPreferenceHelper.storeColumns(mColPrefKey, cols.toArray(new String[cols.size()]) );
		}
	}

	/**
	 * A single column for the golden ID attribute, looked up by the golden view's ID attribute
	 * name in both the golden and the master view.
	 */
	protected List<DupsColumnDef> getMandatoryColumns(IRuntimeLabelProvider pDataAccessLabelProvider, IView pGoldenView, IView pMasterView) {
		List<DupsColumnDef> cols = new ArrayList<>();
		String idAttrName = ViewUtils.getGoldenIDAttrName(pGoldenView);
		cols.add(new DupsColumnDef(pDataAccessLabelProvider, mDataAccessContext.getExpressionBuilder(), pGoldenView.getAttribute(idAttrName), pMasterView.getAttribute(idAttrName)));
		return cols;
	}

	public List<IDataRow> getCurrentPageGoldenDataRows() {
		return mPaginatedQueryManager.getDataRows();
	}


	/**
	 * Rebuilds the list from the stored IDs and the current columns, and calls setColumns only
	 * when the result differs.
	 */
	public void reloadColumnsFromPrefs() {
		List<? extends IViewerColumnDef> oldCols = getCurrentColumns();
		List<IViewerColumnDef> prefColumns = new ArrayList<IViewerColumnDef>(mColumnChooser.columnsFromIDs(DataPreferenceHelper.loadColumns(mColPrefKey), oldCols));
		prefColumns.removeAll(mMandatoryColumns);
		prefColumns.addAll(0, mMandatoryColumns);
		if ( ! oldCols.equals(prefColumns) ) {
			setColumns(prefColumns);
		}
	}

}
