/*
 * Builds the home-page section that shows the connected application as a tree and the toolbar and
 * context menu that act on the selected tree node. Top-level nodes are the application's non-empty
 * folders and its visible, readable BO views, followed by two string marker nodes: one for the
 * readable entities and one for the dashboards. The nested classes supply the tree's content,
 * labels, ordering and event handling. Every selection change and every expand or collapse calls
 * updateActions, which rebuilds the view action group from the selected node. Actions and action
 * groups are created lazily and cached in fields. The tree, toolbar and menu exist only if
 * doCreateControl found something to show.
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
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionGroupMenu;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.SimpleClickVertizingStrategy;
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
 * {@link AbstractDataUIControlManager} for the section that displays the structure of the connected application.
 *
 */
public class NavigateApplicationSection extends AbstractDataUIControlManager {

    /**
     * Prefix shared by all action and action group ids built here, so each id reads as prefix plus
     * a suffix such as "_SearchAction".
     */
    private static final String ACTION_IDS_PREFIX = "ApplicationNavigator"; //$NON-NLS-1$

    /**
     * String marker placed in the tree as the parent of all readable entities; providers and
     * handlers detect it with equals, never by type.
     */
    private static final String ENTITIES_FOLDER = "ENTITIES_FOLDER"; //$NON-NLS-1$

    /**
     * String marker for the parent node of the dashboard entries; it appears only when the
     * dashboards list built by the content provider is non-empty.
     */
    private static final String DASHBOARDS_FOLDER = "DASHBOARDS_FOLDER"; //$NON-NLS-1$

    /**
     * String marker for the standard dashboard leaf, always appended last to the dashboards list
     * when that list is built.
     */
    private static final String STANDARD_DASHBOARD = "STANDARD_DASHBOARD"; //$NON-NLS-1$

    /**
     * Set once by the field initializer, which runs after the superclass constructor and before
     * the constructor body, so later changes to the inherited context are not seen here.
     */
    @Deprecated
    private DataUIContext dataUIContext = this.getDataUIContext();

    /**
     * Control factory for the tree content of the section
     */
    private ApplicationStructureControlFactory sectionControlFactory;

    /**
     * Context menu built on the navigator action group; null until the tree content is created,
     * which is why dispose checks it.
     */
    private ActionGroupMenu actionGroupMenu;

    /**
     * Toolbar shown above the tree; it is null until createControl runs, the same as the menu.
     */
    private ResponsiveActionGroupToolBar actionGroupToolbar;

    /**
     * Root action group shared by the toolbar and the context menu; see
     * getApplicationNavigatorActionGroup for what it holds.
     */
    private ActionGroup applicationNavigatorActionGroup;

    /**
     * Sub-group whose action sets updateActions clears and refills on every selection or expansion
     * change.
     */
    private ActionGroup viewActionGroup;

    /**
     * Cached action that opens the selected element with view type "GD"; each view-type action
     * below follows the same pattern with its own code.
     */
    private IAction viewGDRecordsAction;

    private IAction viewMDRecordsAction;

    private IAction viewSDRecordsAction;

    private IAction viewGIRecordsAction;

    private IAction viewMIRecordsAction;

    /**
     * Cached action that opens the search dialog for the selected entity or BO view; it is enabled
     * only for those two kinds of node.
     */
    private IAction searchAction;

    /**
     * Cached action that collapses the whole tree; enabled only while the tree has at least one
     * expanded element.
     */
    private IAction collapseAllAction;

    /**
     * Sub-groups filled per selected BO view with one action for each distinct entity the view
     * involves.
     */
    private ActionGroup boGoldenErrorsActionGroup;

    private ActionGroup boSourceErrorsActionGroup;

    private IAction viewGERecordsAction;

    /**
     * Typed as AbstractAction, unlike the other view-type actions, but created and used the same
     * way.
     */
    private AbstractAction viewSERecordsAction;

    private AbstractAction viewEntityStatisticsAction;

    /**
     * Externally supplied action set that the root action group shows alongside this section's own
     * actions.
     */
    private final ActionSet switchSectionActionSet;

    /**
     * Cached action that opens the selected dashboard node; it is added to the view group only
     * when a dashboard node is selected.
     */
    private IAction openDashboardAction;

    /**
     * Content factory of the section.
     */
    private class ApplicationStructureControlFactory implements IControlFactory<Composite> {

        /**
         * Created in createControl; it stays null until then, and getSelectedElement treats a null
         * viewer as no selection.
         */
        private TreeViewer treeViewer;

        public ApplicationStructureControlFactory() {
            // NO-OP

        }

        /**
         * Callers must handle null, because the tree exists only after createControl has run.
         */
        public TreeViewer getTreeViewer() {
            return treeViewer;
        }

        /**
         * Builds a padded container with the toolbar on top and the tree filling the rest of the
         * space. The toolbar and menu are created before the tree because the tree's menu is taken
         * from actionGroupMenu at the end. The view action group is passed to the vertizing
         * strategy; 250 is passed through as given.
         */
        @Override
        public Composite createControl(Composite pParent) {

            Composite compo = new Composite(pParent, SWT.NONE);
            GridLayoutFactory.fillDefaults().margins(12, 12).applyTo(compo);

            actionGroupToolbar = new ResponsiveActionGroupToolBar(getApplicationNavigatorActionGroup(),
                    new SimpleClickVertizingStrategy(new IAction[] { getViewActionGroup(), }), 250);

            actionGroupMenu = new ActionGroupMenu(getApplicationNavigatorActionGroup(), true);

            final Control tbControl = actionGroupToolbar.createControl(compo);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(tbControl);

            // SWT.SINGLE keeps at most one selected node, which matches every action here reading
            // only the first selected element.
            this.treeViewer = new TreeViewer(compo, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);

            GridDataFactory.fillDefaults().grab(true, true).applyTo(treeViewer.getControl());

            treeViewer.addSelectionChangedListener(new ElementSelectionChangeHandler());
            treeViewer.addTreeListener(new TreeViewerExpandChangeHandler());
            // The content provider reads the entity and dashboard lists once in its constructor,
            // so it must exist before setInput triggers the first getElements call.
            treeViewer.setContentProvider(new NavigatorContentProvider());
            treeViewer.setLabelProvider(new ApplicationStructureLabelProvider());
            treeViewer.setComparator(new TreeViewerComparator());
            // Level 2 shows the top-level nodes already expanded by one level when the input is
            // first set.
            treeViewer.setAutoExpandLevel(2);

            // The input object is not read by the content provider; getElements always starts from
            // the connected application.
            treeViewer.setInput(dataUIContext.getDataAccessContext());
            treeViewer.addDoubleClickListener(new IDoubleClickListener() {

                @Override
                public void doubleClick(DoubleClickEvent pEvent) {
                    final IStructuredSelection sel = (IStructuredSelection) pEvent.getSelection();
                    final Object element = sel.getFirstElement();
                    // Folders and the two marker nodes toggle by one level on double-click; every
                    // other node is opened as if the default view action had been chosen.
                    if (element instanceof IAppFolder || ENTITIES_FOLDER.equals(element) || DASHBOARDS_FOLDER.equals(element)) {
                        final boolean expanded = treeViewer.getExpandedState(element);
                        if (expanded) {
                            treeViewer.collapseToLevel(element, 1);
                            // Calls updateActions directly after the programmatic change so
                            // collapse-all enablement matches the new expansion state.
                            handleExpandCollapseTree();
                        }
                        else {
                            treeViewer.expandToLevel(element, 1);
                            handleExpandCollapseTree();
                        }

                    }
                    else {
                        viewElement(sel.getFirstElement());
                    }
                }

            });

            // Attaches the SWT menu created from the shared action group; it reuses the same
            // actions as the toolbar.
            treeViewer.getTree().setMenu(actionGroupMenu.createMenu(treeViewer.getControl()));

            return compo;
        }
    }

    /**
     * Predicate that retains all visible BOViews that must be displayed in the repository tree. For the readability
     * security perspective, it selects the elements that can be read through their golden data view.
     * 
     *
     */
    private class VisibleAndReadableBOViewPredicate implements Predicate<IBusinessObjectView> {

        /**
         * Rejects hidden views first, so the metadata and security lookups run only for visible
         * ones. A visible view passes only if the metadata built for its "GD" view id is
         * read-authorized by the current security provider.
         */
        @Override
        public boolean apply(IBusinessObjectView boView) {
            if (!boView.isVisible()) {
                return false;
            }

            final BusinessObjectViewMetadata boViewMetadata = getBusinessObjectViewMetadataFactory().businessObjectViewMetadata(
                    LogicalBusinessObjectViewId.createBusinessObjectViewId(boView, "GD")); //$NON-NLS-1$

            return boViewMetadata.isReadAuthorized(getSecurityContext().getDataAccessSecurityProvider());

        }
    }

    /**
     * Selection change handler for the tree viewer.
     * 
     *
     */
    private class ElementSelectionChangeHandler implements ISelectionChangedListener {

        /**
         * Any selection change, including clearing it, rebuilds the actions.
         */
        @Override
        public void selectionChanged(SelectionChangedEvent pEvent) {
            handleSelectionChange();
        }

    }

    /**
     * Tree expand/collapse events handler.
     * 
     *
     */
    private class TreeViewerExpandChangeHandler implements ITreeViewerListener {

        /**
         * Both directions call updateActions, because collapse-all enablement depends on whether
         * any element is still expanded.
         */
        @Override
        public void treeCollapsed(TreeExpansionEvent pEvent) {
            handleExpandCollapseTree();
        }

        @Override
        public void treeExpanded(TreeExpansionEvent pEvent) {
            handleExpandCollapseTree();
        }
    }

    /**
     * Comparator for the tree viewer. Ensures the tree structure sorting: application folders, then directly visible
     * BOViews, then the entities folder, then the dashboards folder, then the dashboards.
     * 
     *
     */
    private final class TreeViewerComparator extends ViewerComparator {

        /**
         * Orders by category rank first and only then by the default JFace comparison, which
         * compares the labels from the label provider. For example, a BO view (rank 2) always
         * sorts before the entities marker (rank 3), while two BO views compare by label.
         */
        @Override
        public int compare(Viewer pViewer, Object pE1, Object pE2) {

            final int firstLevelCompare = ObjectUtils.defaultCompare(firstLevelOrder(pE1), firstLevelOrder(pE2));
            if (firstLevelCompare != 0) {
                return firstLevelCompare;
            }

            return super.compare(pViewer, pE1, pE2);
        }

        /**
         * @return the rank of the element's category in the tree, lower ranks being displayed first
         */
        private int firstLevelOrder(Object pE1) {
            // Ranks: containers 1, BO views 2, entities marker 3, dashboards marker 4, standard
            // dashboard 9, then each dashboard type at 10 plus its ordinal, so ordinal 0 gives 10
            // and ordinal 2 gives 12. Anything else gets 300. The gap between 4 and 9 keeps marker
            // nodes apart from dashboard entries.
            if (pE1 instanceof IAppFolderAndBOViewContainer) {
                return 1;
            }
            if (pE1 instanceof IBusinessObjectView) {
                return 2;
            }
            if (pE1.equals(ENTITIES_FOLDER)) {
                return 3;
            }
            if (pE1.equals(DASHBOARDS_FOLDER)) {
                return 4;
            }
            if (pE1.equals(STANDARD_DASHBOARD)) {
                return 9;
            }
            if (pE1 instanceof DashboardType) {
                final DashboardType dashboardType = (DashboardType) pE1;
                // Uses the enum ordinal, so dashboard types keep their declaration order and sort
                // after the standard dashboard.
                return 10 + dashboardType.ordinal();
            }
            return 300;
        }
    }

    /**
     * Label povider for the elements displayed in the application structure tree.
     * 
     *
     */
    private class ApplicationStructureLabelProvider extends LabelProvider {

        /**
         * Maps an element's runtime class to an image; used only for nodes that are not marker
         * strings or dashboard types.
         */
        private final RuntimeClassesImageProvider runtimeImageProvider = new RuntimeClassesImageProvider();

        public ApplicationStructureLabelProvider() {
            // NO-OP
        }

        /**
         * Read on each call rather than cached, so labels follow whatever logical model the data
         * access context holds at that moment.
         */
        IRuntimeLabelProvider getRTLabelProvider() {
            return dataUIContext.getDataAccessContext().getLogicalModel().getLabelProvider();
        }

        @Override
        public String getText(Object pElement) {

            // Marker strings and dashboard types get localized text from this UI's messages or
            // from the enum itself. All other nodes are labeled by the runtime model's label
            // provider in the RWT session locale.
            if (ENTITIES_FOLDER.equals(pElement)) {
                return Messages.getString("ApplicationStructureLabelProvider_RawEntitiesFolder", RWT.getLocale());
            }
            if (DASHBOARDS_FOLDER.equals(pElement)) {
                return Messages.getString("ApplicationStructureLabelProvider_DashboardsFolder", RWT.getLocale());
            }
            if (STANDARD_DASHBOARD.equals(pElement)) {
                return Messages.getString("StandardDashboard_Title", RWT.getLocale());
            }
            if (pElement instanceof DashboardType) {
                return ((DashboardType) pElement).getLabel(RWT.getLocale());
            }
            return getRTLabelProvider().getLabel(pElement, RWT.getLocale());
        }

        @Override
        public Image getImage(Object pElement) {
            // The marker and dashboard checks must come first, because the class-based image
            // lookup at the end would see only java.lang.String or the enum class.
            if (ENTITIES_FOLDER.equals(pElement)) {
                return DataIcons.ENTITY_FOLDER.getImage();
            }
            if (DASHBOARDS_FOLDER.equals(pElement)) {
                return DataIcons.DASHBOARD_FOLDER.getImage();
            }
            if (pElement instanceof DashboardType || STANDARD_DASHBOARD.equals(pElement)) {
                return DataIcons.DASHBOARD.getImage();
            }
            return runtimeImageProvider.getImage(pElement.getClass());
        }
    }

    /**
     * Content provider for the tree viewer of the section
     * 
     *
     */
    private class NavigatorContentProvider implements ITreeContentProvider {

        /**
         * Always true here, so getChildrenAppFolders always drops folders that would show no
         * children.
         */
        private final boolean hideEmptyFolders;

        /**
         * Readable entities computed once at construction; later changes to authorization or the
         * model are not picked up because inputChanged does nothing.
         */
        private final List<IEntity> entitiesList;

        /**
         * Built only when dashboards are available and data edition is open. It then holds every
         * dashboard type (only if pulse is available) followed by the standard dashboard marker;
         * otherwise it is an immutable empty list and the dashboards node is omitted.
         */
        private final List<Object> dashboardsList;

        public NavigatorContentProvider() {
            this.hideEmptyFolders = true;
            this.entitiesList = visibleEntities(dataUIContext.getDataAccessContext());
            if (getApplication().isDashboardAvailable() && getApplication().isDataEditionOpen()) {
                this.dashboardsList = new ArrayList<>();
                if (dataUIContext.isPulseAvailable()) {
                    this.dashboardsList.addAll(Arrays.asList(DashboardType.values()));
                }
                this.dashboardsList.add(STANDARD_DASHBOARD);
            }
            else {
                this.dashboardsList = Collections.emptyList();
            }
        }

        @Override
        public void dispose() {
            // NO-OP
        }

        @Override
        public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
            // NO-OP
        }

        /**
         * Order here does not matter for display because the comparator re-sorts. The marker nodes
         * are added only when their lists are non-empty, so an application with no readable
         * entities shows no entities folder.
         */
        @Override
        public Object[] getElements(Object pInputElement) {
            final List<Object> children = new ArrayList<>();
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
            // A null parent yields no children, which also keeps hasChildren(null) false.
            if (pParentElement == null) {
                return new Object[] {};
            }
            List<Object> children = new ArrayList<>();
            // Containers list their non-empty subfolders and filtered BO views; the markers list
            // their cached lists; any other node, such as an entity, a BO view or a dashboard, is
            // a leaf.
            if (pParentElement instanceof IAppFolderAndBOViewContainer) {
                final IAppFolderAndBOViewContainer parentFolder = (IAppFolderAndBOViewContainer) pParentElement;
                children.addAll(getChildrenAppFolders(parentFolder));
                children.addAll(getChildrenBOViews(parentFolder));

            }
            else if (pParentElement.equals(ENTITIES_FOLDER)) {
                children.addAll(entitiesList);
            }
            else if (pParentElement.equals(DASHBOARDS_FOLDER)) {
                children.addAll(dashboardsList);
            }

            return children.toArray();
        }

        /**
         * hasChildren calls getChildren, which calls back here, so emptiness is checked
         * recursively. A folder whose only content is empty subfolders is itself hidden, and each
         * check walks the whole subtree below the folder.
         */
        private List<? extends Object> getChildrenAppFolders(IAppFolderAndBOViewContainer pParentElement) {
            List<Object> children = new ArrayList<>();
            for (IAppFolder appFolder : pParentElement.getChildAppFolders()) {
                if (hideEmptyFolders && !hasChildren(appFolder)) {
                    continue;
                }
                children.add(appFolder);
            }
            return children;
        }

        /**
         * Applies the same visibility and read-authorization filter used to decide whether the
         * tree is built at all.
         */
        private List<? extends Object> getChildrenBOViews(IAppFolderAndBOViewContainer pParentElement) {
            return ListUtil.filter(pParentElement.getChildBOViews(), new VisibleAndReadableBOViewPredicate());
        }

        /**
         * Only folders report a parent; top-level and leaf nodes return null, which limits how far
         * the viewer can reveal elements by walking up the tree.
         */
        @Override
        public Object getParent(Object pElement) {
            if (pElement instanceof IAppFolder) {
                return ((IAppFolder) pElement).getParentFolder();
            }
            return null;
        }

        @Override
        public boolean hasChildren(Object pElement) {
            // Computes the full child array just to test its length, so it costs as much as
            // getChildren.
            if (getChildren(pElement).length > 0) {
                return true;
            }
            return false;
        }

    }

    /**
     * The switch action set is stored for later use; it is not added to any group until
     * getApplicationNavigatorActionGroup first runs.
     */
    NavigateApplicationSection(ActionSet switchSectionActionSet) {
        super();
        this.switchSectionActionSet = switchSectionActionSet;
    }

    /**
     * On first use, combines the external switch set with a set holding the view group, search and
     * collapse-all. Because the view group is the same cached instance, later refills by
     * updateActions show up in both the toolbar and the menu.
     */
    private ActionGroup getApplicationNavigatorActionGroup() {
        if (this.applicationNavigatorActionGroup == null) {
            this.applicationNavigatorActionGroup = new ActionGroup(ACTION_IDS_PREFIX + "_ActionGroup");
            this.applicationNavigatorActionGroup.addActionSet(switchSectionActionSet);
            this.applicationNavigatorActionGroup.addActionSet(new ActionSet(getViewActionGroup(), getSearchAction(), getCollapseAllAction()));
        }
        return this.applicationNavigatorActionGroup;
    }

    /**
     * Created empty and configured once; its content comes only from updateActions.
     */
    private ActionGroup getViewActionGroup() {
        if (this.viewActionGroup == null) {
            this.viewActionGroup = new ActionGroup(ACTION_IDS_PREFIX + "_ViewActionGroup");
            getActionConfigurer().configure(this.viewActionGroup);
        }
        return this.viewActionGroup;
    }

    /**
     * Like every cached view action here, it reads the selection when it runs rather than when it
     * is created, so one instance serves whichever node is selected.
     */
    private IAction getViewGDRecordsAction() {
        if (this.viewGDRecordsAction == null) {
            this.viewGDRecordsAction = new AbstractAction(ACTION_IDS_PREFIX + "_ViewGDRecordsAction", IAction.AS_PUSH_BUTTON) {

                @Override
                protected void doExecute() throws Exception {
                    viewElement(getSelectedElement(), "GD"); //$NON-NLS-1$
                }
            };

            getActionConfigurer().configure(this.viewGDRecordsAction);
        }
        return this.viewGDRecordsAction;
    }

    /**
     * Created once and enabled explicitly in updateActions whenever it is added for a selected
     * entity.
     */
    private IAction getViewEntityStatisticsAction() {
        if (this.viewEntityStatisticsAction == null) {
            this.viewEntityStatisticsAction = new AbstractAction(ACTION_IDS_PREFIX + "_ViewEntityStatisticsAction", IAction.AS_PUSH_BUTTON) {

                @Override
                protected void doExecute() throws Exception {
                    viewEntityStatistics();
                }
            };

            getActionConfigurer().configure(this.viewEntityStatisticsAction);
        }
        return this.viewEntityStatisticsAction;

    }

    /**
     * Does nothing unless the current selection is an entity. It opens the statistics editor on
     * the active workbench page and activates it; if the part fails to initialize, the exception
     * is reported with an empty title.
     */
    protected void viewEntityStatistics() {
        if (this.getSelectedElement() instanceof IEntity) {
            try {
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                        .openEditor(
                                new EntityStatsEditorInput(this.dataUIContext, (IEntity) this.getSelectedElement()),
                                "com.drarara.editors.entityStatEditor", true); //$NON-NLS-1$
            }
            catch (PartInitException e) {
                EditorUtility.handleException(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "", e); //$NON-NLS-1$
            }
        }
    }

    private IAction getViewMDRecordsAction() {
        if (this.viewMDRecordsAction == null) {
            this.viewMDRecordsAction = new AbstractAction(ACTION_IDS_PREFIX + "_ViewMDRecordsAction", IAction.AS_PUSH_BUTTON) {

                @Override
                protected void doExecute() throws Exception {
                    viewElement(getSelectedElement(), "MD"); //$NON-NLS-1$
                }
            };

            getActionConfigurer().configure(this.viewMDRecordsAction);
        }
        return this.viewMDRecordsAction;
    }

    private IAction getViewSDRecordsAction() {
        if (this.viewSDRecordsAction == null) {
            this.viewSDRecordsAction = new AbstractAction(ACTION_IDS_PREFIX + "_ViewSDRecordsAction", IAction.AS_PUSH_BUTTON) {

                @Override
                protected void doExecute() throws Exception {
                    viewElement(getSelectedElement(), "SD"); //$NON-NLS-1$
                }
            };

            getActionConfigurer().configure(this.viewSDRecordsAction);
        }
        return this.viewSDRecordsAction;
    }

    private IAction getViewGIRecordsAction() {
        if (this.viewGIRecordsAction == null) {
            this.viewGIRecordsAction = new AbstractAction(ACTION_IDS_PREFIX + "_ViewGIRecordsAction", IAction.AS_PUSH_BUTTON) {

                @Override
                protected void doExecute() throws Exception {
                    viewElement(getSelectedElement(), "GI"); //$NON-NLS-1$
                }
            };

            getActionConfigurer().configure(this.viewGIRecordsAction);
        }
        return this.viewGIRecordsAction;
    }

    private IAction getViewMIRecordsAction() {
        if (this.viewMIRecordsAction == null) {
            this.viewMIRecordsAction = new AbstractAction(ACTION_IDS_PREFIX + "_ViewMIRecordsAction", IAction.AS_PUSH_BUTTON) {

                @Override
                protected void doExecute() throws Exception {
                    viewElement(getSelectedElement(), "MI"); //$NON-NLS-1$
                }
            };

            getActionConfigurer().configure(this.viewMIRecordsAction);
        }
        return this.viewMIRecordsAction;
    }

    /**
     * Entities are searched without a view type, so searchIn uses the entity's golden view; BO
     * views are searched with "GD".
     */
    private IAction getSearchAction() {
        if (this.searchAction == null) {
            this.searchAction = new AbstractAction(ACTION_IDS_PREFIX + "_SearchAction", IAction.AS_PUSH_BUTTON) {

                @Override
                protected void doExecute() throws Exception {
                    final Object element = getSelectedElement();
                    if (element instanceof IEntity) {
                        searchIn((IEntity) element);
                    }
                    else if (element instanceof IBusinessObjectView) {
                        searchIn((IBusinessObjectView) element, "GD"); //$NON-NLS-1$
                    }
                }
            };
            getActionConfigurer().configure(this.searchAction);
        }

        return this.searchAction;
    }

    /**
     * Uses IAction.AS_UNSPECIFIED, unlike the push-button actions, and delegates to the
     * single-argument viewElement, which dispatches on the dashboard kind.
     */
    private IAction getOpenSelectedDashboardAction() {
        if (this.openDashboardAction == null) {
            this.openDashboardAction = new AbstractAction(ACTION_IDS_PREFIX + "_OpenDashboardAction", IAction.AS_UNSPECIFIED) {

                @Override
                protected void doExecute() throws Exception {
                    final Object element = getSelectedElement();
                    viewElement(element);
                }
            };
            getActionConfigurer().configure(this.openDashboardAction);
        }

        return this.openDashboardAction;
    }

    /**
     * Calls updateActions after collapsing so the action disables itself once nothing is expanded.
     * It is enabled only when the tree exists, so the factory's viewer is set whenever this can
     * run.
     */
    private IAction getCollapseAllAction() {
        if (this.collapseAllAction == null) {
            this.collapseAllAction = new AbstractAction(ACTION_IDS_PREFIX + "_CollapseAllAction", IAction.AS_PUSH_BUTTON) {

                @Override
                protected void doExecute() throws Exception {
                    sectionControlFactory.getTreeViewer().collapseAll();
                    handleExpandCollapseTree();
                }

            };

            getActionConfigurer().configure(this.collapseAllAction);
        }

        return this.collapseAllAction;
    }

    private void handleSelectionChange() {
        updateActions();
    }

    /**
     * Returns null when the tree was never built or nothing is selected; with single selection,
     * the first element is the whole selection.
     */
    private Object getSelectedElement() {
        if (sectionControlFactory == null || sectionControlFactory.getTreeViewer() == null) {
            return null;
        }
        return ((IStructuredSelection) sectionControlFactory.getTreeViewer().getSelection()).getFirstElement();
    }

    /**
     * Always clears the view group first, so no action sets from the previous selection remain.
     * Entities and BO views get the "GD" action, or "GD", "MD" and "SD" when lineage is available,
     * and then the error actions when errors navigation is available. Entities also get "MI" and
     * "GI" with lineage and statistics with dashboards. Dashboard nodes get only the open action.
     */
    private void updateActions() {
        final Object selectedElement = getSelectedElement();

        getViewActionGroup().clear();

        if (selectedElement instanceof IEntity || selectedElement instanceof IBusinessObjectView) {
            if (getApplication().isLineageAvailable()) {
                getViewActionGroup().addActionSet(
                        new ActionSet(this.getViewGDRecordsAction(), this.getViewMDRecordsAction(), this.getViewSDRecordsAction()));
            }
            else {
                getViewActionGroup().addActionSet(new ActionSet(this.getViewGDRecordsAction()));
            }
            if (getApplication().isErrorsNavigationAvailable()) {

                if (selectedElement instanceof IBusinessObjectView) {
                    // The set ensures one source-errors action and one golden-errors action for
                    // each entity, even when several BO entities share that entity. For example,
                    // three BO entities over two entities yield two actions in each sub-group.
                    Set<IEntity> involvedEntitites = new HashSet<>();
                    List<IAction> sourceErrorsActions = new ArrayList<>();
                    List<IAction> goldenErrorsActions = new ArrayList<>();
                    for (final IBOEntity boEntity : ((IBusinessObjectView) selectedElement).getBusinessObject().getAllBOEntities()) {
                        final IEntity involvedEntity = boEntity.getEntity();
                        final String entityLabel = getLogicalModel().getLabelProvider().getLabel(involvedEntity,
                                getLocaleContext().getLocale());
                        if (!involvedEntitites.contains(involvedEntity)) {
                            involvedEntitites.add(involvedEntity);

                            // These actions capture involvedEntity and run against that entity,
                            // not the current selection; they are recreated on every update
                            // instead of being cached.
                            AbstractAction sourceErrorsAction = new AbstractAction(ACTION_IDS_PREFIX + "_BOEntitySourceErrors", IAction.AS_PUSH_BUTTON) { //$NON-NLS-1$

                                @Override
                                protected void doExecute() throws Exception {
                                    viewElement(involvedEntity, "SE"); //$NON-NLS-1$
                                }

                            };
                            sourceErrorsAction.setEnabled(true);
                            getActionConfigurer().configure(sourceErrorsAction, entityLabel);
                            sourceErrorsActions.add(sourceErrorsAction);

                            AbstractAction goldenErrorsAction = new AbstractAction(ACTION_IDS_PREFIX + "_BOEntityGoldenErrors", IAction.AS_PUSH_BUTTON) { //$NON-NLS-1$

                                @Override
                                protected void doExecute() throws Exception {
                                    viewElement(involvedEntity, "GE"); //$NON-NLS-1$
                                }

                            };
                            goldenErrorsAction.setEnabled(true);
                            getActionConfigurer().configure(goldenErrorsAction, entityLabel);
                            goldenErrorsActions.add(goldenErrorsAction);
                        }
                    }

                    // The error sub-groups are cached, so they are cleared before refilling to
                    // drop the actions built for a previously selected BO view.
                    getBoSourceErrorsActionGroup().clear();
                    getBoSourceErrorsActionGroup().addActionSet(new ActionSet(sourceErrorsActions.toArray(new IAction[sourceErrorsActions.size()])));
                    getBoGoldenErrorsActionGroup().clear();
                    getBoGoldenErrorsActionGroup().addActionSet(new ActionSet(goldenErrorsActions.toArray(new IAction[goldenErrorsActions.size()])));
                    getViewActionGroup().addActionSet(new ActionSet(this.getBoSourceErrorsActionGroup(), this.getBoGoldenErrorsActionGroup()));
                }
                else if (selectedElement instanceof IEntity) {
                    getViewActionGroup().addActionSet(new ActionSet(this.getViewSERecordsAction(), this.getViewGERecordsAction()));
                }
            }

            if (getApplication().isLineageAvailable() && selectedElement instanceof IEntity) {
                getViewActionGroup().addActionSet(new ActionSet(this.getViewMIRecordsAction(), this.getViewGIRecordsAction()));
            }
            if (getApplication().isDashboardAvailable() && selectedElement instanceof IEntity) {
                getViewActionGroup().addActionSet(new ActionSet(getViewEntityStatisticsAction()));
                getViewEntityStatisticsAction().setEnabled(true);
            }
        }
        else if (selectedElement instanceof DashboardType
                || selectedElement != null && selectedElement.equals(STANDARD_DASHBOARD)) {
            getViewActionGroup().addActionSet(new ActionSet(getOpenSelectedDashboardAction()));
        }
        // Search stays enabled only for the two kinds of node that getSearchAction can handle; for
        // any other selection it is disabled.
        getSearchAction().setEnabled(selectedElement instanceof IEntity || selectedElement instanceof IBusinessObjectView);
        // The tree is not created when the application has nothing to display
        getCollapseAllAction().setEnabled(sectionControlFactory != null && sectionControlFactory.getTreeViewer() != null
                && sectionControlFactory.getTreeViewer().getExpandedElements().length > 0);
    }

    /**
     * Expansion state affects only collapse-all enablement, but the whole action set is rebuilt
     * the same way as on a selection change.
     */
    private void handleExpandCollapseTree() {
        updateActions();
    }

    private IAction getViewSERecordsAction() {
        if (this.viewSERecordsAction == null) {
            this.viewSERecordsAction = new AbstractAction(ACTION_IDS_PREFIX + "_ViewSERecordsAction", IAction.AS_PUSH_BUTTON) {

                @Override
                protected void doExecute() throws Exception {
                    viewElement(getSelectedElement(), "SE"); //$NON-NLS-1$
                }
            };

            getActionConfigurer().configure(this.viewSERecordsAction);
        }
        return this.viewSERecordsAction;
    }

    private IAction getViewGERecordsAction() {
        if (this.viewGERecordsAction == null) {
            this.viewGERecordsAction = new AbstractAction(ACTION_IDS_PREFIX + "_ViewGERecordsAction", IAction.AS_PUSH_BUTTON) {

                @Override
                protected void doExecute() throws Exception {
                    viewElement(getSelectedElement(), "GE"); //$NON-NLS-1$
                }
            };

            getActionConfigurer().configure(this.viewGERecordsAction);
        }
        return this.viewGERecordsAction;
    }

    /**
     * Both error sub-groups are created and configured once, then filled per BO view by
     * updateActions.
     */
    private ActionGroup getBoGoldenErrorsActionGroup() {
        if (this.boGoldenErrorsActionGroup == null) {
            this.boGoldenErrorsActionGroup = new ActionGroup(ACTION_IDS_PREFIX + "_BOGoldenErrorsActionGroup");
            getActionConfigurer().configure(this.boGoldenErrorsActionGroup);
        }
        return this.boGoldenErrorsActionGroup;
    }

    private ActionGroup getBoSourceErrorsActionGroup() {
        if (this.boSourceErrorsActionGroup == null) {
            this.boSourceErrorsActionGroup = new ActionGroup(ACTION_IDS_PREFIX + "_BOSourceErrorsActionGroup");
            getActionConfigurer().configure(this.boSourceErrorsActionGroup);
        }
        return this.boSourceErrorsActionGroup;
    }

    /**
     * Resolves the data access view from the view type and the entity of the BO's root BO entity,
     * then shows the search dialog with the stored filter definitions. On OK, the dialog's
     * persisted filters are saved back for that view and the BO navigation editor opens with the
     * chosen quick filter and enabled filters. On cancel, nothing is saved or opened.
     */
    private void searchIn(IBusinessObjectView boView, final String viewType) {
        Assert.assertArgumentNotNull(boView);
        IView dataAccessView = getDataAccessModel().getView(boView.getBusinessObject().getRootBOEntity().getEntity(), viewType);
        DataSearchForm searchForm = new DataSearchForm(getFilterDefinitionRegistry().getFilterDefinitions(dataAccessView), null, Collections.emptySet(),
                dataAccessView, getLogicalModel().getLabelProvider().getLabel(boView, getLocaleContext().getLocale()), getDataAccessContext());
        SearchDialog dialog = new SearchDialog(this.getShell(), searchForm);
        if (dialog.open() == SearchDialog.OK) {
            getFilterDefinitionRegistry().setFilterDefinitions(dataAccessView, searchForm.getPersistedFilterDefinitions());
            DatabenchUtil.openBONavigationEditor(boView, viewType, searchForm.getQuickFilterDefinition(), searchForm.getEnabledFilterIds());
        }
    }

    /**
     * Same flow as the BO view search, but always against the entity's golden view, whose own view
     * type is then passed to the editor.
     */
    private void searchIn(IEntity entity) {
        Assert.assertArgumentNotNull(entity);
        IView dataAccessView = getDataAccessModel().getGoldenView(entity);
        DataSearchForm searchForm = new DataSearchForm(getFilterDefinitionRegistry().getFilterDefinitions(dataAccessView), null, Collections.emptySet(),
                dataAccessView, getLogicalModel().getLabelProvider().getLabel(entity, getLocaleContext().getLocale()), getDataAccessContext());
        SearchDialog dialog = new SearchDialog(this.getShell(), searchForm);
        if (dialog.open() == SearchDialog.OK) {
            getFilterDefinitionRegistry().setFilterDefinitions(dataAccessView, searchForm.getPersistedFilterDefinitions());
            DatabenchUtil.openBONavigationEditor(entity, dataAccessView.getViewType(), searchForm.getQuickFilterDefinition(),
                    searchForm.getEnabledFilterIds());
        }
    }

    /**
     * Default open action used by double-click and the dashboard action. BO views and entities
     * open with "GD", dashboard types open their dashboard editor, and the standard dashboard
     * marker opens a singleton editor.
     */
    private void viewElement(Object element) {
        if (element instanceof IBusinessObjectView || element instanceof IEntity) {
            this.viewElement(element, "GD"); //$NON-NLS-1$
        }
        else if (element instanceof DashboardType) {
            DatabenchUtil.openDashboardEditor((DashboardType) element);
        }
        else if (element.equals(STANDARD_DASHBOARD)) {
            DatabenchUtil.openSingletonEditor(dataUIContext, "com.drarara.editors.standardDataEditor"); //$NON-NLS-1$
        }

    }

    /**
     * BO views flagged for search-on-open go through the search dialog first instead of opening
     * directly. Entities always open directly. Dashboard types match no branch here and are
     * ignored.
     */
    private void viewElement(Object element, final String viewType) {
        if (element instanceof IBusinessObjectView) {
            if (((IBusinessObjectView) element).isUseSearchOnOpen()) {
                searchIn((IBusinessObjectView) element, viewType);
            }
            else {
                DatabenchUtil.openBONavigationEditor((IBusinessObjectView) element, viewType);
            }
        }
        else if (element instanceof IEntity) {
            DatabenchUtil.openBONavigationEditor((IEntity) element, viewType);
        }
        else if (element.equals(STANDARD_DASHBOARD)) {
            DatabenchUtil.openSingletonEditor(dataUIContext, "com.drarara.editors.standardDataEditor"); //$NON-NLS-1$
        }
    }

    private IWorkbenchPage getPage() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    private IApplication getConnectedApplication() {
        return dataUIContext.getDataAccessContext().getApplication();
    }

    /**
     * Depends on the control created by doCreateControl, so it is meaningful only after creation.
     */
    private Shell getShell() {
        return this.getControl().getShell();
    }

    /**
     * Returns an empty list when the context reports that no entities list is available; otherwise
     * it keeps only the entities the logical model security provider allows to be read. The result
     * decides both whether the tree is built and what the entities marker contains.
     */
    public static List<IEntity> visibleEntities(final IDataAccessContext pDataAccessContext) {
        if (pDataAccessContext.isEntitiesListAvailable()) {
            return ListUtil.filter(pDataAccessContext.getLogicalModel().getEntities(), new Predicate<IEntity>() {

                @Override
                public boolean apply(IEntity pObject) {
                    return pDataAccessContext.getLogicalModelSecurityProvider().isReadAuthorized(pObject);
                }

            });
        }
        else {
            return Collections.emptyList();
        }
    }

    /**
     * Builds the section, chooses its title from whether data edition is open, and installs the
     * tree factory only when there is something to show. updateActions runs at the end so the
     * search and collapse-all states are set even without a tree.
     */
    @Override
    protected Control doCreateControl(Composite parent) {
        final Section navigateSection = new Section(parent);
        if (getApplication().isDataEditionOpen()) {
            navigateSection.setText(getMessage("NavigateApplicationSection_Title_OnOpenEdition")); //$NON-NLS-1$
        }
        else {
            navigateSection.setText(getMessage("NavigateApplicationSection_Title_OnClosedEdition")); //$NON-NLS-1$
        }

        // Checks every BO view in the application, not only the top-level ones, with the same
        // visibility and readability filter that the tree applies.
        boolean someBoViews = ListUtil.findFirst(getDataAccessContext().getApplication().getAllBOViews(),
                new VisibleAndReadableBOViewPredicate()) != null;
        boolean someEntities = !visibleEntities(dataUIContext.getDataAccessContext()).isEmpty();
        // We display the tree only when there is something
        if (someBoViews || someEntities) {
            // Left null when there is nothing to show, which keeps getSelectedElement returning
            // null and collapse-all disabled.
            sectionControlFactory = new ApplicationStructureControlFactory();
            navigateSection.setContentFactory(sectionControlFactory);

        }
        navigateSection.setTitleHeight(22);

        updateActions();

        return navigateSection;
    }

    /**
     * Releases the toolbar and menu after the superclass cleanup; both stay null when the tree
     * content was never built, hence the checks.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (actionGroupToolbar != null) {
            actionGroupToolbar.dispose();
        }
        if (actionGroupMenu != null) {
            actionGroupMenu.dispose();
        }
    }

}
