/*
 * Shows a named query as a tree table: the query, its root query object, that object's object
 * properties, each property's target query object, and so on down. When the factory receives the
 * query, it walks the object graph once. It records every query object it reaches and stores each
 * property's child set in propChildren, and a target already reached is not expanded again, which
 * keeps cycles out of the tree. The structure advisor answers hasChildren from that map. A nested
 * property listener makes each property's child set follow later changes to its targetObject.
 * Column zero shows an icon chosen by property type.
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
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainTableColumnDescriptor;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainTreeTableLabelProvider;
import com.drarara.ui.commons.mda.widgets.IStructuredViewerSortSupport;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UITreeTableSectionViewer;
import com.drarara.ui.commons.mda.widgets.UIViewerSortSupport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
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
import org.eclipse.swt.graphics.Image;

/**
 * A TreeTable viewer for the query objects and object properties of a named query. The content provider is based on an
 * observable set tree. Object properties get an image according to their type.
 */
@SuppressWarnings("deprecation")
public class NamedQueryTreeTableSectionViewer extends UITreeTableSectionViewer {

  /**
   * Holds the child set of each object property, filled by processProperty. The factory and the
   * structure advisor share it, and it is cleared each time the factory is asked for a NamedQuery.
   */
  private Map<ObjectProperty, IObservableSet> propChildren = new HashMap<>();

  public NamedQueryTreeTableSectionViewer(MDAUIComponentContext pContext, UITableSectionDef pComponentDef, UINavNodeDef pUINavNodeDef, boolean pExpanded) {
    super(pContext, pComponentDef, pUINavNodeDef, pExpanded, 300);
  }

  @Override
  protected void createAndSetInput() {
    tableViewer.setInput(parentSubject);
  }

  @Override
  protected void setContentProvider() {
    // With sorting enabled, the factory also gets the viewer, the sort property names and the
    // event manager, so every query object's property list is sorted; otherwise no sort supports
    // are made.
    tableViewer.setContentProvider(
        new ObservableSetTreeContentProvider(
            enableSort()
                ? new NamedQueryTreeTableObservableFactory(getContext().getWorkUnit(), getTableViewer(), mSortCriteria.getPropertyNames(), getContext().getEventMgr())
                : new NamedQueryTreeTableObservableFactory(getContext().getWorkUnit()),
            new NamedQueryTreeStructureAdvisor()));
    ((TreeViewer) tableViewer).setAutoExpandLevel(3);
  }

  @Override
  protected void setLabelProvider(List<DomainTableColumnDescriptor> pColProperties) {
    DomainTreeTableLabelProvider labProv = new DomainTreeTableLabelProvider(getContext().getWorkUnit(), pColProperties) {
      @Override
      public Image getColumnImage(Object pElement, int pColumnIndex) {
        // Only column zero gets a type icon; other columns and elements that are not properties
        // fall back to the inherited image.
        if (pColumnIndex == 0) {
          if (pElement instanceof ObjectProperty) {
            // Each property type maps to an image key; a type outside these three falls through to
            // the inherited image.
            switch (((ObjectProperty) pElement).getType()) {

              case MULTI_RECORDS:

                return MDAUIContext
                    .instance()
                    .getImageProvider()
                    .getImageForClass("ArrayObjectProperty", null);

              case SINGLE_RECORD:

                return MDAUIContext
                    .instance()
                    .getImageProvider()
                    .getImageForClass("ObjectObjectProperty", null);

              case VALUE:

                return MDAUIContext
                    .instance()
                    .getImageProvider()
                    .getImageForClass("ValueObjectProperty", null);

            }
          }
        }
        return super.getColumnImage(pElement, pColumnIndex);
      }
    };
    tableViewer.setLabelProvider(labProv);

  }

  /**
   * Builds child observables for the tree and precomputes the property-to-target structure when it
   * is given a NamedQuery.
   */
  private class NamedQueryTreeTableObservableFactory implements IObservableFactory {

    private IWorkUnit                mWorkUnit;

    private StructuredViewer         structuredViewer;

    private Set<String>              properties;

    private INestedPropertyEventManager eventMgr;

    /**
     * Holds the sort supports made in createObservable; they are released when the work unit
     * closes.
     */
    private Set<IStructuredViewerSortSupport> allSortSuport              = new HashSet<>();

    /**
     * Holds the query objects already visited in the current walk, reset for each NamedQuery.
     */
    private Set<QueryObject>         reachedObject = new HashSet<>();

    public NamedQueryTreeTableObservableFactory(IWorkUnit pWorkUnit) {
      // Without a viewer, createObservable never creates a sort support.
      this(pWorkUnit, null, null, null);
    }

    public NamedQueryTreeTableObservableFactory(IWorkUnit pWorkUnit, StructuredViewer structuredViewer, Set<String> properties, INestedPropertyEventManager eventMgr) {
      super();
      mWorkUnit = pWorkUnit;
      this.structuredViewer = structuredViewer;
      this.properties = properties;
      this.eventMgr = eventMgr;
      // The close listener disposes all sort supports collected so far when the work unit closes.
      mWorkUnit.addCloseListener(new ICloseListener() {
        @Override
        public void handleClose(CloseEvent pEvent) {
          for(IStructuredViewerSortSupport iStructuredViewerSortSupport : allSortSuport) {
            iStructuredViewerSortSupport.dispose();
          }
        }

      });
    }

    private void buildTree(QueryObject object) {
      // Each query object is expanded at most once per walk, so a cyclic graph still ends.
      if (!reachedObject.contains(object)) {
        reachedObject.add(object);
        for (ObjectProperty property : object.getObjectProperties()) {
          processProperty(property);
        }
      }
    }

    // An already reached target object gets no children, to avoid cycles in the tree
    private void processProperty(ObjectProperty property) {
      QueryObject targetObject = property.getTargetObject();
      // A null target still gets a listening set, so a target assigned later appears as a child.
      if (targetObject == null || !reachedObject.contains(targetObject)) {
        WritableSet<QueryObject> col = new WritableSet<>();
        // Swaps the old target for the new one in the child set, but adds the new one only if the
        // walk has not reached it.
        IPojoNestedPropertyListener listener = e -> {
          if (e.getObservedPropertyOldValue() != null) {
            col.remove(e.getObservedPropertyOldValue());
          }
          if (e.getObservedPropertyNewValue() != null && !reachedObject.contains(e.getObservedPropertyNewValue()))
            col.add((QueryObject) e.getObservedPropertyNewValue());
        };
        getContext().getWorkUnit().registerNestedPropertyListener(listener, property, "targetObject");
        // Disposing the set also unregisters the listener, so the listener lives exactly as long
        // as the set.
        col.addDisposeListener(e -> { getContext().getWorkUnit().unregisterNestedPropertyListener(listener, property, "targetObject"); });
        // The target is added, then walked. For example, with root A, whose property p points to
        // B, B is added under p and B's own properties are processed before p's set is stored.
        if (targetObject != null) {
          col.add(targetObject);
          buildTree(targetObject);
        }
        propChildren.put(property, col);
      } else {
        // A target already reached gets a fixed empty set, so the property shows no children.
        propChildren.put(property, Observables.emptyObservableSet());
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.databinding.observable.masterdetail.IObservableFactory#createObservable(java.lang.Object)
     */
    @Override
    public IObservable createObservable(Object target) {

      if (target instanceof NamedQuery) {
        // Both maps are reset so each new query input starts a fresh walk.
        propChildren.clear();
        reachedObject.clear();
        NamedQuery query = (NamedQuery) target;

        if (query.getRootQueryObject() != null) {
          QueryObject root = query.getRootQueryObject();
          buildTree(root);
        }
        // The query's only child level is its rootQueryObject, wrapped as a collection.
        return new DomainObservableCollection(mWorkUnit, query, "rootQueryObject", QueryObject.class);
      } else if (target instanceof ObjectProperty) {
        // A property the walk did not meet, for example one added later, is processed on demand.
        if (!propChildren.containsKey(target)) {

          processProperty((ObjectProperty) target);
        }

        return propChildren.get(target);
      } else if (target instanceof QueryObject) {
        // A query object's children are its objectProperties, optionally with a sort support
        // registered on that collection.
        DomainObservableCollection col = new DomainObservableCollection(mWorkUnit, (IDomainSubject) target, "objectProperties", ObjectProperty.class);
        if (structuredViewer != null) {
          IStructuredViewerSortSupport sortSupport = new UIViewerSortSupport((IDomainSubject) target, structuredViewer, properties, eventMgr);
          sortSupport.registerSort(col);
          allSortSuport.add(sortSupport);
        }
        return col;
      } else {
        // Any other element gets no child collection.
        return null;
      }

    }

  }

  /**
   * Answers hasChildren for object properties from the precomputed child sets.
   */
  private class NamedQueryTreeStructureAdvisor extends TreeStructureAdvisor {
    @Override
    public Boolean hasChildren(Object pElement) {
      if (pElement instanceof ObjectProperty) {
        if (!propChildren.containsKey(pElement)) {
          // Null means no answer from the advisor, so the content provider decides by itself.
          return null;

        }
        return !propChildren.get(pElement).isEmpty();

      } else {
        return null;
      }

    }
  }
}
