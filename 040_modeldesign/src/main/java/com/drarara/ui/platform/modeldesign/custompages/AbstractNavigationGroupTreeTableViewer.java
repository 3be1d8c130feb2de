/*
 * Shows an application's navigation setup as a tree table of configurations, groups and items, and
 * lets the user rearrange it by drag and drop. The content provider's factory turns each node into
 * an observable child collection. For configurations and groups it also registers a sort support
 * keyed on position, which is kept until dispose. Siblings are ordered by their position values,
 * so drops work by rewriting positions: a moved item is recreated in its target group and the
 * original removed, while a moved group is renumbered among its configuration's groups. A drag
 * starts only for a single selected element whose class the security provider grants read-write
 * access.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractNavigationGroup;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.NavigationConfig;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.platform.md.domain.model.NavigationItem;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.mda.viewers.DomainSubjectTransfer;
import com.drarara.ui.commons.mda.widgets.IStructuredViewerSortSupport;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UITreeTableSectionViewer;
import com.drarara.ui.commons.mda.widgets.UIViewerSortSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Acts as the drag source listener for its own tree table; drops are handled by the inner
 * DropListener.
 */
public class AbstractNavigationGroupTreeTableViewer extends UITreeTableSectionViewer implements DragSourceListener {

    /**
     * Holds each sort support the observable factory creates for configuration and group nodes, so
     * dispose can release them; entries are added whenever a node's children are created and are
     * not removed before dispose.
     */
    private Set<IStructuredViewerSortSupport> elementsSortSuport = new HashSet<>();

    public AbstractNavigationGroupTreeTableViewer(MDAUIComponentContext context, UITableSectionDef componentDef,
            UINavNodeDef UINavNodeDef, boolean expanded,
            int tableHeightHint) {
        super(context, componentDef, UINavNodeDef, expanded, tableHeightHint);
    }

    @Override
    public void dispose() {
        // Every collected sort support is disposed before the superclass dispose runs.
        for (IStructuredViewerSortSupport iStructuredViewerSortSupport : this.elementsSortSuport) {
            iStructuredViewerSortSupport.dispose();
        }
        super.dispose();
    }

    @Override
    protected void createAndSetInput() {
        // The parent subject itself is the tree root; its children come from the factory below, so
        // for an Application the top level is its navigationConfig collection.
        this.tableViewer.setInput(this.parentSubject);
    }

    @Override
    protected void configureViewerSort(boolean pSortOnUpdate) {
        // No need for pSortOnUpdate here
        this.tableViewer.setComparator(new AbstractNavigationTreeTableViewerComparator());
    }

    @Override
    protected void setContentProvider() {
        // Drag and drop both allow only moves and use the same DomainSubjectTransfer, so the
        // element placed in the event by dragSetData arrives in performDrop as its data.
        final int operations = DND.DROP_MOVE;
        final Transfer[] transfers = new Transfer[] { DomainSubjectTransfer.instance() };

        this.tableViewer.addDragSupport(operations, transfers, this);
        this.tableViewer.addDropSupport(operations, transfers, new DropListener());

        // With no structure advisor, the tree learns an element's children only by asking this
        // factory for it.
        this.tableViewer
                .setContentProvider(new ObservableSetTreeContentProvider(
                        new AbstractNavigationGroupTreeTableObservableFactory(this.getContext().getWorkUnit()), null));
    }

    /**
     * Creates the observable children of the navigation tree nodes.
     */
    private class AbstractNavigationGroupTreeTableObservableFactory implements IObservableFactory {
        /**
         * Work unit that every created collection and sort support is bound to.
         */
        private IWorkUnit mWorkUnit;

        /**
         * Constructor.
         *
         * @param pWorkUnit the work unit
         */
        public AbstractNavigationGroupTreeTableObservableFactory(IWorkUnit pWorkUnit) {
            this.mWorkUnit = pWorkUnit;
        }

        @Override
        public IObservable createObservable(Object pTarget) {
            // An Application's only child collection is its navigationConfig property, typed as
            // AbstractNavigationGroup, and no sort support is attached to it.
            if (pTarget instanceof Application) {
                Application application = (Application) pTarget;
                return new DomainObservableCollection(this.mWorkUnit, application, "navigationConfig",
                        AbstractNavigationGroup.class);
            } else if (pTarget instanceof NavigationConfig) {
                NavigationConfig navConfig = (NavigationConfig) pTarget;
                final DomainObservableCollection observableCollection = new DomainObservableCollection(this.mWorkUnit,
                        navConfig, "navigationGroups",
                        NavigationGroup.class);
                // The sort support is keyed on the position property, registered on this
                // collection and remembered in elementsSortSuport so dispose can release it.
                IStructuredViewerSortSupport sortSupport = new UIViewerSortSupport(navConfig,
                        AbstractNavigationGroupTreeTableViewer.this.tableViewer,
                        ImmutableSet.<String> of("position"),
                        this.mWorkUnit);
                sortSupport.registerSort(observableCollection);
                elementsSortSuport.add(sortSupport);
                return observableCollection;
            } else if (pTarget instanceof NavigationGroup) {
                NavigationGroup navGroup = (NavigationGroup) pTarget;
                final DomainObservableCollection observableCollection = new DomainObservableCollection(this.mWorkUnit,
                        navGroup, "navigationItems",
                        NavigationItem.class);
                // Same pattern as for configurations, applied to a group's navigationItems.
                IStructuredViewerSortSupport sortSupport = new UIViewerSortSupport(navGroup,
                        AbstractNavigationGroupTreeTableViewer.this.tableViewer,
                        ImmutableSet.<String> of("position"),
                        this.mWorkUnit);
                sortSupport.registerSort(observableCollection);
                elementsSortSuport.add(sortSupport);
                return observableCollection;
            }
            // Any other target, including a NavigationItem, gets no child collection and so is
            // shown without children.
            return null;
        }
    }

    /**
     * Turns a drop into position changes on the dragged item or group; validateDrop limits drops
     * to the space before or after a row.
     */
    private class DropListener extends ViewerDropAdapter {

        protected DropListener() {
            super(AbstractNavigationGroupTreeTableViewer.this.tableViewer);
        }

        @Override
        public boolean performDrop(Object pData) {
            // getCurrentTarget is null when the drop lands on empty space; the type checks below
            // then make the drop return false.
            IDomainSubject targetNode = (IDomainSubject) getCurrentTarget();

            // Dropping on the same node
            if (pData.equals(targetNode)) {
                return false;
            }

            int location = getCurrentLocation();

            if (pData instanceof NavigationItem) {
                NavigationItem dragNavItem = (NavigationItem) pData;

                NavigationGroup targetNavGroup;
                // Position 1 is kept when an item is dropped onto a group row or with
                // LOCATION_NONE, which puts the item first if sibling positions start at 1.
                int targetPosition = 1;

                if (targetNode instanceof NavigationItem) {
                    targetNavGroup = ((NavigationItem) targetNode).getNavigationGroup();
                    NavigationItem targetNavItem = (NavigationItem) targetNode;
                    switch (location) {
                        case ViewerDropAdapter.LOCATION_BEFORE:
                            // Example: dropping before an item at position 3 targets 3, so the new
                            // item takes 3 and that item moves to 4; dropping after it targets 4.
                            targetPosition = targetNavItem.getPosition();
                            break;
                        case ViewerDropAdapter.LOCATION_ON:
                        case ViewerDropAdapter.LOCATION_AFTER:
                            targetPosition = targetNavItem.getPosition() + 1;
                            break;
                        case ViewerDropAdapter.LOCATION_NONE:
                        default:
                            break;
                    }
                } else if (targetNode instanceof NavigationGroup) {
                    targetNavGroup = (NavigationGroup) targetNode;
                } else {
                    return false;
                }

                // The move is done as a copy: a new item is created in the target group, given the
                // dragged item's app action and positioned, and only then is the original removed
                // from its own group.
                NavigationItem clonedNavItem = targetNavGroup.addNavigationItem();
                clonedNavItem.setAppAction(dragNavItem.getAppAction());

                reorderNavigationGroupAndSetPosition(clonedNavItem, targetPosition);

                // Delete the old one
                dragNavItem.getNavigationGroup().removeNavigationItem(dragNavItem);
                return true;
            } else if (pData instanceof AbstractNavigationGroup) {
                AbstractNavigationGroup dragGroup = (AbstractNavigationGroup) pData;

                // Groups use the same position scheme; dropping a group onto an item targets the
                // slot just after that item's group.
                int targetPosition = 1;

                if (targetNode instanceof AbstractNavigationGroup) {
                    AbstractNavigationGroup targetNavGroup = (AbstractNavigationGroup) targetNode;

                    switch (location) {
                        case ViewerDropAdapter.LOCATION_BEFORE:
                            targetPosition = targetNavGroup.getPosition();
                            break;
                        case ViewerDropAdapter.LOCATION_ON:
                        case ViewerDropAdapter.LOCATION_AFTER:
                            targetPosition = targetNavGroup.getPosition() + 1;
                            break;
                        case ViewerDropAdapter.LOCATION_NONE:
                        default:
                            break;
                    }
                } else if (targetNode instanceof NavigationItem) {
                    NavigationGroup targetNavGroup = ((NavigationItem) targetNode).getNavigationGroup();

                    targetPosition = targetNavGroup.getPosition() + 1;
                } else {
                    return false;
                }

                // Only the dragged group's own configuration is renumbered; the target row
                // supplies just the position number.
                reorderNavigationConfigGroupsAndSetPosition(dragGroup, targetPosition);

            }
            // Data of any other type also reports success without changing anything.
            return true;
        }

        /**
         * Renumbers the item's siblings from 1 in their current order, leaving a free slot before
         * the first sibling at or after targetPosition, then gives the moved item that slot. For
         * example, siblings at 1, 2 and 3 with a target of 2 become 1, 3 and 4, and the moved item
         * gets 2. If no sibling sits at or after targetPosition, the moved item goes last.
         */
        private void reorderNavigationGroupAndSetPosition(NavigationItem pNavGroup, int targetPosition) {
            ArrayList<NavigationItem> childs = new ArrayList<>(pNavGroup.getNavigationGroup().getNavigationItems());
            // The moved item is taken out first so it neither counts as a sibling nor takes part
            // in the renumbering.
            childs.remove(pNavGroup);

            // Sorting by the current positions makes the new numbers follow the order the user
            // sees.
            Collections.sort(childs, (l, r) -> l.getPosition() - r.getPosition());

            int position = 1;
            int slot = 0;
            for (NavigationItem navItem : childs) {

                // The slot is taken once, at the first sibling whose old position reaches the
                // target; each sibling's old position is read before it is overwritten.
                if (slot == 0 && navItem.getPosition() >= targetPosition) {
                    slot = position;
                    position++;
                }

                navItem.setPosition(position);
                position++;

            }
            pNavGroup.setPosition(slot == 0 ? position : slot);
        }

        /**
         * Renumbers the dragged group's configuration with the same free-slot scheme as for items;
         * for example, siblings at 2, 5 and 9 with a target of 10 become 1, 2 and 3, and the
         * dragged group gets 4.
         */
        private void reorderNavigationConfigGroupsAndSetPosition(AbstractNavigationGroup pGroup, int targetPosition) {
            ArrayList<AbstractNavigationGroup> childs = new ArrayList<>(pGroup.getNavigationConfig()
                    .getNavigationGroups());
            childs.remove(pGroup);

            Collections.sort(childs, (l, r) -> l.getPosition() - r.getPosition());

            int position = 1;
            int slot = 0;
            for (AbstractNavigationGroup navGroup : childs) {

                if (slot == 0 && navGroup.getPosition() >= targetPosition) {
                    slot = position;
                    position++;
                }

                navGroup.setPosition(position);
                position++;

            }
            pGroup.setPosition(slot == 0 ? position : slot);

        }

        @Override
        public boolean validateDrop(Object pTarget, int pOperation, TransferData pTransferType) {
            // Selection feedback is turned off and drops onto a row are refused, so performDrop
            // only runs for before, after or no location.
            setSelectionFeedbackEnabled(false);
            if (getCurrentLocation() == ViewerDropAdapter.LOCATION_ON) {
                return false;
            }
            return true;
        }

    }

    @Override
    public void dragStart(DragSourceEvent event) {

        // The drag is cancelled unless exactly one row is selected and the security provider
        // grants READ_WRITE on that element's class; any other access type blocks the move.
        IStructuredSelection iSsel = (IStructuredSelection) AbstractNavigationGroupTreeTableViewer.this.tableViewer
                .getSelection();
        if (iSsel.size() == 1) {
            IMDASecurityProvider.MDAAccessType accessType = MDAUIContext.instance().getMDASecurityProvider()
                    .getAccessType(((IDomainSubject) iSsel.getFirstElement()).getClass());
            if (accessType != IMDASecurityProvider.MDAAccessType.READ_WRITE) {
                event.doit = false;
            }
        } else {
            event.doit = false;
        }
    }

    @Override
    public void dragSetData(DragSourceEvent pEvent) {
        IStructuredSelection iSsel = (IStructuredSelection) AbstractNavigationGroupTreeTableViewer.this.tableViewer
                .getSelection();
        // The first selected element is the whole payload, matching the single-row rule in
        // dragStart.
        pEvent.data = iSsel.getFirstElement();
    }

    @Override
    public void dragFinished(DragSourceEvent event) {

    }
}
