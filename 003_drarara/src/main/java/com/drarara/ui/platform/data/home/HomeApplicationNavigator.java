/*
 * Builds the home page's navigation section: a tree of application folders, business object views,
 * a folder of readable entities and a dashboards folder, with a toolbar and a context menu whose
 * actions depend on what is selected. doCreateControl creates a Section and installs the tree
 * factory only when at least one visible, readable BO view or entity exists; the factory then
 * builds the toolbar, the menu and the tree viewer. Selection, expand/collapse and double-click
 * events all lead to updateActions, which rebuilds the view action group from the selected element
 * and the application's capabilities. Actions are created lazily, cached in fields, and run
 * through viewElement or searchIn to open editors or a search dialog. The synthetic folders and
 * the standard dashboard are plain String markers in the tree, recognised with equals.
 */
package com.drarara.ui.platform.data.home;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.dataui.actions.ResponsiveActionGroupToolBar;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.logicalfactory.LogicalBusinessObjectViewId;
import com.drarara.mdm.dataui.bo.search.DataSearchForm;
import com.drarara.mdm.dataui.bo.search.SearchDialog;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IAppFolder;
import com.drarara.mdm.runtime.model.logical.IAppFolderAndBOViewContainer;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.pulse.metrics.ui.application.DashboardType;
import com.drarara.ui.commons.util.actions.SimpleClickVertizingStrategy;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionGroupMenu;
import com.drarara.ui.commons.util.actions.ActionGroupToolBar;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.widgets.IControlFactory;
import com.drarara.ui.commons.util.widgets.Section;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.RuntimeClassesImageProvider;
import com.drarara.ui.platform.data.editors.EntityStatsEditorInput;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Home page application navigator.
 */
public class HomeApplicationNavigator extends
		AbstractDataUIControlManager {
	
	/**
	 * Prefix for every action and group id built here, e.g. "ApplicationNavigator" +
	 * "_SearchAction" gives "ApplicationNavigator_SearchAction".
	 */
	private static final String ACTION_IDS_PREFIX = "ApplicationNavigator";
	/**
	 * String markers used as tree elements. The content provider, the label provider, the
	 * comparator and the action code all recognise them with equals, so each marker value must
	 * differ from the others.
	 */
	private static final String ENTITIES_FOLDER = "ENTITIES_FOLDER";
	private static final String DASHBOARDS_FOLDER = "DASHBOARDS_FOLDER";
	private static final String STANDARD_DASHBOARD = "STANDARD_DASHBOARD";
	
	/** Form dataUIContext */
	private DataUIContext dataUIContext;
	/** Section control factory */
	private ApplicationStructureControlFactory sectionControlFactory;

	/**
	 * Created in ApplicationStructureControlFactory.createControl and disposed in dispose. Both
	 * stay null when the tree is never built.
	 */
	private ActionGroupMenu actionGroupMenu;
	private ResponsiveActionGroupToolBar actionGroupToolbar;

	/** Main action groups */
	private ActionGroup applicationNavigatorActionGroup;
	/**
	 * Cleared and refilled by updateActions on every selection or expansion change. It is also
	 * handed to the toolbar's click strategy and nested in the navigator group.
	 */
	private ActionGroup viewActionGroup;
	/**
	 * Lazily created actions, built once and reused for every later selection. Each reads the
	 * selection when it runs, not when it is created.
	 */
	private IAction viewGDRecordsAction;
	private IAction viewMDRecordsAction;
	private IAction viewSDRecordsAction;
	private IAction viewGIRecordsAction;
	private IAction viewMIRecordsAction;
	private IAction searchAction;
	private IAction collapseAllAction;
	private IAction viewV2Action;
	
	/** Action groups for error data */
	private ActionGroup boGoldenErrorsActionGroup;
	private ActionGroup boSourceErrorsActionGroup;
	
	private IAction viewGERecordsAction;
	private AbstractAction viewSERecordsAction;
	private AbstractAction viewEntityStatisticsAction;
	/**
	 * Supplied by the caller. Only its first action set is copied into the navigator group.
	 */
	private ActionGroup switchSectionActionGroup;
	private IAction openDashboardAction;
	
	/**
	 * Control factory dedicated to the application (entities and business
	 * objects) navigation.
	 */
	private class ApplicationStructureControlFactory implements IControlFactory<Composite> {
		
		/** Application content provider */
		private NavigatorContentProvider appStructureContentProvider;
		
		/** Tree viewer */
		private TreeViewer treeViewer;
		
		/**
		 * Instantiates a new application structure page section factory.
		 */
		@SuppressWarnings("unused")
		public ApplicationStructureControlFactory() {
			// Default constructor
		}
		
		/**
		 * @return the treeViewer
		 */
		public TreeViewer getTreeViewer() {
			// Null until createControl has run. getSelectedElement and updateActions check for
			// that.
			return treeViewer;
		}
		
		@Override
		public Composite createControl(Composite pParent) {
			// Building the toolbar and menu calls getApplicationNavigatorActionGroup, which lazily
			// creates the view group and the search, collapse-all and v2 actions.
			Composite compo = new Composite(pParent, SWT.NONE);
			GridLayoutFactory.fillDefaults().margins(12, 12).applyTo(compo);
			actionGroupToolbar = new ResponsiveActionGroupToolBar(getApplicationNavigatorActionGroup(), new SimpleClickVertizingStrategy(new IAction[] { getViewActionGroup() }), 250);
			actionGroupMenu = new ActionGroupMenu(getApplicationNavigatorActionGroup(), true);
			// Toolbar
			Control tbControl = actionGroupToolbar.createControl(compo);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(tbControl);
			// Tree viewer
			treeViewer = new TreeViewer(compo, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(treeViewer.getControl());
			treeViewer.addSelectionChangedListener(new ElementSelectionChangeHandler());
			treeViewer.addTreeListener(new TreeViewerExpandChangeHandler());
			// The content provider reads the visible entities and dashboard availability once, in
			// its constructor, so those lists stay fixed for the life of this viewer.
			treeViewer.setContentProvider(new NavigatorContentProvider());
			treeViewer.setLabelProvider(new ApplicationStructureLabelProvider());
			treeViewer.setComparator(new TreeViewerComparator());
			// Level 2 shows the root items already opened one level when the input is set.
			treeViewer.setAutoExpandLevel(2);
			// The input is the data access context, but getElements ignores its argument and reads
			// the connected application instead.
			treeViewer.setInput(dataUIContext.getDataAccessContext());
			treeViewer.addDoubleClickListener(new IDoubleClickListener() {
				
				@Override
				public void doubleClick(DoubleClickEvent pEvent) {

					IStructuredSelection sel = (IStructuredSelection) pEvent
							.getSelection();
					Object element = sel.getFirstElement();
					// Folders and the two marker folders toggle open or closed on double-click
					// instead of opening an editor. The explicit handleExpandCollapseTree call
					// keeps the collapse-all action's enabled state in step with the new
					// expansion.
					if (element instanceof IAppFolder
							|| ENTITIES_FOLDER.equals(element)
							||  DASHBOARDS_FOLDER.equals(element)) {
						boolean expanded = treeViewer.getExpandedState(element);
						if(expanded){
							treeViewer.collapseToLevel(element, 1);
							handleExpandCollapseTree();
						} else {
							treeViewer.expandToLevel(element, 1);
							handleExpandCollapseTree();
						}
					} else {
						// Any other element goes to the single-argument viewElement: BO views and
						// entities open with "GD", dashboards open their editor.
						viewElement(sel.getFirstElement());
					}
				}
			});
			// The menu is built from the same action group as the toolbar, so both show the same
			// actions and enabled states.
			treeViewer.getTree().setMenu(actionGroupMenu.createMenu(treeViewer.getControl()));
			return compo;
		}
	}
	
	/**
	 * Predicate for filtering visible Business Object View that are also readable
	 */
	private class VisibleAndReadableBOViewPredicate implements
			Predicate<IBusinessObjectView> {
		
		@Override
		public boolean apply(IBusinessObjectView boView) {
			// Hidden views are rejected before any metadata lookup.
			if (!boView.isVisible()) {
				return false;
			}
			// Read authorization is checked on the "GD" view id of the BO view. A view is
			// therefore listed only if that view type is readable, whichever type is later opened.
			BusinessObjectViewMetadata boViewMetadata = getBusinessObjectViewMetadataFactory().businessObjectViewMetadata(LogicalBusinessObjectViewId
							.createBusinessObjectViewId(
									boView, 
									"GD"));
			return boViewMetadata.isReadAuthorized(getDataAccessModelSecurityProvider());
		}
	}
	
	/**
	 * Listener for selection changes in the tree viewer
	 */
	private class ElementSelectionChangeHandler implements
			ISelectionChangedListener {
		
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			handleSelectionChange();
		}
	}
	
	/**
	 * Handles expand/collapse changes in the tree
	 */
	private class TreeViewerExpandChangeHandler implements ITreeViewerListener {
		
		@Override
		public void treeCollapsed(TreeExpansionEvent event) {
			handleExpandCollapseTree();
		}
		
		@Override
		public void treeExpanded(TreeExpansionEvent event) {
			handleExpandCollapseTree();
		}
	}

	/**
	 * Ordering of elements : folder, businessObjects, entities, dashboards
	 */
	private final class TreeViewerComparator extends ViewerComparator {
		@Override
		public int compare(Viewer pViewer, Object pE1, Object pE2) {
			// Sorts first by the rank from firstLevelOrder. Ties fall back to the default
			// ViewerComparator, which orders by label text. Example: an app folder (1) against
			// ENTITIES_FOLDER (3) gives a negative result, so the folder comes first; two BO views
			// (both 2) are ordered by their labels.
			int firstLevelCompare = ObjectUtils.defaultCompare(firstLevelOrder(pE1), firstLevelOrder(pE2));
			if (firstLevelCompare != 0) {
				return firstLevelCompare;
			} else {
				return super.compare(pViewer, pE1, pE2);
			}
		}

		/**
		 * Ranks: containers 1, BO views 2, entities folder 3, dashboards folder 4, standard
		 * dashboard 9, dashboard types 10 plus their ordinal, everything else 300. Example: the
		 * first DashboardType ranks 10, so the standard dashboard sorts before every dashboard
		 * type, and all entities share 300 and sort by label.
		 */
		private int firstLevelOrder(Object pE1) {
			// Tested first, so an element that is both a container and a BO view ranks 1.
			if (pE1 instanceof IAppFolderAndBOViewContainer) {
				return 1;
			}
			if (pE1 instanceof IBusinessObjectView) {
				return 2;
				
			}
			if(pE1.equals(ENTITIES_FOLDER)){
				return 3;
			}
			if(pE1.equals(DASHBOARDS_FOLDER)){
				return 4;
			}
			if(pE1.equals(STANDARD_DASHBOARD)){
				return 9;
			}
			if(pE1 instanceof DashboardType){
				DashboardType dashboardType = (DashboardType) pE1;
				return 10+dashboardType.ordinal();
			}
			return 300;
		}
	}
	
	/**
	 * Provides labels for the elements of the navigator
	 */
	private class ApplicationStructureLabelProvider extends LabelProvider {

		/**
		 * Built once per label provider. getImage falls back to it for every element that is not a
		 * marker or dashboard, looked up by the element's runtime class.
		 */
		private final RuntimeClassesImageProvider runtimeImageProvider;

		public ApplicationStructureLabelProvider() {
			super();
			this.runtimeImageProvider = new RuntimeClassesImageProvider();
		}
		
		/**
		 * Fetched again from the logical model on each call rather than cached.
		 */
		IRuntimeLabelProvider getRTLabelProvider() {
			return dataUIContext.getDataAccessContext().getLogicalModel().getLabelProvider();
		}
		
		@Override
		public String getText(Object pElement) {
			// Marker and dashboard texts come from localized messages for the session locale given
			// by RWT.getLocale.
			if(ENTITIES_FOLDER.equals(pElement)){
				return Messages.getString("ApplicationStructureLabelProvider_RawEntitiesFolder", RWT.getLocale());
			}
			if(DASHBOARDS_FOLDER.equals(pElement)){
				return Messages.getString("ApplicationStructureLabelProvider_DashboardsFolder", RWT.getLocale());
			}
			if(STANDARD_DASHBOARD.equals(pElement)){
				return Messages.getString("StandardDashboard_Title", RWT.getLocale());
			}
			if(pElement instanceof DashboardType){
				return ((DashboardType)pElement).getLabel(RWT.getLocale());
			}
			// Folders, BO views and entities take their labels from the runtime label provider for
			// the same session locale.
			return getRTLabelProvider().getLabel(pElement, RWT.getLocale());
		}
		
		@Override
		public Image getImage(Object pElement) {
			if(ENTITIES_FOLDER.equals(pElement)){
				return DataIcons.ENTITY_FOLDER.getImage();
			}
			if(DASHBOARDS_FOLDER.equals(pElement)){
				return DataIcons.DASHBOARD_FOLDER.getImage();
			}
			if(pElement instanceof DashboardType 
					|| STANDARD_DASHBOARD.equals(pElement)){
				return DataIcons.DASHBOARD.getImage();
			}
			return this.runtimeImageProvider.getImage(pElement.getClass());
		}
	}

	private ActionGroup getSwitchSectionActionGroup() {
		return switchSectionActionGroup;
	}
	
	
	/**
	 * Content provider for the page.
	 */
	private class NavigatorContentProvider implements ITreeContentProvider {

		/** Hide empty folders */
		private final boolean hideEmptyFolders;
		
		/** List of logical entities */
		private final List<IEntity> entitiesList;
		
		/**
		 * Holds DashboardType constants and the STANDARD_DASHBOARD string together, as children of
		 * DASHBOARDS_FOLDER.
		 */
		private final List<Object> dashboardsList;

		/**
		 * Instantiates a new logical content provider.
		 */
		public NavigatorContentProvider() {
			// Always true, so getChildrenAppFolders drops every folder that has no visible
			// children.
			this.hideEmptyFolders = true;
			this.entitiesList = visibleEntities(dataUIContext.getDataAccessContext());
			// Without dashboards the list is empty and getElements leaves out DASHBOARDS_FOLDER.
			// With dashboards, Pulse adds every DashboardType constant and the standard dashboard
			// is always appended. Example: dashboards available but Pulse not gives just
			// [STANDARD_DASHBOARD].
			if(!getApplication().isDashboardAvailable()){
				dashboardsList = Collections.emptyList();
			} else {
				dashboardsList = new ArrayList<>();
				if(getApplication().isPulseAvailable()){
					dashboardsList.addAll(Arrays.asList(DashboardType.values()));
				}
				dashboardsList.add(STANDARD_DASHBOARD);
			}
		}
		
		@Override
		public void dispose() {
			// Nothing to do
		}
		
		@Override
		public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
			// Nothing to do
		}
		
		/**
		 * Roots are the non-empty top folders and the readable top BO views, then each marker
		 * folder only when its list is non-empty. The comparator sets the display order, so the
		 * order of adding does not matter.
		 */
		@Override
		public Object[] getElements(Object pInputElement) {
			List<Object> children = new ArrayList<>();
			children.addAll(getChildrenAppFolders(getConnectedApplication()));
			children.addAll(getChildrenBOViews(getConnectedApplication()));
			if (!entitiesList.isEmpty()) {
				children.add(ENTITIES_FOLDER);
			}
			if (!dashboardsList.isEmpty()) {
				children.add(DASHBOARDS_FOLDER);
			}
			return children.toArray();
		}
		
		@Override
		public Object[] getChildren(Object pParentElement) {
			// A null parent yields no children instead of reaching the equals calls below.
			if(pParentElement == null){
				return new Object[]{};
			}
			List<Object> children = new ArrayList<>();
			// Only containers and the two marker folders have children. Entities and dashboards
			// fall through to an empty array and appear as leaves.
			if (pParentElement instanceof IAppFolderAndBOViewContainer) {
				IAppFolderAndBOViewContainer parentFolder = (IAppFolderAndBOViewContainer) pParentElement;
				children.addAll(getChildrenAppFolders(parentFolder));
				children.addAll(getChildrenBOViews(parentFolder));
			} else if (pParentElement.equals(ENTITIES_FOLDER)){
				children.addAll(entitiesList);
			} else if(pParentElement.equals(DASHBOARDS_FOLDER)){
				children.addAll(dashboardsList);
			}
			return children.toArray();
		}
		
		/**
		 * The emptiness test recurses, because hasChildren calls getChildren, which calls this
		 * method again for the subfolders. A folder holding only empty subfolders is therefore
		 * hidden too, at a cost that grows with the depth of the folder tree.
		 */
		private List<? extends Object> getChildrenAppFolders(IAppFolderAndBOViewContainer pParentElement) {
			List<Object> children = new ArrayList<>();
			for (IAppFolder appFolder: pParentElement.getChildAppFolders()) {
				if (hideEmptyFolders && !hasChildren(appFolder)) {
					continue;
				}
				children.add(appFolder);
			}
			return children;
		}
		
		private List<? extends Object> getChildrenBOViews(IAppFolderAndBOViewContainer pParentElement) {
			// Keeps only visible BO views readable under "GD", using the same rule as the root
			// level.
			return ListUtil.filter(pParentElement.getChildBOViews(), new VisibleAndReadableBOViewPredicate());
		}
		
		@Override
		public Object getParent(Object pElement) {
			// Only app folders report a parent; for every other element this returns null.
			if (pElement instanceof IAppFolder) {
				return ((IAppFolder)pElement).getParentFolder();
			} else {
				return null;
			}
		}
		
		@Override
		public boolean hasChildren(Object pElement) {
			// Builds the full child list, with its filtering, just to test for emptiness.
			if (getChildren(pElement).length>0) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Initializes the controller.
	 */
	HomeApplicationNavigator(DataUIContext dataUIContext, ActionGroup switchSectionActionGroup) {
		// No widgets or actions are built here: the controls come from doCreateControl and the
		// actions are created on first use.
		this.dataUIContext = dataUIContext;
		this.switchSectionActionGroup = switchSectionActionGroup;
	}

	/**
	 * @return Navigator action group.
	 */
	private ActionGroup getApplicationNavigatorActionGroup() {
		// Built once from three action sets: the switch group's first set, then the view group
		// with search and collapse-all, then the v2 action.
		if (applicationNavigatorActionGroup == null) {
			applicationNavigatorActionGroup = new ActionGroup(
					ACTION_IDS_PREFIX + "_ActionGroup"); // $NON-NLS-1$
			
			// Requires the switch group passed to the constructor to hold at least one action set.
			applicationNavigatorActionGroup.addActionSet(getSwitchSectionActionGroup().getActionSetAt(0));
			applicationNavigatorActionGroup.addActionSet(getViewActionGroup(), getSearchAction(), getCollapseAllAction());
			applicationNavigatorActionGroup.addActionSet(getViewV2Action());
		}
			
		return applicationNavigatorActionGroup;
	}

	/**
	 * @return View action group.
	 */
	private ActionGroup getViewActionGroup() {
		if (viewActionGroup == null) {
			viewActionGroup = new ActionGroup(ACTION_IDS_PREFIX + "_ViewActionGroup"); // $NON-NLS-1$
			getActionConfigurer().configure(viewActionGroup);
		}
		return viewActionGroup;
	}

	/**
	 * @return View Records action.
	 */
	private IAction getViewGDRecordsAction() {
		// Created on first request and cached. The selection is read inside doExecute, so one
		// instance serves whatever element is selected when it runs.
		if (viewGDRecordsAction == null) {
			viewGDRecordsAction = new AbstractAction(
					ACTION_IDS_PREFIX + "_ViewGDRecordsAction", IAction.AS_PUSH_BUTTON) { // $NON-NLS-1$
				@Override
				protected void doExecute() throws Exception {
					HomeApplicationNavigator.this.viewElement(getSelectedElement(), "GD");
				}
			};
			getActionConfigurer().configure(viewGDRecordsAction);
		}
		return viewGDRecordsAction;
	}
	
	/**
	 * @return View entity statistics action.
	 */
	private IAction getViewEntityStatisticsAction() {
		if (viewEntityStatisticsAction == null) {
			viewEntityStatisticsAction = new AbstractAction(
					ACTION_IDS_PREFIX + "_ViewEntityStatisticsAction", IAction.AS_PUSH_BUTTON) { // $NON-NLS-1$
				@Override
				protected void doExecute() throws Exception {
					HomeApplicationNavigator.this.viewEntityStatistics();
				}
			};
			getActionConfigurer().configure(viewEntityStatisticsAction);
		}
		return viewEntityStatisticsAction;
	}
	
	/**
	 * Opens the stats editor.
	 */
	protected void viewEntityStatistics() {
		// Acts only when an entity is selected. The stats editor is opened on the active page with
		// its input built from the context and that entity.
		if (getSelectedElement() instanceof IEntity) {
			try {
				PlatformUI
				.getWorkbench()
				.getActiveWorkbenchWindow()
				.getActivePage()
				.openEditor(new EntityStatsEditorInput(dataUIContext, (IEntity) getSelectedElement()),
						"com.drarara.editors.entityStatEditor", true);
			} catch (PartInitException e) {
				// A failure to open the editor is reported through EditorUtility on the active
				// window's shell, with an empty title string.
				EditorUtility.handleException(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), "", e);
			}
		}
	}

	/**
	 * @return View Records action.
	 */
	private IAction getViewMDRecordsAction() {
		// Same lazy pattern as the GD action, opening the selection with view type "MD".
		if (viewMDRecordsAction == null) {
			viewMDRecordsAction = new AbstractAction(
					ACTION_IDS_PREFIX + "_ViewMDRecordsAction", IAction.AS_PUSH_BUTTON) { // $NON-NLS-1$
				@Override
				protected void doExecute() throws Exception {
					HomeApplicationNavigator.this.viewElement(getSelectedElement(), "MD");
				}
			};
			getActionConfigurer().configure(viewMDRecordsAction);
		}
		return viewMDRecordsAction;
	}
	
	/**
	 * @return View Records action.
	 */
	private IAction getViewSDRecordsAction() {
		// Same lazy pattern, opening the selection with view type "SD".
		if (viewSDRecordsAction == null) {
			viewSDRecordsAction = new AbstractAction(
					ACTION_IDS_PREFIX + "_ViewSDRecordsAction", IAction.AS_PUSH_BUTTON) { // $NON-NLS-1$
				@Override
				protected void doExecute() throws Exception {
					HomeApplicationNavigator.this.viewElement(getSelectedElement(), "SD");
				}
			};
			getActionConfigurer().configure(viewSDRecordsAction);
		}
		return viewSDRecordsAction;
	}
	
	/**
	 * @return View Records action.
	 */
	private IAction getViewGIRecordsAction() {
		// Same lazy pattern, opening the selection with view type "GI".
		if (viewGIRecordsAction == null) {
			viewGIRecordsAction = new AbstractAction(
					ACTION_IDS_PREFIX + "_ViewGIRecordsAction", IAction.AS_PUSH_BUTTON) { // $NON-NLS-1$
				@Override
				protected void doExecute() throws Exception {
					HomeApplicationNavigator.this.viewElement(getSelectedElement(), "GI");
				}
			};
			getActionConfigurer().configure(viewGIRecordsAction);
		}
		return viewGIRecordsAction;
	}
	
	/**
	 * @return View Records action.
	 */
	private IAction getViewMIRecordsAction() {
		// Same lazy pattern, opening the selection with view type "MI".
		if (viewMIRecordsAction == null) {
			viewMIRecordsAction = new AbstractAction(
					ACTION_IDS_PREFIX + "_ViewMIRecordsAction", IAction.AS_PUSH_BUTTON) { // $NON-NLS-1$
				@Override
				protected void doExecute() throws Exception {
					HomeApplicationNavigator.this.viewElement(getSelectedElement(), "MI");
				}
			};
			getActionConfigurer().configure(viewMIRecordsAction);
		}
		return viewMIRecordsAction;
	}

	/**
	 * @return search action.
	 */
	private IAction getSearchAction() {
		if (searchAction == null) {
			searchAction = new AbstractAction(
					ACTION_IDS_PREFIX + "_SearchAction", IAction.AS_PUSH_BUTTON) { // $NON-NLS-1$
				@Override
				protected void doExecute() throws Exception {
					// Entities are searched in their golden view; BO views are searched with view
					// type "GD". Any other selection does nothing.
					Object element = getSelectedElement();
					if (element instanceof IEntity) {
						searchIn((IEntity) element);
					} else if (element instanceof IBusinessObjectView) {
						searchIn((IBusinessObjectView) element, "GD");
					}
				}
			};
			getActionConfigurer().configure(searchAction);
		}
		return searchAction;
	}

	/**
	 * @return Open dashboard action.
	 */
	private IAction getOpenSelectedDashboardAction() {
		if (openDashboardAction == null) {
			openDashboardAction = new AbstractAction(
					ACTION_IDS_PREFIX + "_OpenDashboardAction", IAction.AS_UNSPECIFIED) { 
				@Override
				protected void doExecute() throws Exception {
					Object element = getSelectedElement();
					// Goes through the single-argument viewElement: a DashboardType opens its
					// dashboard editor and the standard marker opens the singleton editor.
					viewElement(element);
				}
			};
			getActionConfigurer().configure(openDashboardAction);
		}
		return openDashboardAction;
	}
	
	/**
	 * @return Collapse all action.
	 */
	private IAction getCollapseAllAction() {
		if (collapseAllAction == null) {
			collapseAllAction = new AbstractAction(
					ACTION_IDS_PREFIX + "_CollapseAllAction", IAction.AS_PUSH_BUTTON) { // $NON-NLS-1$
				@Override
				protected void doExecute() throws Exception {
					// The tree is collapsed before the actions are updated, so collapse-all sees
					// no expanded elements and disables itself.
					sectionControlFactory.getTreeViewer().collapseAll();
					handleExpandCollapseTree();
				}
			};
			getActionConfigurer().configure(collapseAllAction);
		}
		return collapseAllAction;
	}

	
	/**
	 * Executed when the current element selection changes. Update the actions
	 * availability.
	 */
	private void handleSelectionChange() {
		// Selection changes only affect which actions are shown and enabled.
		updateActions();
	}

	/**
	 * @return the currently selected element in the tree (can be null)
	 */
	private Object getSelectedElement() {

		// Before the tree exists, or when it is never built, this returns null. A null selection
		// then matches none of the instanceof branches in updateActions.
		if (sectionControlFactory != null && sectionControlFactory.getTreeViewer() != null) {
		final IStructuredSelection sel = (IStructuredSelection) sectionControlFactory.getTreeViewer().getSelection();
		return sel.getFirstElement();
		}
		return null;
	}

	/**
	 * Gives availability to actions (based on selection content)
	 */
	private void updateActions() {
		// Rebuilds the view group from scratch each time. Example: an entity selected with
		// lineage, error navigation and dashboards all available gets [GD, MD, SD], [SE, GE], [MI,
		// GI] and [statistics]. A BO view with only error navigation gets [GD] plus its per-entity
		// error groups.
		final Object selectedElement = this.getSelectedElement();
		this.getViewActionGroup().clear();
		if (selectedElement instanceof IEntity
				|| selectedElement instanceof IBusinessObjectView) {
			
			if(getApplication().isLineageAvailable()){
				this.getViewActionGroup().addActionSet(getViewGDRecordsAction(), getViewMDRecordsAction(), getViewSDRecordsAction());
			} else {
				//No lineage : we cannot see intermediate views
				this.getViewActionGroup().addActionSet(getViewGDRecordsAction());
			}
			
			if(getApplication().isErrorsNavigationAvailable()){			
				if (selectedElement instanceof IBusinessObjectView) {
					
					// The set removes duplicates when several BO entities point to the same
					// entity, so each distinct entity gets one source-errors action and one
					// golden-errors action. Example: BO entities over A, B and A produce two
					// actions of each kind.
					Set<IEntity> involvedEntitites = new HashSet<>();

					List<IAction> sourceErrorsActions = new ArrayList<>();
					List<IAction> goldenErrorsActions = new ArrayList<>();
					for (IBOEntity boEntity: ((IBusinessObjectView)selectedElement).getBusinessObject().getAllBOEntities()) {
						final IEntity involvedEntity = boEntity.getEntity();
						String entityLabel = getLogicalModel().getLabelProvider().getLabel(involvedEntity, getLocaleContext().getLocale());
						if (!involvedEntitites.contains(involvedEntity)) {
							involvedEntitites.add(involvedEntity);
							
							// Each action captures its own final involvedEntity, so it opens that
							// entity rather than the current selection.
							AbstractAction sourceErrorsAction = new AbstractAction(ACTION_IDS_PREFIX + "_BOEntitySourceErrors", IAction.AS_PUSH_BUTTON) { //$NON-NLS-1$
								@Override
								protected void doExecute() throws Exception {
									HomeApplicationNavigator.this.viewElement(involvedEntity, "SE");
									
								}
							};
							sourceErrorsAction.setEnabled(true);
							// The entity label is passed to the configurer with the action, as the
							// only thing that tells one per-entity action from another.
							getActionConfigurer().configure(sourceErrorsAction, entityLabel);
							sourceErrorsActions.add(sourceErrorsAction);
							
							AbstractAction goldenErrorsAction = new AbstractAction(ACTION_IDS_PREFIX + "_BOEntityGoldenErrors", IAction.AS_PUSH_BUTTON) { //$NON-NLS-1$
								@Override
								protected void doExecute() throws Exception {
									HomeApplicationNavigator.this.viewElement(involvedEntity, "GE");
									
								}
							};
							goldenErrorsAction.setEnabled(true);
							getActionConfigurer().configure(goldenErrorsAction, entityLabel);
							goldenErrorsActions.add(goldenErrorsAction);
						}
					}
					// Both groups are cleared before refilling, so actions for the previously
					// selected BO view do not remain.
					this.getBoSourceErrorsActionGroup().clear();
					this.getBoSourceErrorsActionGroup().addActionSet(sourceErrorsActions.toArray(new IAction[sourceErrorsActions.size()]));
					this.getBoGoldenErrorsActionGroup().clear();
					this.getBoGoldenErrorsActionGroup().addActionSet(goldenErrorsActions.toArray(new IAction[goldenErrorsActions.size()]));
					
					// The two error groups are nested inside the view group as one action set.
					this.getViewActionGroup().addActionSet(this.getBoSourceErrorsActionGroup(), this.getBoGoldenErrorsActionGroup());
					
				} 
				else if (selectedElement instanceof IEntity) {
					// For an entity, the shared SE and GE actions act on the selection instead of
					// building per-entity actions.
					this.getViewActionGroup().addActionSet(getViewSERecordsAction(),getViewGERecordsAction());
				}
			} 
			
			if(getApplication().isLineageAvailable()){
				if(selectedElement instanceof IEntity){
					this.getViewActionGroup().addActionSet(getViewMIRecordsAction(), getViewGIRecordsAction());
				}
			}

			if(getApplication().isDashboardAvailable()){
				if(selectedElement instanceof IEntity){
					this.getViewActionGroup().addActionSet(getViewEntityStatisticsAction());
					getViewEntityStatisticsAction().setEnabled(true);
				}
			}

			
		}  else if (selectedElement instanceof DashboardType
				|| (selectedElement != null && selectedElement.equals(STANDARD_DASHBOARD))) {
			this.getViewActionGroup().addActionSet(getOpenSelectedDashboardAction());
		} 
		
		
		// Enabled only for the two element types that getSearchAction's doExecute handles.
		this.getSearchAction().setEnabled(
				selectedElement instanceof IEntity
				|| selectedElement instanceof IBusinessObjectView);
		// Enabled only when the tree exists and at least one element is expanded.
		this.getCollapseAllAction().setEnabled(sectionControlFactory != null
				&& sectionControlFactory.getTreeViewer() != null
				&& sectionControlFactory.getTreeViewer().getExpandedElements().length > 0);		
		// Requires both V2Flag.showV2 and a selected BO view.
		this.getViewV2Action().setEnabled(V2Flag.showV2() && selectedElement instanceof IBusinessObjectView);
	}

	/**
	 * Updates the state of the buttons when expanding/collapsing the tree
	 */
	private void handleExpandCollapseTree(){
		// Expansion changes whether collapse-all can be used, so the whole action state is
		// recomputed.
		updateActions();
	}

	
	/**
	 * @return View SE Records action.
	 */
	private IAction getViewSERecordsAction() {
		if (viewSERecordsAction == null) {
			viewSERecordsAction = new AbstractAction(
					ACTION_IDS_PREFIX + "_ViewSERecordsAction", IAction.AS_PUSH_BUTTON) { // $NON-NLS-1$
				@Override
				protected void doExecute() throws Exception {
					// Opens the selection with view type "SE".
					HomeApplicationNavigator.this.viewElement(getSelectedElement(), "SE");
				}
			};
			getActionConfigurer().configure(viewSERecordsAction);
		}
		return viewSERecordsAction;
	}
	
	/**
	 * @return View GE Records action.
	 */
	private IAction getViewGERecordsAction() {
		if (viewGERecordsAction == null) {
			viewGERecordsAction = new AbstractAction(
					ACTION_IDS_PREFIX + "_ViewGERecordsAction", IAction.AS_PUSH_BUTTON) { // $NON-NLS-1$
				@Override
				protected void doExecute() throws Exception {
					// Opens the selection with view type "GE".
					HomeApplicationNavigator.this.viewElement(getSelectedElement(), "GE");
				}
			};
			getActionConfigurer().configure(viewGERecordsAction);
		}
		return viewGERecordsAction;
	}
	
	/**
	 * @return the boGoldenErrorsActionGroup
	 */
	private ActionGroup getBoGoldenErrorsActionGroup() {
		// Created once; its contents are replaced on each BO view selection.
		if(boGoldenErrorsActionGroup == null){
			boGoldenErrorsActionGroup = new ActionGroup(
					ACTION_IDS_PREFIX + "_BOGoldenErrorsActionGroup"); // $NON-NLS-1$
			getActionConfigurer().configure(boGoldenErrorsActionGroup);
		}
		return boGoldenErrorsActionGroup;
	}

	/**
	 * @return the boSourceErrorsActionGroup
	 */
	private ActionGroup getBoSourceErrorsActionGroup() {
		if(boSourceErrorsActionGroup == null){
			boSourceErrorsActionGroup = new ActionGroup(
					ACTION_IDS_PREFIX + "_BOSourceErrorsActionGroup"); // $NON-NLS-1$
			getActionConfigurer().configure(boSourceErrorsActionGroup);
		}
		return boSourceErrorsActionGroup;
	}
	
	/**
	 * Unlike the other actions, this one is not passed to the action configurer, so its text is
	 * set here directly. Its enabled state is set only in updateActions.
	 */
	private IAction getViewV2Action() {
		if (viewV2Action == null) {
			viewV2Action = new AbstractAction(ACTION_IDS_PREFIX + "_ViewV2Action", IAction.AS_PUSH_BUTTON) {
				
				@Override
				protected void doExecute() throws Exception {
					if(getSelectedElement() instanceof IBusinessObjectView){
						// Opens the selected BO view through DatabenchUtil on the active workbench
						// page.
						DatabenchUtil.openBOView(dataUIContext, (IBusinessObjectView) getSelectedElement(), getPage());
					}
				}
			};
			viewV2Action.setText("View (v2)");
		}
		return viewV2Action;
	}
	
	/**
	 * Looks up the data access view of the BO's root entity for viewType and fills the form with
	 * the filter definitions stored for that view. On OK, the form's filters are stored back and
	 * the navigation editor opens with the quick filter and enabled filter ids; on cancel nothing
	 * is stored or opened.
	 */
	private void searchIn(IBusinessObjectView boView, String viewType) {
		Assert.assertArgumentNotNull(boView);

		// Reuse persisted filter definitions
		IView dataAccessView = getDataAccessModel().getView(boView.getBusinessObject().getRootBOEntity().getEntity(), viewType);
		
		DataSearchForm searchForm = new DataSearchForm(
				getFilterDefinitionRegistry().getFilterDefinitions(dataAccessView),
				null,
				Collections.emptySet(),
				dataAccessView,
				getLogicalModel().getLabelProvider().getLabel(boView, getLocaleContext().getLocale()),
				getDataAccessContext());
		SearchDialog searchDialog = new SearchDialog(getShell(), searchForm);

		if (searchDialog.open() == Window.OK) {
			getFilterDefinitionRegistry()
					.setFilterDefinitions(dataAccessView, searchForm.getPersistedFilterDefinitions());

			DatabenchUtil.openBONavigationEditor(
					boView,
					viewType,
					searchForm.getQuickFilterDefinition(),
					searchForm.getEnabledFilterIds());
		}
	}

	/**
	 * Same flow as the BO view search, but it uses the entity's golden view and opens the editor
	 * with that view's own view type.
	 */
	private void searchIn(IEntity entity) {
		Assert.assertArgumentNotNull(entity);

		// Reuse persisted filter definitions
		IView dataAccessView = getDataAccessModel().getGoldenView(entity);
		
		DataSearchForm searchForm = new DataSearchForm(
				getFilterDefinitionRegistry().getFilterDefinitions(dataAccessView),
				null,
				Collections.emptySet(),
				dataAccessView,
				getLogicalModel().getLabelProvider().getLabel(entity, getLocaleContext().getLocale()),
				getDataAccessContext());
		SearchDialog searchDialog = new SearchDialog(getShell(), searchForm);

		if (searchDialog.open() == Window.OK) {
			getFilterDefinitionRegistry()
					.setFilterDefinitions(dataAccessView, searchForm.getPersistedFilterDefinitions());

			DatabenchUtil.openBONavigationEditor(
					entity,
					dataAccessView.getViewType(),
					searchForm.getQuickFilterDefinition(),
					searchForm.getEnabledFilterIds());
		}
	}	
	
	/**
	 * Dispatch used by double-click and the dashboard action: records always open with "GD",
	 * dashboard types open the dashboard editor, and the standard marker opens the singleton
	 * editor.
	 */
	private void viewElement(Object element) {
		if (element instanceof IBusinessObjectView
				|| element instanceof IEntity) {
			viewElement(element, "GD");
		} else if (element instanceof DashboardType) {
			DatabenchUtil.openDashboardEditor((DashboardType) element);
		} else if (element.equals(STANDARD_DASHBOARD)) {
			DatabenchUtil.openSingletonEditor(dataUIContext, "com.drarara.editors.standardDataEditor"); //$NON-NLS-1$
		}
	}

	/**
	 * BO views marked to search on open go through the search dialog first; other BO views and
	 * entities open the navigation editor directly. DashboardType elements are not handled here
	 * and are ignored.
	 */
	private void viewElement(Object element, String viewType) {
		if (element instanceof IBusinessObjectView) {
			if (((IBusinessObjectView)element).isUseSearchOnOpen()) {
				searchIn((IBusinessObjectView)element, viewType);
			} else {
				DatabenchUtil.openBONavigationEditor((IBusinessObjectView) element, viewType);
			}
		} else if (element instanceof IEntity) {
			DatabenchUtil.openBONavigationEditor((IEntity) element, viewType);
		}  else if (element.equals(STANDARD_DASHBOARD)) {
			DatabenchUtil.openSingletonEditor(dataUIContext, "com.drarara.editors.standardDataEditor"); //$NON-NLS-1$
		}
	}

	
	/**
	 * Active page of the active workbench window, as used by the v2 action.
	 */
	private IWorkbenchPage getPage() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
	/**
	 * The connected application supplies the root folders and BO views of the tree.
	 */
	private IApplication getConnectedApplication() {
		return dataUIContext.getDataAccessContext().getApplication();
	}

	/**
	 * The search dialog is parented to the shell of this manager's control.
	 */
	private Shell getShell(){
		return getControl().getShell();
	}
	
	
	/**
	 * Public and static so the content provider and doCreateControl share one rule. When the
	 * entity list is unavailable it returns an empty list; otherwise it keeps only entities the
	 * security provider lets the user read. Example: five entities with two readable gives a list
	 * of two.
	 */
	public static List<IEntity> visibleEntities(final IDataAccessContext pDataAccessContext){
		if(pDataAccessContext.isEntitiesListAvailable()){
			return ListUtil.filter(
					pDataAccessContext.getLogicalModel().getEntities(), 
					new Predicate<IEntity>() {
						@Override
						public boolean apply(IEntity pObject) {
							return pDataAccessContext.getLogicalModelSecurityProvider().isReadAuthorized(pObject);
						}
					});
		}
		return Collections.emptyList();
	}
	
	
	@Override
	protected Control doCreateControl(Composite parent) {
		Section navigateSection = new Section(parent);
		navigateSection.setText(Messages.getString("HomePage_TreeSectionLabel", RWT.getLocale()));
		// findFirst stops at the first match, since only existence matters here. It scans every BO
		// view of the application rather than walking the folders.
		boolean someBoViews = ListUtil.findFirst(getDataAccessContext().getApplication().getAllBOViews(), new VisibleAndReadableBOViewPredicate()) != null;
		boolean someEntities = !visibleEntities(dataUIContext.getDataAccessContext()).isEmpty();
		// With neither BO views nor entities, the section gets no content, sectionControlFactory
		// stays null, and every selection-dependent action stays disabled.
		if (someBoViews || someEntities ) {
			sectionControlFactory = new ApplicationStructureControlFactory();
			navigateSection.setContentFactory(sectionControlFactory);
		} 
		// The title height of the section is set whether or not it has content.
		navigateSection.setTitleHeight(22);
		// Sets the initial enabled states before any selection has been made.
		updateActions();
		return navigateSection;
	}

	@Override
	public void dispose() {
		// The toolbar and menu exist only if the tree was built, hence the null checks.
		super.dispose();
		if (actionGroupToolbar != null) {
			actionGroupToolbar.dispose();
		}
		if (actionGroupMenu != null) {
			actionGroupMenu.dispose();
		}
	}
	
}
