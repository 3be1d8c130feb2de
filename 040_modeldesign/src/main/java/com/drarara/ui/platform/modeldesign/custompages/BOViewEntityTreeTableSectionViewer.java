/*
 * Shows a BusinessObjectView as a tree table whose rows alternate between view entities and their
 * transitions, starting at the view's root entity. The JFace set tree content provider asks the
 * inner factory for each element's children: a view yields its root entity, an entity yields its
 * transitions, and a transition yields its target entity. Transition children are precomputed in a
 * walk from the root and kept in transChildren, which the structure advisor also reads to tell
 * whether a transition can expand. A transition whose target is already in the tree gets no
 * children, which stops cycles in the entity graph.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.workunit.CloseEvent;
import com.drarara.commons.mda.workunit.ICloseListener;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.widgets.IStructuredViewerSortSupport;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UITreeTableSectionViewer;
import com.drarara.ui.commons.mda.widgets.UIViewerSortSupport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.WritableSet;
import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;

public class BOViewEntityTreeTableSectionViewer extends UITreeTableSectionViewer {

    /**
     * Child set per transition. The factory fills it and the advisor reads it, and it is cleared
     * and rebuilt whenever the factory is asked for a BusinessObjectView's children.
     */
    private Map<BOViewTransition, IObservableSet> transChildren = new HashMap<>();

    public BOViewEntityTreeTableSectionViewer(final MDAUIComponentContext pContext, final UITableSectionDef pComponentDef,
            final UINavNodeDef pUINavNodeDef, final boolean pExpanded, final int pTableHeightHint) {
        super(pContext, pComponentDef, pUINavNodeDef, pExpanded, pTableHeightHint);
    }

    @Override
    protected void createAndSetInput() {
        // The factory only produces top rows if this parent subject is a BusinessObjectView.
        tableViewer.setInput(parentSubject);
    }

    @Override
    protected void setContentProvider() {
        // With sorting on, the factory gets the viewer, sort property names and event manager so
        // each entity's transition list is kept sorted; otherwise it adds no sorting.
        tableViewer.setContentProvider(new ObservableSetTreeContentProvider(
                enableSort() ? new BOViewEntityTreeTableObservableFactory(getContext().getWorkUnit(), getTableViewer(), mSortCriteria.getPropertyNames(), getContext().getEventMgr())
                : new BOViewEntityTreeTableObservableFactory(getContext().getWorkUnit()),
                new BOViewEntityTreeStructureAdvisor()));

        ((TreeViewer) tableViewer).setAutoExpandLevel(3);
    }

    /**
     * Turns each tree element into the observable set of its children; reachedBOVEntity and
     * transChildren hold the state of one walk from a view's root.
     */
    private class BOViewEntityTreeTableObservableFactory implements IObservableFactory {

        private IWorkUnit mWorkUnit;
        private StructuredViewer structuredViewer;
        private Set<String> properties;
        private INestedPropertyEventManager eventMgr;

        /**
         * Kept so that every sort helper made for an entity row is disposed when the work unit
         * closes.
         */
        private Set<IStructuredViewerSortSupport> allSortSuport = new HashSet<>();
        /**
         * Entities already placed in the current walk; a transition pointing at one of these shows
         * no children.
         */
        private Set<BOViewEntity> reachedBOVEntity = new HashSet<>();

        public BOViewEntityTreeTableObservableFactory(IWorkUnit pWorkUnit) {
            // With no viewer, createObservable creates no sort support.
            this(pWorkUnit, null, null, null);
        }

        public BOViewEntityTreeTableObservableFactory(IWorkUnit pWorkUnit, StructuredViewer structuredViewer, Set<String> properties, INestedPropertyEventManager eventMgr) {
            this.mWorkUnit = pWorkUnit;
            this.structuredViewer = structuredViewer;
            this.properties = properties;
            this.eventMgr = eventMgr;
            this.mWorkUnit.addCloseListener(new ICloseListener() {

                @Override
                public void handleClose(CloseEvent pEvent) {
                    for (IStructuredViewerSortSupport iStructuredViewerSortSupport : allSortSuport) {
                        iStructuredViewerSortSupport.dispose();
                    }

                }
            });
        }

        /**
         * Depth-first walk that marks the entity, then precomputes children for each of its
         * transitions. Example: root A has t1 to B, and B has t2 back to A, which gives A > t1 > B
         * > t2, where t2 gets an empty set because A was already reached.
         */
        private void buildTree(BOViewEntity entity) {
            if (reachedBOVEntity.contains(entity)) {
                return;
            } else {
                reachedBOVEntity.add(entity);
                for (BOViewTransition boViewTransition : entity.getTransitions()) {
                    processTransition(boViewTransition);
                }
            }
        }

        /**
         * Stores one transition's child set: empty if its target was reached earlier, otherwise a
         * writable set holding the target, whose own transitions are walked next.
         */
        private void processTransition(BOViewTransition boViewTransition) {

            BOViewEntity targetBOViewEntity = boViewTransition.getTargetBOViewEntity();
            if (targetBOViewEntity != null && reachedBOVEntity.contains(targetBOViewEntity)) {
                // target already in the tree: show no children to avoid cycles
                transChildren.put(boViewTransition, Observables.emptyObservableSet());
            } else {
                // Writable so that retargeting the transition can swap its single child in place.
                WritableSet<BOViewEntity> col = new WritableSet<BOViewEntity>();

                // Keeps the set in step with the transition's targetBOViewEntity: the old target
                // is removed, and the new one is added unless it is already in the tree.
                IPojoNestedPropertyListener listener = e -> {
                    if (e.getObservedPropertyOldValue() != null) {
                        col.remove(e.getObservedPropertyOldValue());
                    }
                    if (e.getObservedPropertyNewValue() != null && !reachedBOVEntity.contains(e.getObservedPropertyNewValue())) {
                        col.add((BOViewEntity) e.getObservedPropertyNewValue());
                    }
                };

                getContext().getWorkUnit().registerNestedPropertyListener(listener, boViewTransition, "targetBOViewEntity");
                // Once the set is disposed, the listener is unregistered, so it lives no longer
                // than the set.
                col.addDisposeListener(e -> {
                    getContext().getWorkUnit().unregisterNestedPropertyListener(listener, boViewTransition, "targetBOViewEntity");
                });

                if (targetBOViewEntity != null) {
                    col.add(targetBOViewEntity);
                    // Walking the target marks it as reached, so deeper transitions that point
                    // back to it get empty sets.
                    buildTree(targetBOViewEntity);
                }
                transChildren.put(boViewTransition, col);
            }
        }

        @Override
        public IObservable createObservable(Object target) {

            if (target instanceof BusinessObjectView) {
                // A view starts a new walk, so earlier results are dropped first.
                transChildren.clear();
                reachedBOVEntity.clear();
                BusinessObjectView boView = (BusinessObjectView) target;
                if (boView.getRootBOViewEntity() != null) {
                    BOViewEntity boViewEntity = boView.getRootBOViewEntity();
                    buildTree(boViewEntity);
                }
                return new DomainObservableCollection(mWorkUnit, boView, "rootBOViewEntity", BOViewEntity.class);
            } else if (target instanceof BOViewTransition) {
                // A transition missed by the walk, such as one added later, is processed on
                // demand, which also marks its target as reached.
                if (!transChildren.containsKey(target)) {
                    processTransition((BOViewTransition) target);
                }
                return transChildren.get(target);
            } else if (target instanceof BOViewEntity) {
                // An entity's children are its live transitions; when a viewer is present, each
                // such collection gets its own sort helper.
                DomainObservableCollection col = new DomainObservableCollection(mWorkUnit, (IDomainSubject) target, "transitions", BOViewTransition.class);
                if (structuredViewer != null) {
                    IStructuredViewerSortSupport sortSupport = new UIViewerSortSupport((IDomainSubject) target,
                            structuredViewer, properties, eventMgr);
                    sortSupport.registerSort(col);
                    allSortSuport.add(sortSupport);
                }
                return col;
            } else {
                return null;
            }
        }
    }

    /**
     * Answers expansion for transitions from transChildren without creating observables. Null
     * leaves the decision to the content provider, both for transitions not yet processed and for
     * any other element type.
     */
    private class BOViewEntityTreeStructureAdvisor extends TreeStructureAdvisor {

        @Override
        public Boolean hasChildren(Object pElement) {
            if (pElement instanceof BOViewTransition) {
                if (!transChildren.containsKey(pElement)) {
                    return null;
                } else {
                    return !transChildren.get(pElement).isEmpty();
                }

            }
            return null;
        }
    }
}
