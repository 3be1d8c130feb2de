/*
 * Design-view model for a collection view whose only children are its table columns, shown as a
 * flat list under ROOT. The root set is built from the current columns and kept in step with the
 * domain "tableColumns" collection through a change listener. Drops, moves and up/down reordering
 * all work by rewriting each column's posInParent: first they shift the affected existing columns
 * by the number of incoming ones, then they give the new or moved columns consecutive positions
 * starting at the freed slot. New columns are set up through FieldConfigurer with a name from
 * getFieldDefaultName.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.collection;

import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.TableColumn;
import com.drarara.platform.md.util.view.FieldConfigurer;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.platform.modeldesign.designview.v4.model.AbstractDesignViewModel;
import com.drarara.ui.platform.modeldesign.designview.v4.model.ViewComponent;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.core.databinding.observable.set.WritableSet;
import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;
import org.eclipse.jface.viewers.ViewerDropAdapter;

public class CollectionModel extends AbstractDesignViewModel {

	public CollectionModel(IWorkUnit editorWorkUnit, IDomainSubject domainSubject) {
		super(editorWorkUnit, domainSubject);
	}

	@Override
	public IObservableFactory<ViewComponent, IObservableSet<ViewComponent>> createHierarchyObservableFactory() {
		// Only ROOT has children; every other element yields null, which matches the advisor below
		// reporting no children.
		return (viewComponent) -> {
			if (viewComponent == ROOT) {
				final WritableSet<ViewComponent> res = new WritableSet(
						Collections2.transform(getCollection()
								.getTableColumns(),
								(column) -> createViewComponent(column)),
						ViewComponent.class);
				final DomainObservableCollection col = new DomainObservableCollection(editorWorkUnit,
						getCollection(), "tableColumns", AbstractFormContainer.class);
				// Mirrors domain additions and removals into the root set, and skips the update
				// once the set has been disposed so a late event does not touch it.
				col.addSetChangeListener((SetChangeEvent event) -> {
					if (!res.isDisposed()) {
						for (final Object ad : event.diff.getAdditions()) {
							res.add(createViewComponent((IDomainSubject) ad));
						}
						for (final Object ad : event.diff.getRemovals()) {
							removeComponent(res, (IDomainSubject) ad);
						}
					}
				});
				// The domain observable goes into colToDispose so its listener can be released
				// together with the model.
				colToDispose.add(col);
				return res;
			}
			return null;
		};
	}

	private CollectionView getCollection() {
		return (CollectionView) domainSubject;
	}

	@Override
	public TreeStructureAdvisor createTreeStructureAdvisor() {
		return new TreeStructureAdvisor()  {
			@Override
			public Boolean hasChildren(Object element) {
				// Columns are always leaves in this flat view.
				return false;
			}
		};
	}

	@Override
	public List<Class<? extends IDomainSubject>> managedDomainSubjects() {
		return ImmutableList.of(TableColumn.class);
	}

	@Override
	public boolean dropCreate(String operation, ViewComponent dropOn, int dropLocation) {
		// The operation is either the TableColumn class name, which creates one column with no
		// expression, or a "|"-separated list of attribute expressions.
		if (TableColumn.class.getName().equals(operation)) {
	    return createTableComponent((String)null, dropOn, dropLocation);
		}
		return dropAttributes(operation, dropOn, dropLocation);
	}

  private boolean dropAttributes(String operation, ViewComponent dropOn, int dropLocation) {
    // For example "name|city" yields two entries and therefore two columns.
    String[] attributes = StringUtils.split(operation, "|");
    return createTableComponent(attributes, dropOn, dropLocation);
  }

  /**
   * The drop target is cast to TableColumnComponent even for LOCATION_NONE, where only a null target
   * can be passed. Existing columns are shifted by the number of new ones before the inserts fill
   * the gap.
   */
  private boolean createTableComponent(String[] operation, ViewComponent dropOn, int dropLocation) {
    int position = -1;
    TableColumnComponent dropColumnComponent = (TableColumnComponent) dropOn;
    // With no target (LOCATION_NONE) the new columns are appended.
    switch (dropLocation) {
    // Before the target, the new columns take the target's slot, and the target plus everything
    // after it is pushed down by the number of new columns.
    case ViewerDropAdapter.LOCATION_BEFORE:
      position = dropOn.getPosition();
      moveDownFrom(dropColumnComponent.getDomainSubjectPropertiesSource(), operation.length);
      break;
    // After the target, only the columns that follow it are pushed down; the target keeps its
    // position.
    case ViewerDropAdapter.LOCATION_AFTER:
      position = dropOn.getPosition() + 1;
      moveDownAfter(dropColumnComponent.getDomainSubjectPropertiesSource(), operation.length);
      break;
    case ViewerDropAdapter.LOCATION_NONE:
      position = getCollection().nextPos();
      break;
    default:
      return false;
    }
    // Worked example: dropping "a|b" before a column at position 3 shifts that column and the
    // later ones by 2, then puts a at 3 and b at 4.
    for (String attr : operation) {
      addTableColumn(attr, position);
      position++;
    }
    return true;
  }

	/**
	 * Single-column variant used for a plain TableColumn drop; operation is null there, so
	 * addTableColumn falls back to the default "TableColumn" name.
	 */
	private boolean createTableComponent(String operation, ViewComponent dropOn, int dropLocation) {
		int position = -1;
		TableColumnComponent dropColumnComponent = (TableColumnComponent) dropOn;
		switch (dropLocation) {
		case ViewerDropAdapter.LOCATION_BEFORE:
			position = dropOn.getPosition();
			moveDownFrom(dropColumnComponent.getDomainSubjectPropertiesSource(), 1);
			break;
		case ViewerDropAdapter.LOCATION_AFTER:
			position = dropOn.getPosition() + 1;
			moveDownAfter(dropColumnComponent.getDomainSubjectPropertiesSource(), 1);
			break;
		case ViewerDropAdapter.LOCATION_NONE:
			position = getCollection().nextPos();
			break;
		default:
			return false;
		}
		addTableColumn(operation, position);
		return true;
	}


	@Override
	protected Set<String> getUsedFieldNames() {
		final Set<String> usedNames = new HashSet<>();
		for (final TableColumn tc : getCollection().getTableColumns()) {
			usedNames.add(tc.getName());
		}
		return usedNames;
	}

	/**
	 * The flag is raised only after the match, so afterColumn itself is not shifted; if it is not
	 * found, no column moves.
	 */
	private void moveDownAfter(TableColumn afterColumn, int movedPosition) {
		final List<TableColumn> children = getCollection().getSortedTableColumns();
		boolean reached = false;
		for (final TableColumn child : children) {
			if (reached) {
				child.setPosInParent(child.getPosInParent() + movedPosition);
			}
			if (child.equals(afterColumn)) {
				reached = true;
			}
		}
	}

	/**
	 * The flag is raised before the shift, so fromColumn itself is also pushed down.
	 */
	private void moveDownFrom(TableColumn fromColumn, int movedPosition) {
		final List<TableColumn> children = getCollection().getSortedTableColumns();
		boolean reached = false;
		for (final TableColumn child : children) {
			if (child.equals(fromColumn)) {
				reached = true;
			}
			if (reached) {
				child.setPosInParent(child.getPosInParent() + movedPosition);
			}
		}

	}

	/**
	 * The column is added first and then named, bound to its expression and placed, so posInParent
	 * is the last value written.
	 */
	private void addTableColumn(String expression, int position) {
		final TableColumn tc = getCollection().addTableColumn();
		if (expression != null) {
      // An expression-based column starts with no component name.
      tc.setComponentName((String) null);
		}
		String fieldName;
		if (expression == null) {
			fieldName = getFieldDefaultName("TableColumn");
		} else {
			fieldName = getFieldDefaultName(expression);
		}

		new FieldConfigurer(tc, semQLParser,
				CoreServicesLocator.instance().getComponentRegistryService(),
				editorWorkUnit.getObjMgr().isReadOnly())
				.name(fieldName)
				.value(expression);
		tc.setPosInParent(position);
	}

	/**
	 * Only before/after drops can reorder; any other location returns false and changes nothing.
	 * The moved components get consecutive positions starting at the insertion slot, after the
	 * other columns have been shifted by the count of moved ones.
	 */
	@Override
	public boolean dropMove(List<ViewComponent> toMove, ViewComponent dropOn, int dropLocation) {
		int position=-1;
		TableColumnComponent dropColumnComponent = (TableColumnComponent) dropOn;
		switch (dropLocation) {
		case ViewerDropAdapter.LOCATION_BEFORE:
			position = dropOn.getPosition();
			moveDownFrom(dropColumnComponent.getDomainSubjectPropertiesSource(),
					toMove.size());
			for (int i = 0; i < toMove.size(); i++) {
				toMove.get(i).setPosition(position + i);
			}
			return true;
		case ViewerDropAdapter.LOCATION_AFTER:
			position = dropOn.getPosition() + 1;
			moveDownAfter(dropColumnComponent.getDomainSubjectPropertiesSource(),
					toMove.size());
			for (int i = 0; i < toMove.size(); i++) {
				toMove.get(i).setPosition(position + i);
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	public void remove(List<ViewComponent> selectedComponents) {
		for (final ViewComponent viewComponent : selectedComponents) {
			getCollection().removeTableColumn(((TableColumnComponent) viewComponent).getDomainSubjectPropertiesSource());
		}
	}

	@Override
	public boolean canMoveUp(List<ViewComponent> selectedComponents) {
		// Expects at least one column; a selection containing the column at the first position
		// cannot move up.
		final int firstpos = getCollection().getSortedTableColumns().get(0).getPosInParent();
		for (final ViewComponent viewComponent : selectedComponents) {
			TableColumnComponent tableComponent = (TableColumnComponent) viewComponent;
			if (tableComponent.getDomainSubjectPropertiesSource().getPosInParent() == firstpos) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean canMoveDown(List<ViewComponent> selectedComponents) {
		final int lastPos = Iterables.getLast(getCollection().getSortedTableColumns()).getPosInParent();
		for (final ViewComponent viewComponent : selectedComponents) {
			TableColumnComponent tableComponent = (TableColumnComponent) viewComponent;
			if (tableComponent.getDomainSubjectPropertiesSource().getPosInParent() == lastPos) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void moveUp(List<ViewComponent> selectedComponents) {
		final List<TableColumn> allColumns = getCollection().getSortedTableColumns();
		final List<TableColumn> selectedColumns = Lists.newArrayList(
				Iterables.transform(selectedComponents,
						(component) -> (TableColumn) component.getDomainSubjectPropertiesSource()));
		// Walking from the end lets each selected column in a run swap with the one above it. For
		// example, with A0 B1 C2 D3 and B, C selected, C swaps with B, then B swaps with A, giving
		// B0 C1 A2 D3. Relies on canMoveUp so that i - 1 is never negative.
		for (int i = allColumns.size() - 1; i >= 0; i--) {
			final TableColumn ft = allColumns.get(i);
			// Removing from the selected list makes each column take part in at most one swap.
			if (selectedColumns.remove(ft)) {
				final int pos = allColumns.get(i - 1).getPosInParent();
				allColumns.get(i - 1).setPosInParent(ft.getPosInParent());
				ft.setPosInParent(pos);
			}
		}
	}

	@Override
	public void moveDown(List<ViewComponent> selectedComponents) {
		final List<TableColumn> allColumns = getCollection().getSortedTableColumns();
		final List<TableColumn> selectedColumns = Lists.newArrayList(
				Iterables.transform(selectedComponents,
						(component) -> (TableColumn) component.getDomainSubjectPropertiesSource()));
		// Walking forward is the mirror of moveUp. For example, with A0 B1 C2 D3 and B, C
		// selected, B swaps with C, then C swaps with D, giving A0 D1 B2 C3. Relies on canMoveDown
		// so that i + 1 stays in range.
		for (int i = 0; i < allColumns.size(); i++) {
			final TableColumn ft = allColumns.get(i);
			if (selectedColumns.remove(ft)) {
				final int pos = allColumns.get(i + 1).getPosInParent();
				allColumns.get(i + 1).setPosInParent(ft.getPosInParent());
				ft.setPosInParent(pos);
			}
		}
	}

	@Override
	public Collection<String> getUsedExpressions() {
		// Columns with a null or empty value are left out, and the Guava transform returns a live
		// view of the columns, not a copy.
		return Collections2.transform(Collections2.filter(getCollection().getTableColumns(),
				(ff) -> !Strings.isNullOrEmpty(ff.getValue())), (ff) -> ff.getValue());
	}

	@Override
	protected Entity getEntity(IDomainSubject domainSubject) {
		return ((CollectionView) domainSubject).getEntity();
	}

	@Override
	protected void registerViewComponentPropertyChangeEvent(ViewComponent component) {
		super.registerViewComponentPropertyChangeEvent(component);
		// When a column's componentName changes, the new name is pushed into its configurer and
		// name and configuration events are fired so listeners refresh the label and settings.
		editorWorkUnit.registerNestedPropertyListener((e) -> {
			((TableColumnComponent) component).getFormFieldBuilder().componentName((String) e.getObservedPropertyNewValue());
			firePropertyChangeEvent(component, "name", component.getName(), component.getName());
			firePropertyChangeEvent(component, "configuration", null, component.getConfiguration());
		},
				component.getDomainSubjectPropertiesSource(), "componentName");
	}

	@Override
	protected ViewComponent doCreateViewComponent(IDomainSubject subject) {
		// The subject is cast to AbstractField, and the work unit's read-only flag is passed into
		// the configurer.
		return new TableColumnComponent(
				new FieldConfigurer((AbstractField) subject, semQLParser,
						CoreServicesLocator.instance().getComponentRegistryService(),
						editorWorkUnit.getObjMgr().isReadOnly()));
	}

	@Override
	public boolean isTreeView() {
		return false;
	}

	@Override
	public String getPreferedPerspectiveID() {
		return "com.drarara.ui.platform.modeldesign.collectionView";
	}
}
