/*
 * Shows a data-entry activity task as a split view, with a hierarchy tree of navigation items on
 * the left and a cached detail page on the right. createBodyContent builds the load-specific data
 * access context, the navigation configuration, the table toolbar, the tree and the page cache. It
 * then calls refreshBOViews, which computes the business object views the user may read and
 * installs a new content provider. Opens and double-clicks go through DataEntryOpenHandler, which
 * either opens an edit dialog or shows the item in the detail pane. Dialogs and toolbars report
 * saved changes to LocalUpdateListener, which refreshes the affected query items and redisplays
 * the current item or a surviving ancestor. Every display except a history restore is recorded in
 * the history manager.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.widgets.HistoryActionsManager;
import com.drarara.ui.commons.util.widgets.HistoryManagerConfiguration;
import com.drarara.ui.platform.data.actions.ToggleHiearchyTreeDisplayAction;
import com.drarara.ui.platform.data.activity.AbstractActivityFormPage;
import com.drarara.ui.platform.data.activity.ActivityTaskEditor;
import com.drarara.ui.platform.data.activity.dataentry.dedialog.DataEntryDialog;
import com.drarara.ui.platform.data.editors.ViewEntityDataRowDialog;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationConfiguration;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationPageCache;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowDataInput;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;
import com.drarara.ui.platform.data.jfaceproviders.label.BONavigationItemLabelProvider;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.views.AbstractDataHierarchyTree;
import com.drarara.ui.platform.data.widgets.IDataReferenceHandler;
import com.drarara.ui.platform.data.widgets.INavItemLabelProviderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.slf4j.LoggerFactory;

/**
 * Editor page for data-entry tasks. It also acts as the label provider factory for navigation
 * items: createLabelProvider builds one shared label provider, which is used for the form title
 * and for the history menu entries.
 */
public class DataEntryTaskFormPage extends AbstractActivityFormPage  implements INavItemLabelProviderFactory {

	/**
	 * Renders the detail pane for the displayed item and reports which object it currently shows;
	 * both the history check and the update listener read that object.
	 */
	private NavigationPageCache mPageCache;
	/**
	 * Stays null when the body shows the invalid-workflow error, so refreshBOViews and the toolbar
	 * setup check it first.
	 */
	private AbstractDataHierarchyTree mOutline;

	/**
	 * Last object handed to internalDisplayObject, including objects restored from history.
	 */
	private Object mCurrentDisplayedObject;

	/**
	 * Filled lazily by getDataEntryAccessContext. Several places read the field directly, so the
	 * getter must have run first; createBodyContent calls it before building the tree.
	 */
	private IDataEntryDataAccessContext mDataEntryDataAccessContext;

	/**
	 * Created lazily by getHistoryToolbarManager.
	 */
	private HistoryActionsManager<Object> mHistoryMgr;

	/**
	 * One instance is shared by the tree, the table toolbar and the page cache. Every display path
	 * ends in the page's displayObject, so history is recorded the same way whatever the source.
	 */
	private final class DataEntryOpenHandler implements IDataReferenceHandler {
		@Override
		public void doubleCliked(Object pObjectToOpen) {
			if( pObjectToOpen instanceof NavigationRowItem ){
				
				// The observable is read at each double-click, so the choice follows the current
				// task state rather than the state when the handler was built.
				final boolean readyForAction = (Boolean) getEditorInput().getObservableCanActOnCurrentTask().getValue();
				
				// Rows are edited only when the user can act on the task and the row has no outgoing transition,
				// otherwise they are only displayed
				if (readyForAction && !hasOutgoingTransition((NavigationRowItem) pObjectToOpen))
					editDataEntryNavItem((NavigationRowItem) pObjectToOpen);
				else
					displayDataEntryNavItem(pObjectToOpen);
			}
			else if( pObjectToOpen instanceof NavigationQueryItem ){
				// Query items are never edited through this handler; they are only shown in the
				// detail pane.
				displayDataEntryNavItem(pObjectToOpen);
			}
		}

		@Override
		public void openReferenced(IUIDataInput pInput,
				List<INavigationNode> pNavNodes, boolean pInNewEditor) {
			// The new-editor flag is ignored; referenced objects always open inside this page.
			displayObject(pInput, pNavNodes);
		}

		public void displayDataEntryNavItem(Object pItem) {
			DataEntryTaskFormPage.this.displayObject(pItem);
		}

		private void editDataEntryNavItem(NavigationRowItem pRowItem) {
			// The dialog gets the page's update listener, so a save flows back through
			// fireDataRowUpdateEvent and refreshes the tree and pages.
			final DataEntryDialog editorDialog = new DataEntryDialog(getSite()
					.getShell(), getDataEntryAccessContext(),
							(IActivityTask) getEditorInput().getObservableCurrentTask()
							.getValue(), mDataRowUpdateListener,
							getEditorInput().getDataUIContext());
			BORowItemDef itemDef = (BORowItemDef) pRowItem
					.getItemDef();
			IEntityDataRow dataRow = (IEntityDataRow) pRowItem
					.getTableViewDataRow();
			NavigationItem parentItem = pRowItem.getParentItem();
			BOQueryItemDef parentQueryItemDef = null;
			if( parentItem != null )
				parentQueryItemDef = (BOQueryItemDef) ((NavigationQueryItem) parentItem)
					.getItemDef();
			// The dialog takes a list of rows; a one-element list edits only the double-clicked
			// row.
			List<IEntityDataRow> dataList = new ArrayList<IEntityDataRow>();
			dataList.add(dataRow);
			// Passes the root business object view of the row definition and the transition of the
			// enclosing query item.
			editorDialog.initDialogForModification(itemDef.getRootBOView(), parentQueryItemDef.getBOTransition(), dataList);
			editorDialog.open();
		}

		@Override
		public boolean isOpenReferenceSupported() {
			return true;
		}

		@Override
		public void pickReference(Shell pShell, IUIDataInput pInput,
				IManyToOneNode pReferenceToSet) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void open(Object pObjectToOpen, boolean pInNewEditor) {
			displayObject(pObjectToOpen);
		}

		@Override
		public void displayObject(Object pObject) {
			displayDataEntryNavItem(pObject);
		}

		@Override
		public void displayObject(IUIDataInput pInput,
				List<INavigationNode> pNavNodesToFollow) {
			// Assumes the input was produced for a navigation row, so it can reach the row item
			// behind it.
			NavigationRowDataInput input = (NavigationRowDataInput) pInput;
			NavigationRowItem dataRowItem = input.getDataRowItem();
			// If the path leads to an item already in the navigation tree, that item is shown in
			// the detail pane. Otherwise the referenced row is fetched from the data manager and
			// shown in a read-only row dialog.
			NavigationItem parentItem = dataRowItem.findParentItemForNavigationPath(pNavNodesToFollow);
			if( parentItem != null ){
				displayDataEntryNavItem(parentItem);
			}
			else {
				IEntityDataRow toRow = getDataEntryAccessContext().getDataManager()
						.getReferenced(pInput.getAdapter(IEntityDataRow.class),
								pNavNodesToFollow,
								Collections.emptyList(), false);
				// No dialog opens when the reference resolves to no row.
				if(toRow != null){
					ViewEntityDataRowDialog editorDialog = new ViewEntityDataRowDialog(
							getSite(). getShell(), mDataEntryDataAccessContext,
							getEditorInput().getDataUIContext());
					editorDialog.initDialog(toRow);
					editorDialog.open();
				}
			}
		}
	}

	/**
	 * Replaced by refreshBOViews each time the readable business object views change; the previous
	 * instance is disposed there.
	 */
	private DataEntryContentProvider mDataEntryContentProvider = null;


	/**
	 * Receives change sets from the edit dialogs and toolbars and brings the tree and detail pane
	 * up to date with them.
	 */
	private final class LocalUpdateListener implements IDataEntryEditorRowChangeListener {

		/**
		 * Set once in createBodyContent before any event can arrive; it maps a row ID to the row
		 * items that already exist for it.
		 */
		private INavigationConfiguration mNavigationConfig;

		/**
		 * Works in these steps: choose the item to show, collect the query items to refresh, drop
		 * deleted and reparented rows from history, refresh each collected query once, then
		 * redisplay if needed. For example, if the shown row B sits under query Q and B is
		 * deleted, the fallback becomes Q; it differs from B, so Q is displayed.
		 */
		@Override
		public void fireDataRowUpdateEvent( DataEntryChangeSet pDataRowChangeSet ) {

			boolean needDisplayItem = false;


			// Assumes the page cache currently shows a navigation item.
			NavigationItem itemToDisplay = (NavigationItem) mPageCache.getDisplayedObject();
			Set<EntityRowID> deletedRowIDs = pDataRowChangeSet.getDeletedRowIDs();

			if( !deletedRowIDs.isEmpty() ){
				final NavigationItem newItemToDisplay = findFirstNotRemovedItem(itemToDisplay, deletedRowIDs);
				// Reference comparison: the page is redisplayed only when the fallback is a
				// different item.
				needDisplayItem = itemToDisplay != newItemToDisplay;
				itemToDisplay = newItemToDisplay;
			}

			// Set of all navigation query items to refresh. Query items are refreshed when:
			//	- a query result has been changed. ie one row of its result has been modified
			//	- a many-side reference of its parent row has been changed.
			//	- its entity has rows deleted, created or modified (root queries)
			final Set<NavigationQueryItem> queryItemsToRefresh = new HashSet<NavigationQueryItem>();

			Set<EntityRowID> modifiedRows = pDataRowChangeSet.getModifiedRowIDs();
			for (EntityRowID entityRowID : modifiedRows) {
				// One row can appear as several row items, one per navigation path, so each parent
				// query gets refreshed.
				List<NavigationRowItem> rowItems = mNavigationConfig.getExistingRowItems(entityRowID);
				for (NavigationRowItem navigationRowItem : rowItems) {
					// If the shown row was modified, it is redisplayed so the form shows the new
					// values.
					if( navigationRowItem.equals(itemToDisplay) )
						needDisplayItem = true;
					final NavigationQueryItem queryItem = (NavigationQueryItem) navigationRowItem.getParentItem();
					if( queryItem != null )
						queryItemsToRefresh.add(queryItem);
				}
			}

			// Dispatch modified many-side reference to their ManyNavigation query items
			final Set<EntityRowID> rowIDsWithManySideChanged = pDataRowChangeSet
					.getRowIDWithManySideChanges();

			for (final EntityRowID rowIDWithManySideChanged : rowIDsWithManySideChanged) {
				List<NavigationRowItem> rowItems = mNavigationConfig.getExistingRowItems(rowIDWithManySideChanged);
				for (NavigationRowItem navigationRowItem : rowItems) {
					// Many side queries will be refreshed only if there children are initialized,
					// No need to refresh uninitialized queries
					if( navigationRowItem.isInitialiazed() ){
						for (Object childItem : navigationRowItem.getChildrenItems()) {
							final NavigationQueryItem childQueryItem = (NavigationQueryItem) childItem;
							final BOQueryItemDef queryItemDef = (BOQueryItemDef) childQueryItem.getItemDef();
							// Only child queries whose transition reference actually changed on
							// this row are refreshed.
							if( pDataRowChangeSet.hasManySideChanges(rowIDWithManySideChanged,
									queryItemDef.getBOTransition().getReference()) )
								queryItemsToRefresh.add(childQueryItem);
						}
					}
				}
			}


			// Remove query items of deleted parent rows from query items to refresh
			// and remove deleted rows from history
			if( !deletedRowIDs.isEmpty() ){

				// Removes through the iterator so the set can be changed while it is being walked.
				for (Iterator<?> iterator = queryItemsToRefresh.iterator(); iterator.hasNext();) {
					final NavigationQueryItem queryItem = (NavigationQueryItem) iterator.next();
					final IDataRow dataRow = queryItem.getParentItemDataRow();
					if( deletedRowIDs.contains(dataRow) )
						iterator.remove();
				}

				for (EntityRowID entityRowID : deletedRowIDs) {
					List<NavigationRowItem> rowItems = mNavigationConfig.getExistingRowItems(entityRowID);
					for (NavigationRowItem navigationRowItem : rowItems) {
						// Drops history entries for deleted rows so back and forward cannot
						// restore them.
						mHistoryMgr.removeFomHistory(navigationRowItem);
					}
				}
			}

			// When rows are reparented the displayed item
			// may not be valid anymore,
			// then find first nearest parent which is still valid,
			// NavigationQueryItem parent or the NavigationRowItem item parent

			Set<EntityRowID> reparentedRowIDs = pDataRowChangeSet.getReparentedRowIDs();
			if( !reparentedRowIDs.isEmpty() ){


				// Reparented rows are removed from history because
				// their parent has changed and a form
				// may have been displayed previously under another parent.
				for (EntityRowID entityRowID : reparentedRowIDs) {
					List<NavigationRowItem> rowItems = mNavigationConfig.getExistingRowItems(entityRowID);
					for (NavigationRowItem navigationRowItem : rowItems) {
						mHistoryMgr.removeFomHistory(navigationRowItem);
					}
				}

				// The walk starts from the item chosen after the deletion step, so both kinds of
				// removal are taken into account.
				final NavigationItem newItemToDisplay = findFirstNotRemovedItem(itemToDisplay, reparentedRowIDs);
				// A redisplay already demanded by deletion or by a modified displayed row stands
				// when reparenting leaves the item unchanged.
				needDisplayItem = needDisplayItem || itemToDisplay != newItemToDisplay;
				itemToDisplay = newItemToDisplay;
			}

			// Collects the base entities of created, deleted and modified rows. Created rows are
			// counted only here, so root queries over a touched entity are how new rows become
			// visible.
			final Set<IEntity> touchedEntityTypes = new HashSet<IEntity>();

			for( final EntityRowID rowID : pDataRowChangeSet.getDeletedRowIDs() )
				touchedEntityTypes.add(rowID.getBaseEntity());

			for( final EntityRowID rowID : pDataRowChangeSet.getCreatedRowIDs() )
				touchedEntityTypes.add(rowID.getBaseEntity());

			for( final EntityRowID rowID : pDataRowChangeSet.getModifiedRowIDs() )
				touchedEntityTypes.add(rowID.getBaseEntity());

			final List<NavigationItem> roots = mDataEntryContentProvider.getNavigationInput();
			for (final NavigationItem navItem : roots) {
				if( navItem instanceof NavigationQueryItem ){
					final NavigationQueryItem queryItem = (NavigationQueryItem) navItem;
					final BOQueryItemDef queryItemDef = (BOQueryItemDef) queryItem.getItemDef();
					if( touchedEntityTypes.contains(queryItemDef.getBOEntity().getEntity().getBaseEntity()) )
						queryItemsToRefresh.add(queryItem);
				}
			}

			// Because queryItemsToRefresh is a set, a query reached by several rules is refreshed
			// only once.
			for (final NavigationQueryItem queryItem : queryItemsToRefresh) {
				queryItem.getPaginatedQueryManagerTable().refreshData();
			}

			// Display comes after the refreshes so the redisplayed page reads fresh data.
			if( needDisplayItem )
				displayObject(itemToDisplay);
		}

		@Override
		public void refreshAll() {
			final Set<NavigationQueryItem> queryItemsToRefresh = new HashSet<NavigationQueryItem>();
			final List<NavigationItem> roots = mDataEntryContentProvider.getNavigationInput();
			for (final NavigationItem navItem : roots) {
				if( navItem instanceof NavigationQueryItem ){
					final NavigationQueryItem queryItem = (NavigationQueryItem) navItem;
					queryItemsToRefresh.add(queryItem);
				}
			}
			for (final NavigationQueryItem queryItem : queryItemsToRefresh) {
				queryItem.getPaginatedQueryManagerTable().refreshData();
			}
		}

		// Walks up from the displayed item to the first item whose data row is not in the removed set
		private NavigationItem findFirstNotRemovedItem(NavigationItem pDisplayedItem, Set<?> pRemovedEntityDataRow) {
			// Example: root query R holds row A, A holds query Q, and Q holds row B. If B is
			// removed, the walk moves to Q and returns it when A is not removed. If A is removed
			// too, it jumps from Q past A to R. The method returns null when nothing up to the
			// root survives.
			NavigationItem currentItem = pDisplayedItem;
			while( currentItem != null ){
				if( currentItem instanceof NavigationQueryItem ){
					final NavigationQueryItem queryItem = (NavigationQueryItem) currentItem;
					// A query item is valid only while its parent row exists; if that row is gone,
					// the walk skips both the row and its query.
					if( !pRemovedEntityDataRow.contains(queryItem.getParentItemDataRow()) )
						return currentItem;
					currentItem = currentItem.getParentItem().getParentItem();
				}
				else if( currentItem instanceof NavigationRowItem ){
					final NavigationRowItem rowItem = (NavigationRowItem) currentItem;
					if( !pRemovedEntityDataRow.contains(rowItem.getTableViewDataRow()) )
						return rowItem;
					currentItem = currentItem.getParentItem();
				}
			}
			return null;
		}

		/**
		 * Must be called before the first change event, because fireDataRowUpdateEvent uses the
		 * configuration without checking it.
		 */
		public void setNavigationConfig(INavigationConfiguration pNavigationConfig) {
			mNavigationConfig = pNavigationConfig;
		}
	}

	/**
	 * Created in createBodyContent and shared with the edit dialogs, the table toolbar and the
	 * form toolbar.
	 */
	private LocalUpdateListener mDataRowUpdateListener;

	private LabelProvider mItemLabelProvider;

	/**
	 * Gets the table toolbar as its table actions factory in createBodyContent.
	 */
	private DENavigationConfiguration mNavigationConfiguration;

	private DataEntryEditorTableViewToolbar mDataEntryEditorTableViewToolbar;

	protected boolean hasVerticalScrollbar() {
		return false;
	}

	// keep reference to the SashForm containing outline and data
	// to toggle display of outline
	private SashForm mSash = null;
	/**
	 * Right-hand detail composite; maximizing it in the sash hides the tree.
	 */
	private Composite mPageCompo;
	/**
	 * While the toggle action is checked, resizing this composite stores the sash position.
	 */
	private Composite mLeftSideCompo;

	/**
	 * Uses the class name as the page id and a title localized to the RWT session locale.
	 */
	public DataEntryTaskFormPage( ActivityTaskEditor pEditor ) {
		super(pEditor, DataEntryTaskFormPage.class.getName(),
				Messages.getString("DataEntryTaskFormPage_PageTitle", RWT.getLocale()));
	}

	/**
	 * Position 0 adds the page's contribution item. Position 1 adds a separator, the tree toggle
	 * and the tree's own actions, but only once the body has been built.
	 */
	protected void initActivityTaskSpecificActions( IToolBarManager pToolbarManager, int pPosition ) {
		switch( pPosition){
		case 0:
			pToolbarManager.add(new DataEntryEditorToolbarContributionItem(this));
			break;
			
		case 1:
			if( mSash != null ){

				// separator between part specific actions and main activity actions
				pToolbarManager.add(new Separator());

				final ToggleHiearchyTreeDisplayAction action = new ToggleHiearchyTreeDisplayAction(){
					protected void hideHierarchyTree() {
						mSash.setMaximizedControl(mPageCompo);
					};

					protected void showHierarchyTree() {
						mSash.setMaximizedControl(null);
					};
				};
				// Loads the saved sash weights before reapplying the toggle state, so the restored
				// state acts on the restored layout.
				DataPreferenceHelper.loadEditorSashPostion(mSash);
				action.reapplyState();
				mLeftSideCompo.addControlListener(new ControlAdapter() {
					public void controlResized(ControlEvent pE) {
						if (action.isChecked()) {
							DataPreferenceHelper.storeEditorSashPostion(mSash);
						}
					};
				});

				pToolbarManager.add(action);
			}
			if( mOutline != null ){
				mOutline.initActions(pToolbarManager);
			}
			break;
		}
	}

	/**
	 * A row counts as having an outgoing transition when any child is a query item defined by a
	 * BOQueryItemDef; on double-click such rows are only displayed, not edited.
	 */
	private boolean hasOutgoingTransition(NavigationRowItem pItem) {
		for (Object child : pItem.getChildrenItems()) {
			if (child instanceof NavigationQueryItem && ((NavigationQueryItem) child).getItemDef() instanceof BOQueryItemDef)
				return true;
		}
		return false;
	}

	private List<IBusinessObjectView> mBOViewList;

	/**
	 * Rebuilds the content provider only when the ordered list of readable views differs from the
	 * last one, because List.equals compares order. It then shows the root item at the index of
	 * the editor's own view; for example, index 2 shows root 2, and a view not in the list falls
	 * back to root 0.
	 */
	private void refreshBOViews() {
		if (mOutline != null) {


			final List<IBusinessObjectView> readableBOViews = computeReadableBOViewsForCurrentTask();

			if (mBOViewList == null || !mBOViewList.equals(readableBOViews)) {
				mBOViewList = readableBOViews;

				final DataEntryContentProvider oldDataEntryContentProvider = mDataEntryContentProvider;
				mDataEntryContentProvider = new DataEntryContentProvider(getDataEntryAccessContext(),
																		readableBOViews,
																		mNavigationConfiguration,
																		mDataEntryEditorTableViewToolbar
																		);
				mOutline.setInput(mDataEntryContentProvider.getNavigationInput());

				if (!readableBOViews.isEmpty()) {
					int boViewToFocusIndex = readableBOViews.indexOf(getEditorInput().getBOView());
					if (boViewToFocusIndex == -1) {
						boViewToFocusIndex = 0;
					}
					final NavigationItem itemToDisplay = mDataEntryContentProvider
							.getNavigationInput().get(boViewToFocusIndex);
					displayObject(itemToDisplay);
				}

				// The old provider is disposed only after the tree has received the new input and
				// the new item is shown.
				if( oldDataEntryContentProvider != null )
					oldDataEntryContentProvider.dispose();
			}
		}
	}

	/**
	 * With no current task, the activity counts as finished: the views of every task in the
	 * history are merged in first-seen order, so [A,B] and [B,C] give [A,B,C]. Otherwise the
	 * current task's views are used. Lookup failures are logged and treated as an empty list. The
	 * result keeps only views the security provider authorizes for reading.
	 */
	private List<IBusinessObjectView> computeReadableBOViewsForCurrentTask() {
		List<IBusinessObjectView> boViewList = null;
		try {
			boolean activityFinished = getEditorInput().getCurrentTask() == null;
			if( activityFinished ){
				List<IActivityTask> tasks = getEditorInput().getActivity().getTaskHistory();
				boViewList = new ArrayList<>();
				for (IActivityTask iActivityTask : tasks) {
					final List<IBusinessObjectView> taskBoViews = ((IDETask)iActivityTask.getHumanTask()).getBOViews();
					for (IBusinessObjectView taskBOView : taskBoViews) {
						if( !boViewList.contains(taskBOView) )
							boViewList.add(taskBOView);
					}
				}
			} else {
				final IDETask detask = (IDETask) getEditorInput().getCurrentHumanTask();
				boViewList = detask.getBOViews();
			}
		} catch (NoSuchWorkflowException e) {
			LoggerFactory.getLogger(getClass()).warn("Error loading list of BOViews", e);
			boViewList = Collections.emptyList();
		} catch (NoSuchTaskException e) {
			LoggerFactory.getLogger(getClass()).warn("Error loading list of BOViews", e);
			boViewList = Collections.emptyList();
		}

		final List<IBusinessObjectView> readableBOViews = new ArrayList<IBusinessObjectView>();

		for (final IBusinessObjectView boView : boViewList) {
			if( mDataEntryDataAccessContext.getApplicationSecurityProvider().isReadAuthorized(boView) )
				readableBOViews.add(boView);
		}

		return readableBOViews;
	}

	/**
	 * For a running activity whose current human task is not a data-entry task, shows an error
	 * naming the workflow. Otherwise it builds the parts in dependency order: listener, navigation
	 * configuration, toolbar, tree, sash, page cache. refreshBOViews runs last because it needs
	 * the tree, page cache and toolbar.
	 */
	@Override
	protected void createBodyContent(IManagedForm pManagedForm, Composite pBody) {
		final FormToolkit toolkit = pManagedForm.getToolkit();
		final boolean activityFinished = getEditorInput().getCurrentTask() == null;
		final IHumanTask humanTask = getEditorInput().getCurrentHumanTask();
		if (!activityFinished && (humanTask == null || !(humanTask instanceof IDETask))) {
			final CLabel errorLabel = new CLabel(pBody, SWT.WRAP);
			toolkit.adapt(errorLabel);
			errorLabel.setImage(pBody.getShell().getDisplay()
					.getSystemImage(SWT.ICON_ERROR));
			errorLabel
			.setText(Messages
					.getString(
							"DataEntryTaskFormPage_PageTitle_InvalidOrRemovedDataEntryWorkflow", RWT.getLocale(), //$NON-NLS-1$
					getEditorInput().getActivity()
					.getWorkflowName()));
		} else {
			final IDataReferenceHandler openHandler = new DataEntryOpenHandler();

			mDataRowUpdateListener = new LocalUpdateListener();

			mNavigationConfiguration = new DENavigationConfiguration(getDataEntryAccessContext());

			mDataEntryEditorTableViewToolbar = new DataEntryEditorTableViewToolbar(getDataEntryAccessContext(), mDataRowUpdateListener, getEditorInput()
					.getObservableCanActOnCurrentTask(), getEditorInput().getObservableCurrentTask(), getEditorInput().getDataUIContext(), getSite().getShell(), openHandler);
			mNavigationConfiguration.setTableActionsFactory(mDataEntryEditorTableViewToolbar);


			// Must run before any dialog or toolbar can fire a change event.
			mDataRowUpdateListener.setNavigationConfig(mNavigationConfiguration);

			mOutline = new DataEntryHierarchyTree(this, openHandler, mDataEntryEditorTableViewToolbar, mDataEntryDataAccessContext);

			mSash = new SashForm(pBody, SWT.HORIZONTAL);


			mLeftSideCompo = new Composite(mSash, SWT.NONE);
			GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(mLeftSideCompo);
			// Sets RAP custom variants so the theme can style the outline header separately.
			mLeftSideCompo.setData("org.eclipse.rap.rwt.customVariant", "data-editor");
			final Label label = new Label(mLeftSideCompo, SWT.NONE);
			label.setText(Messages.getString("DataOutlineView_Hierarchy",RWT.getLocale()));
			label.setData("org.eclipse.rap.rwt.customVariant", "data-editor-outline");
			final int vident = 13;
			// With an indent of 13, the header label gets a height hint of 40 - 13 = 27 and is
			// indented 13 pixels on both axes.
			GridDataFactory.fillDefaults().hint(SWT.DEFAULT, 40 - vident).indent(vident, vident ).applyTo(label);

			final Label separator = new Label(mLeftSideCompo, SWT.HORIZONTAL | SWT.SEPARATOR );
			separator.setData("org.eclipse.rap.rwt.customVariant", "data-editor-separator");
			GridDataFactory.fillDefaults().applyTo(separator);
			mOutline.createControl(mLeftSideCompo, pManagedForm.getToolkit());
			GridDataFactory.fillDefaults().grab(true, true).hint(42, SWT.DEFAULT).applyTo(mSash);

			mPageCompo = pManagedForm.getToolkit().createComposite(mSash);

			GridDataFactory.fillDefaults().grab(true, true).applyTo(mPageCompo);

			mPageCache = new NavigationPageCache(getManagedForm(),
					mPageCompo, getSite(),
					getDataEntryAccessContext(),
					openHandler, this, getEditorInput().getDataUIContext(),
					new DataEntryEditorFormViewToolbar(getDataEntryAccessContext(),
							mDataRowUpdateListener, getEditorInput().getObservableCanActOnCurrentTask(),
							getEditorInput().getObservableCurrentTask(), getEditorInput().getDataUIContext(),
							getSite().getShell()));

			// Matches the sash background to the left pane so the divider blends in.
			mSash.setBackground(mLeftSideCompo.getBackground());

			refreshBOViews();

		}
	}

	/**
	 * Goes through history recording; restores from history use internalDisplayObject with
	 * recording turned off.
	 */
	protected void displayObject(Object pDisplayedObject) {
		internalDisplayObject(pDisplayedObject, false);
	}

	/**
	 * Displays the specified object in detail pane.
	 * If specified pNoHistory is <code>true</code> history will not be updated.
	 * @param pDisplayedObject
	 * @param pNoHistory
	 */
	protected void internalDisplayObject(final Object pDisplayedObject, final boolean pNoHistory) {
		// pDisplayedObject must be non-null because equals is called on it. Showing the object
		// that is already displayed, as after a refresh, adds no duplicate history entry.
		if (!pNoHistory && !pDisplayedObject.equals(mPageCache.getDisplayedObject()) ) {
			mHistoryMgr.recordState(pDisplayedObject);
		}
		mCurrentDisplayedObject = pDisplayedObject;
		mPageCache.displayPage(pDisplayedObject);
		final ScrolledForm form = getManagedForm().getForm();
		// Relies on the label provider already existing; it is built by createLabelProvider, which
		// getHistoryToolbarManager also calls.
		form.setText(mItemLabelProvider.getText(pDisplayedObject));
		form.setImage(mItemLabelProvider.getImage(pDisplayedObject));
		getManagedForm().reflow(true);
	}

	public Object getCurrentDisplayedObject() {
		return mCurrentDisplayedObject;
	}

	@Override
	public LabelProvider createLabelProvider() {
		// Built once and reused for the form title and the history menu.
		if( mItemLabelProvider == null ){
			final IDataAccessContext dataAccessContext = getDataEntryAccessContext();
			final IModelLabelProvider modelLabelprovider = dataAccessContext.getLogicalModel().getLabelProvider();
			mItemLabelProvider = new BONavigationItemLabelProvider(dataAccessContext.getBuiltInMetadataRegistry(), modelLabelprovider, dataAccessContext.getDataAccessModel().getLabelProvider());
		}
		return mItemLabelProvider;
	}

	public IDataEntryDataAccessContext getDataEntryAccessContext() {
		// The base context is narrowed to the activity's load ID once and then cached for the
		// lifetime of the page.
		if( mDataEntryDataAccessContext == null ){
			long loadID = getEditor().getEditorInput().getActivity().getLoadID();
			final IDataAccessContext baseDataAccessContext = getEditor().getEditorInput().getDataAccessContext();
			mDataEntryDataAccessContext = baseDataAccessContext.getLoadDataAccessContext(loadID);
		}
		return mDataEntryDataAccessContext;
	}

	@Override
	public void dispose() {
	    // Disposes the content provider and tree before the superclass tears the page down.
	    if( mDataEntryContentProvider != null )
			mDataEntryContentProvider.dispose();

		if( mOutline != null )
			mOutline.dispose();

		super.dispose();
	}

	@Override
	public void refresh() {
		super.refresh();
		// Also recomputes the readable views, because they depend on the current task and can
		// change after a refresh.
		refreshBOViews();
	}

	public IDataEntryEditorRowChangeListener getDataRowUpdateListener() {
		return mDataRowUpdateListener;
	}

	public IDataEntryTaskService getDataEntryTaskService() {
		return getDataEntryAccessContext().getDataEntryTaskService();
	}

	@Override
	protected HistoryActionsManager<?> getHistoryToolbarManager() {
		// Creates the label provider first, since the history menu takes its entry text and images
		// from it.
		if( mHistoryMgr == null ){
			createLabelProvider();
			final HistoryManagerConfiguration<Object> config = new HistoryManagerConfiguration<Object>() {
				public void restoreState(Object pState) {
					// Unless the editor's active page index is 1, activates this page by its id;
					// the state is then displayed without recording, so restoring an entry does
					// not add a new one.
					if (getEditor().getActivePage() != 1)
						getEditor().setActivePage(getId());
					internalDisplayObject(pState, true);
				};

				@Override
				public String getMenuTextForState(Object pState) {
					return mItemLabelProvider.getText(pState);
				}

				@Override
				public Image getMenuImageForState(Object pState) {
					return mItemLabelProvider.getImage(pState);
				}
			};
			mHistoryMgr = new HistoryActionsManager<Object>(config);
		}
		return mHistoryMgr;
	}
}
