/*
 * Shows a browser model's business object hierarchy in a JFace tree and keeps the tree selection
 * and the model's navigation in step. TreeContentProvider turns root levels, data pages and child
 * levels into tree nodes, and puts previous and next page markers around a level's current page.
 * TreeLabelProvider draws the text and icons, including the item range a marker would load.
 * Selecting a level or data node sets the model's navigation, and selecting a marker fetches that
 * page and restores the selection. Two boolean flags stop the selection and navigation callbacks
 * from feeding each other, and doCreateControl must run before model events arrive because every
 * handler uses the viewer it builds.
 */
package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.BusinessObjectViewDescriptor;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.BusinessObjectViewImageProvider;
import com.drarara.mdm.dataui.bo.DefaultBusinessObjectViewImageProvider;
import com.drarara.mdm.dataui.bo.hierarchy.BusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.DataPageChangeListener;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElementComparer;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionGroupMenu;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.platform.data.i18n.Messages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Acts as both navigation listener and data page listener of the models. It registers in
 * doCreateControl and deregisters in dispose.
 */
public class BusinessObjectExplorerPane extends AbstractDataUIControlManager implements DataPageChangeListener, BusinessObjectNavigationListener {

    /**
     * Built from the built-in metadata registry. It supplies the icons for root views, for level
     * transitions and for data nodes.
     */
    private final BusinessObjectViewImageProvider businessObjectImageProvider;

    /**
     * Kept so that dispose can remove the same instance it added. It stays null until
     * doCreateControl runs, which is why dispose checks it.
     */
    private PropertyChangeListener showLineagePropertyChangeHandler;
    private TreeViewer treeViewer;
    /**
     * Null when the pane was built without a popup action group; doCreateControl and dispose both
     * check for that.
     */
    private final ActionGroupMenu popupMenu;
    private final BusinessObjectBrowserModel browserModel;
    /**
     * Not final, because the browser model can replace its hierarchy model. Every provider reads
     * this field rather than the viewer input, so they always use the current model.
     */
    private BusinessObjectHierarchyModel hierarchyModel;
    private HierarchyModelChangeHandler hierarchyModelChangeHandler;

    /**
     * True while a tree selection is being pushed into the browser model. navigationChanged,
     * called back by that push, then leaves the tree selection alone.
     */
    private boolean updatingNavigation;

    /**
     * True while navigationChanged sets the tree selection. The selection event it fires is then
     * not sent back to the model as a new navigation.
     */
    private boolean updatingSelection;

    /**
     * Marker node placed after a level's current page; selecting it fetches the next page. It
     * keeps the level for getParent, for the label range and for the fetch.
     */
    private static class NextPageElement {
        private final HierarchyLevel level;

        NextPageElement(HierarchyLevel level) {
            super();
            this.level = level;
        }

        HierarchyLevel getLevel() {
            return level;
        }
    }

    /**
     * Marker node placed before a level's current page; selecting it fetches the previous page of
     * the stored level.
     */
    private static class PreviousPageElement {
        private final HierarchyLevel level;

        PreviousPageElement(HierarchyLevel level) {
            super();
            this.level = level;
        }

        HierarchyLevel getLevel() {
            return level;
        }
    }

    /**
     * Reads everything from the hierarchyModel field. A level's children are its current data page
     * plus markers, and a data node's children are its child levels.
     */
    private class TreeContentProvider implements ITreeContentProvider {

        public void dispose() {
        }

        public void inputChanged(Viewer viewer,
                Object oldInput,
                Object newInput) {
        }

        /**
         * One root node per business object view id, in the order the model lists them. The input
         * element itself is not consulted.
         */
        public Object[] getElements(Object inputElement) {
            Object[] elements = new Object[hierarchyModel.getBusinessObjectViewIds().size()];
            for (int i = 0; i < elements.length; i++) {
                elements[i] = hierarchyModel.getRootLevel(hierarchyModel.getBusinessObjectViewIds().get(i));
            }
            return elements;
        }

        /**
         * Markers are new instances on each call, and the viewer comparer matches them only by
         * identity. Any element that is not a level is treated as a data node here.
         */
        public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof HierarchyLevel) {
                HierarchyLevel level = (HierarchyLevel) parentElement;
                boolean hasPreviousDataPage = hierarchyModel.hasPreviousChildDataPage(level);
                boolean hasNextDataPage = hierarchyModel.hasNextChildDataPage(level);
                if (!hasNextDataPage && !hasPreviousDataPage) {
                    return hierarchyModel.getCurrentChildDataPage(level).toArray();
                } else {
                    // A previous or next page element is available
                    List<HierarchyData> hierarchyData = hierarchyModel.getCurrentChildDataPage(level);
                    // Room for up to two markers. For example, a page of 50 items with both
                    // markers gives 52 entries: previous marker, the 50 items, then the next
                    // marker.
                    List<Object> result = new ArrayList<>(hierarchyData.size() + 2);
                    if (hasPreviousDataPage) {
                        result.add(new PreviousPageElement(level));
                    }

                    result.addAll(hierarchyData);

                    if (hasNextDataPage) {
                        result.add(new NextPageElement(level));
                    }
                    return result.toArray();
                }
            } else {
                HierarchyData data = (HierarchyData) parentElement;
                return data.getChildLevels().toArray();
            }
        }

        /**
         * Lets the viewer build paths upward. Markers report the level they page through, and any
         * unknown type fails with an AssertionError.
         */
        public Object getParent(Object element) {
            if (element instanceof HierarchyElement) {
                return ((HierarchyElement) element).getParent();
            } else if (element instanceof NextPageElement) {
                return ((NextPageElement) element).getLevel();
            } else if (element instanceof PreviousPageElement) {
                return ((PreviousPageElement) element).getLevel();
            } else
                throw new AssertionError("Unexpected element type " + element);
        }

        /**
         * A level can expand only when its current data page is not empty. Markers are always
         * leaves, so getChildren is never asked for their children.
         */
        public boolean hasChildren(Object element) {
            if (element instanceof HierarchyLevel) {
                return !BusinessObjectExplorerPane.this.hierarchyModel.getCurrentChildDataPage((HierarchyLevel) element).isEmpty();
            } else if (element instanceof HierarchyData) {
                return !((HierarchyData) element).getChildLevels().isEmpty();
            } else if (element instanceof NextPageElement || element instanceof PreviousPageElement) {
                return false;
            } else {
                throw new AssertionError("Unexpected element type " + element);
            }
        }
    }

    /**
     * Text and image per node type. Unknown types fail with an AssertionError, so any new node
     * type needs a branch here.
     */
    private class TreeLabelProvider extends CellLabelProvider {
        @Override
        public void update(ViewerCell cell) {
            String textToSet;
            Image img = null;
            Object element = cell.getElement();
            if (element instanceof NextPageElement) {
                HierarchyLevel level = ((NextPageElement) element).getLevel();
                // Compute the page text
                int pageSize = pageSize(level);
                // The range shown is 1-based. With start index 0 and page size 50, first = 1 + 0 +
                // 50 = 51 and last = 100.
                long nextPageFirstElementIndex = 1 + hierarchyModel.getCurrentChildDataPageStartIndex(level) + pageSize;
                long nextPageLastElementIndex = nextPageFirstElementIndex + pageSize - 1;
                // A count of -1 means the total is not known yet, so the range is left unclipped.
                // With a known count of 73, the range 51-100 becomes 51-73.
                if (hierarchyModel.getChildDataCount(level) != -1L) {
                    // Compute real last page index
                    nextPageLastElementIndex = Math.min(nextPageLastElementIndex, hierarchyModel.getChildDataCount(level));
                }
                textToSet = paginationText(nextPageFirstElementIndex, nextPageLastElementIndex);

                // Set a certain icon
                img = CommonIcons.NEXTPAGE.getImage();

            } else if (element instanceof PreviousPageElement) {
                HierarchyLevel level = ((PreviousPageElement) element).getLevel();
                // Compute the page text
                int pageSize = pageSize(level);
                // With start index 100 and page size 50, first = 1 + 100 - 50 = 51 and last = 100.
                // No clipping applies, because the previous page lies before the current one.
                long previousPageFirstElementIndex = 1 + hierarchyModel.getCurrentChildDataPageStartIndex(level) - pageSize;
                long previousPageLastElementIndex = previousPageFirstElementIndex + pageSize - 1;
                textToSet = paginationText(previousPageFirstElementIndex, previousPageLastElementIndex);

                // Set a certain icon
                img = CommonIcons.PREVIOUSPAGE.getImage();

            } else if (element instanceof HierarchyLevel) {
                HierarchyLevel hierarchyLevel = (HierarchyLevel) element;
                textToSet = hierarchyLevel.getDisplayName();

                // Adds a localized "filtered" suffix when the browser model holds filters for this
                // level.
                if (!BusinessObjectExplorerPane.this.browserModel.getAppliedFilters(hierarchyLevel).isEmpty()) {
                    textToSet += " - " + Messages.getString("BusinessObjectBrowser_FilteredData_Label", getLocaleContext().getLocale());
                }

                // If the level is the root level, we use an image
                // associated to the business object view
                if (hierarchyModel.isRootLevel(hierarchyLevel)) {
                    // Root levels take the icon of their business object view descriptor. It is
                    // looked up through the view id.
                    BusinessObjectViewDescriptor descriptor = getBusinessObjectViewMetadataFactory()
                            .businessObjectViewDescriptor(hierarchyLevel.getBusinessObjectViewId());
                    img = businessObjectImageProvider.getImage(descriptor);
                } else {
                    // Otherwise, we use an image specific to the level's transition
                    img = businessObjectImageProvider.getImage(hierarchyLevel.getTransitionDescriptor());
                }
            } else if (element instanceof HierarchyData) {
                HierarchyData hierarchyData = (HierarchyData) element;
                textToSet = hierarchyData.getDisplayName();
                img = businessObjectImageProvider.getImage(hierarchyData.getNodeDescriptor());
            } else {
                throw new AssertionError("Unexpected element type " + element);
            }
            cell.setText(textToSet);
            cell.setImage(img);
        }

        /**
         * The page step for the marker ranges is the level's fetch size.
         */
        private int pageSize(HierarchyLevel level) {
            return hierarchyModel.getLevelFetchSize(level);
        }

        /**
         *
         * @param startIndex
         *            start index of the page
         * @param lastIndex
         *            last index of the page
         */
        private String paginationText(long startIndex, long lastIndex) {
            // Numbers use the RWT session locale, so the range follows that locale's grouping
            // rules.
            NumberFormat numberFormat = FormatProviderHolder.getNumberFormat(RWT.getLocale());

            String paginationText = numberFormat.format(startIndex) + " - " + numberFormat.format(lastIndex);
            return paginationText;
        }

    }

    /**
     * Forwards each tree selection event, cast to TreeSelection, to handleTreeSelectionChange.
     */
    private class TreeSelectionChangeHandler implements ISelectionChangedListener {

        public void selectionChanged(SelectionChangedEvent event) {
            handleTreeSelectionChange((TreeSelection) event.getSelection());
        }

    }

    /**
     * Fires when the browser model replaces its hierarchy model, and rebuilds the tree input.
     */
    private class HierarchyModelChangeHandler implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            handleHierarchyModelChange();
        }

    }
    private class ShowLineagePropertyChangeHandler implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The whole tree is refreshed. The flag passed along plays no part in the refresh.
            handleShowLineageChange(hierarchyModel.isShowLineage());
        }

    }

    /**
     * Builds a pane with no popup menu.
     */
    public BusinessObjectExplorerPane(BusinessObjectBrowserModel browserModel) {
        this(browserModel, null);
    }

    /**
     * No widgets are created here; that happens in doCreateControl. browserModel must not be null,
     * and the hierarchy model is captured now and replaced later on property change.
     */
    public BusinessObjectExplorerPane(BusinessObjectBrowserModel browserModel, ActionGroup popupActionGroup) {
        super();
        this.browserModel = Assert.assertArgumentNotNull(browserModel, "browserModel");
        this.hierarchyModel = browserModel.getHierarchyModel();

        businessObjectImageProvider = new DefaultBusinessObjectViewImageProvider(getBuiltInMetadataRegistry());

        if (popupActionGroup != null) {
            popupMenu = new ActionGroupMenu(popupActionGroup, true);
        } else {
            popupMenu = null;
        }
    }

    /**
     * Detaches from the old model before swapping it in, so the pane never listens to two
     * hierarchy models. Expanded elements are restored through the viewer comparer, so levels and
     * data that are equal in the new model open again. If the tree is already disposed, no
     * listener is reinstalled.
     */
    private void handleHierarchyModelChange() {
        uninstallDataPageChangeHandler();
        this.hierarchyModel = browserModel.getHierarchyModel();
        if (!this.treeViewer.getTree().isDisposed()) {
            // We keep the expansion state of the tree viewer
            Object[] expandedElements = this.treeViewer.getExpandedElements();
            this.treeViewer.setInput(this.hierarchyModel);
            this.treeViewer.setExpandedElements(expandedElements);
            installDataPageChangeHandler();
        }
    }

    /**
     * Null-guarded because the browser model may return no hierarchy model.
     */
    private void installDataPageChangeHandler() {
        if (hierarchyModel != null) {
            hierarchyModel.addDataPageChangeListener(this);
        }
    }

    private void uninstallDataPageChangeHandler() {
        if (hierarchyModel != null) {
            hierarchyModel.removeDataPageChangeListener(this);
        }
    }

    @Override
    public void dispose() {
        browserModel.removeBusinessObjectNavigationListener(this);
        // Removes the data page listener from whichever hierarchy model is current after any
        // replacement.
        hierarchyModel.removeDataPageChangeListener(this);
        if (showLineagePropertyChangeHandler != null) {
            browserModel.removePropertyChangeListener("showLineage", this.showLineagePropertyChangeHandler);
        }
        if (hierarchyModelChangeHandler != null) {
            browserModel.removePropertyChangeListener("hierarchyModel", this.hierarchyModelChangeHandler);
        }
        if (this.popupMenu != null) {
            this.popupMenu.dispose();
        }
        // Listeners are removed before super.dispose, which frees the control.
        super.dispose();
    }

    /**
     * Walks getParent up to the root and then reverses the list. For data D under level L under
     * root R, it collects [D, L, R], which becomes the path R, L, D.
     */
    private TreePath getTreePath(HierarchyElement lastElement) {
        List<HierarchyElement> segments = new ArrayList<>();
        segments.add(lastElement);
        HierarchyElement parent = lastElement.getParent();
        while (parent != null) {
            segments.add(parent);
            parent = parent.getParent();
        }
        Collections.reverse(segments);
        return new TreePath(segments.toArray());
    }

    @Override
    protected Control doCreateControl(Composite parent) {
        this.treeViewer = new TreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        // Auto-expands two levels, so the root levels open on creation and show their first
        // children.
        treeViewer.setAutoExpandLevel(2);
        treeViewer.setContentProvider(createTreeContentProvider());
        // Levels and data are matched with HierarchyElementComparer rather than by identity.
        // Refreshed pages and a replaced model then map onto the same tree items, keeping
        // expansion and selection. All other objects hash to 0 and match only by identity.
        treeViewer.setComparer(new IElementComparer() {

            @Override
            public int hashCode(Object element) {
                if (element instanceof BusinessObjectHierarchyModel) {
                    return element.hashCode();
                } else if (element instanceof HierarchyLevel) {
                    return HierarchyElementComparer.hashCode((HierarchyLevel) element);
                } else if (element instanceof HierarchyData) {
                    return HierarchyElementComparer.hashCode((HierarchyData) element);
                }
                return 0;
            }

            @Override
            public boolean equals(Object a, Object b) {
                // The input model is compared with its own equals. When one side is null, the
                // other side's equals is used.
                if (a instanceof BusinessObjectHierarchyModel || b instanceof BusinessObjectHierarchyModel) {
                    if (a != null) {
                        return a.equals(b);
                    } else {
                        return b.equals(a);
                    }
                } else if (a instanceof HierarchyLevel && b instanceof HierarchyLevel) {
                    return HierarchyElementComparer.equals((HierarchyLevel) a, (HierarchyLevel) b);
                } else if (a instanceof HierarchyData && b instanceof HierarchyData) {
                    return HierarchyElementComparer.equals((HierarchyData) a, (HierarchyData) b);
                } else if (a == b) {
                    return true;
                }
                return false;
            }
        });
        // The content provider and comparer are set first, because setting the input queries them.
        treeViewer.setInput(hierarchyModel);
        treeViewer.setLabelProvider(new TreeLabelProvider());
        treeViewer.addSelectionChangedListener(new TreeSelectionChangeHandler());
        browserModel.addBusinessObjectNavigationListener(this);
        // Registration happens after the viewer exists, because both listeners' callbacks use
        // treeViewer.
        installDataPageChangeHandler();

        // Install listeners to handle the show lineage and hierarchy model changes
        this.showLineagePropertyChangeHandler = new ShowLineagePropertyChangeHandler();
        browserModel.addPropertyChangeListener("showLineage", this.showLineagePropertyChangeHandler);

        this.hierarchyModelChangeHandler = new HierarchyModelChangeHandler();
        browserModel.addPropertyChangeListener("hierarchyModel", this.hierarchyModelChangeHandler);
        // Applies the model's current navigation at once, so the tree opens with the matching node
        // selected.
        navigationChanged(browserModel.getNavigation());

        if (this.popupMenu != null) {
            // The popup menu is attached to the tree widget itself.
            this.treeViewer.getTree().setMenu(this.popupMenu.createMenu(this.treeViewer.getControl()));
        }

        return treeViewer.getControl();
    }

    public TreeViewer getTreeViewer() {
        return treeViewer;
    }

    private void handleTreeSelectionChange(TreeSelection selection) {
        // Only the first selected path counts.
        if (selection.getPaths().length > 0) {
            Object selectedElement = selection.getPaths()[0].getLastSegment();
            if (selectedElement instanceof HierarchyElement) {
                // Skipped while navigationChanged is setting the selection, which would otherwise
                // echo the model's own navigation back to it.
                if (!this.updatingSelection) {
                    try {
                        updatingNavigation = true;
                        HierarchyElement segment = (HierarchyElement) selectedElement;
                        browserModel.setNavigation(segment);
                    } finally {
                        updatingNavigation = false;
                    }
                }
            } else {
                // This is a pagination element
                if (selectedElement instanceof PreviousPageElement) {
                    browserModel.fetchPrevious(((PreviousPageElement) selectedElement).getLevel());
                } else if (selectedElement instanceof NextPageElement) {
                    browserModel.fetchNext(((NextPageElement) selectedElement).getLevel());
                }
                // Reset the selection in the tree
                treeViewer.setSelection(new StructuredSelection(browserModel.getNavigation()));
            }
        }

    }

    private ITreeContentProvider createTreeContentProvider() {
        return new TreeContentProvider();
    }

    public void navigationChanged(HierarchyElement navigationElement) {
        if (!updatingNavigation) {
            try {
                this.updatingSelection = true;
                // A null navigation clears the tree selection. Otherwise the full path from the
                // root is selected and, with reveal true, scrolled into view.
                TreeSelection navigationSelection = navigationElement != null ? new TreeSelection(getTreePath(navigationElement)) : TreeSelection.EMPTY;
                treeViewer.setSelection(navigationSelection, true);
            } finally {
                this.updatingSelection = false;
            }
        }
    }

    public void dataPageChanged(HierarchyLevel level, long oldStartIndex) {
        // Refreshes only the subtree of the level whose page moved. getChildren then rebuilds its
        // items and markers.
        this.treeViewer.refresh(level);
    }

    private void handleShowLineageChange(boolean showLineage) {
        // Refreshes the whole tree rather than a single level.
        treeViewer.refresh();
    }
}
