/*
 * Shows an entity's forms, with their nested tabs and sections, as a checkbox tree table whose
 * containers are ordered by posInParent. The parent subject is the root input. The observable set
 * tree content provider asks the inner factory for each element's children: an Entity gives its
 * forms, a Form gives its formTabs, and a FormTab or FormSection2 gives its formTabAndSections.
 * Each tab or section collection gets a sort support tied to posInParent, and these are kept in a
 * shared set so dispose can release them. The comparator then orders siblings within each parent.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.widgets.IStructuredViewerSortSupport;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UITreeTableSectionViewer;
import com.drarara.ui.commons.mda.widgets.UIViewerSortSupport;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreePathViewerSorter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Viewer for the form tabs and sections. The content provider is based on an observable set tree. Containers are sorted by
 * their position in the parent form/tab.
 */
@SuppressWarnings("deprecation")
public class FormTabAndSectionTreeTableViewer extends UITreeTableSectionViewer {

  /**
   * Holds one sort support for each tab or section whose children the factory has built; dispose
   * walks this set.
   */
  private Set<IStructuredViewerSortSupport> foldersSortSuport    = new HashSet<>();

  /**
   * Assigned in createColumnViewer, so the getter returns null until the column viewer exists.
   */
  private CheckboxTreeViewer                  checkboxTreeViewer;

  public FormTabAndSectionTreeTableViewer(MDAUIComponentContext pContext, UITableSectionDef pComponentDef, UINavNodeDef pUINavNodeDef, boolean pExpanded, int pTableHeightHint) {
    super(pContext, pComponentDef, pUINavNodeDef, pExpanded, pTableHeightHint);
  }

  @Override
  protected void createAndSetInput() {
    // The parent subject itself is the root, so the factory is first asked for its children; for
    // an Entity that yields its forms.
    tableViewer.setInput(parentSubject);
  }

  @Override
  protected void setContentProvider() {

    // No structure advisor is given, so the content provider learns about children only from the
    // observables this factory returns.
    tableViewer.setContentProvider(
        new ObservableSetTreeContentProvider(new FormTabAndSectionTreeTableObservableFactory(getContext().getWorkUnit()),
                                             null));
  }

  @Override
  protected void configureViewerSort(boolean pSortOnUpdate) {
    // Sibling order comes from posInParent through the comparator below.
    tableViewer.setComparator(new FormTabAndSectionTreeTableViewerComparator());
  }

  /**
   * Maps each tree element to the observable collection of its children in the current work unit.
   */
  private class FormTabAndSectionTreeTableObservableFactory implements IObservableFactory {

    private IWorkUnit mWorkUnit;

    public FormTabAndSectionTreeTableObservableFactory(IWorkUnit pWorkUnit) {
      mWorkUnit = pWorkUnit;
    }

    @Override
    public IObservable createObservable(Object target) {
      if (target instanceof Entity) {
        Entity entity = (Entity) target;

        return new DomainObservableCollection(mWorkUnit, entity, "forms", Form.class);
      } else if (target instanceof Form) {
        Form form = (Form) target;

        // A form's tabs are typed as AbstractFormContainer, so tabs and sections below it can be
        // handled alike.
        return new DomainObservableCollection(mWorkUnit, form, "formTabs", AbstractFormContainer.class);

      } else if (target instanceof FormTab || target instanceof FormSection2) {
        AbstractFormContainer formContainer = (AbstractFormContainer) target;
        DomainObservableCollection observableCollection = new DomainObservableCollection(mWorkUnit, formContainer, "formTabAndSections", AbstractFormContainer.class);
        // Registers the container's child collection with the viewer, with posInParent as the sort
        // property; the support is stored so dispose can release it later.
        IStructuredViewerSortSupport sortSupport = new UIViewerSortSupport(formContainer,
            tableViewer,
            ImmutableSet.of("posInParent"),
            mWorkUnit);
        sortSupport.registerSort(observableCollection);
        foldersSortSuport.add(sortSupport);
        return observableCollection;
      } else {
        // Any other element gets no child collection.
        return null;
      }

    }

  }

  @Override
  protected ColumnViewer createColumnViewer(Composite pTableComposite, FormToolkit pToolkit) {
    Tree table;
    if (pToolkit != null) {
      // SWT.CHECK is added to the section style so every row carries the checkbox that
      // CheckboxTreeViewer works with.
      table = pToolkit.createTree(pTableComposite, getStyle() | SWT.CHECK);
    } else {
      table = new Tree(pTableComposite, getStyle() | SWT.CHECK);
    }
    table.setHeaderVisible(true);
    table.setLinesVisible(true);

    checkboxTreeViewer = new CheckboxTreeViewer(table);
    // Hash lookup maps elements to tree items by equals and hashCode instead of identity.
    checkboxTreeViewer.setUseHashlookup(true);
    return checkboxTreeViewer;
  }

  @Override
  public void dispose() {
    // The sort supports are released before super.dispose, while the viewer they were registered
    // with still exists.
    for (IStructuredViewerSortSupport iStructuredViewerSortSupport : foldersSortSuport) {
      iStructuredViewerSortSupport.dispose();
    }
    super.dispose();
  }

  public CheckboxTreeViewer getCheckboxTreeViewer() {
    return checkboxTreeViewer;
  }

  public class FormTabAndSectionTreeTableViewerComparator extends TreePathViewerSorter {

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
      // Forms sit at the top level and keep their collection order, because 0 is returned whenever
      // either side is a Form.
      if ((e1 instanceof Form) || (e2 instanceof Form)) {
        return 0;
      }
      AbstractFormContainer formContainer1 = (AbstractFormContainer) e1;
      AbstractFormContainer formContainer2 = (AbstractFormContainer) e2;
      // A null position on the first element puts it first; otherwise a null on the second puts
      // the second first. For example, positions 2 and 5 give a negative result, so 2 is shown
      // before 5.
      return (formContainer1.getPosInParent() == null) ? -1 : ((formContainer2.getPosInParent() == null) ? 1 : Integer.compare(formContainer1.getPosInParent(),
          formContainer2.getPosInParent()));
    }

    @Override
    public boolean isSorterProperty(TreePath parentPath, Object element, String property) {
      // Only a change to posInParent makes the viewer re-sort an updated element.
      return property.equals("posInParent");

    }

  }

}
