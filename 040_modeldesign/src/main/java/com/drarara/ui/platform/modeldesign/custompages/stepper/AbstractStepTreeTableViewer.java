/*
 * Shows a stepper's steps as an expanded tree table and lets the user reorder them by dragging one
 * step at a time. Each collection step's children come from an observable of its "childSteps"
 * property, kept in "posInParent" order by a comparator and by per-collection sort supports that
 * are released on dispose. A drag starts only for a single selected step the user may read and
 * write; validateDrop and performDrop then apply the same rule, that the collection receiving the
 * step must have the same entity as the step, before performDrop renumbers the siblings and
 * reparents the step.
 */
package com.drarara.ui.platform.modeldesign.custompages.stepper;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.Stepper;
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
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

public class AbstractStepTreeTableViewer extends UITreeTableSectionViewer implements DragSourceListener {

	//
	// FIELDS
	//

	private Set<IStructuredViewerSortSupport> collectionStepsSortSuport = new HashSet<>();

	//
	// CONTRUCTORS
	//

	public AbstractStepTreeTableViewer(final MDAUIComponentContext pContext, final UITableSectionDef pComponentDef,
			final UINavNodeDef pUINavNodeDef, final boolean pExpanded, final int pTableHeightHint) {
		super(pContext, pComponentDef, pUINavNodeDef, pExpanded, pTableHeightHint);
	}


	@Override
	public void dispose() {
		for (IStructuredViewerSortSupport iStructuredViewerSortSupport : this.collectionStepsSortSuport) {
			iStructuredViewerSortSupport.dispose();
		}
		super.dispose();
	}

	@Override
	protected void createAndSetInput() {
		// The whole tree is expanded once the input is set, so every nested step is visible at
		// once.
		this.tableViewer.setInput(this.parentSubject);
		((TreeViewer)this.tableViewer).expandAll();
	}

	@Override
	protected void setContentProvider() {
		// Only move drops are offered, and drag and drop share the domain subject transfer, so
		// steps dragged out of this viewer can be dropped back into it.
		final int operations = DND.DROP_MOVE;
		final Transfer[] transfers = { DomainSubjectTransfer.instance() };
		this.tableViewer.addDragSupport(operations, transfers, this);

		this.tableViewer.addDropSupport(operations, transfers, new DropListener());

		// The factory maps each tree element to the observable collection of its children; the
		// null second argument means no tree structure advisor is used.
		this.tableViewer.setContentProvider(
				new ObservableSetTreeContentProvider(new AbstractStepTreeTableObservableFactory(this.getContext().getWorkUnit()), null));
	}

	@Override
	protected void configureViewerSort(boolean pSortOnUpdate) {
		// The sort flag is ignored: ordering is always by posInParent through the step comparator.
		this.tableViewer.setComparator(new AbstractStepTreeTableViewerComparator());
	}

	//
	// OBSERVABLE FACTORY
	//

	private class AbstractStepTreeTableObservableFactory implements IObservableFactory {
		private IWorkUnit mWorkUnit;

		public AbstractStepTreeTableObservableFactory(final IWorkUnit pWorkUnit) {
			this.mWorkUnit = pWorkUnit;
		}

		@Override
		public IObservable createObservable(final Object pTarget) {
			// A stepper has one child branch, read from its "rootCollectionStep" property.
			if (pTarget instanceof Stepper) {
				final Stepper stepper = (Stepper)pTarget;
				return new DomainObservableCollection(this.mWorkUnit, stepper, "rootCollectionStep", AbstractStep.class);
			} else if (pTarget instanceof CollectionStep) {
				final CollectionStep collectionStep = (CollectionStep)pTarget;
				DomainObservableCollection observableCollection = new DomainObservableCollection(this.mWorkUnit,
						collectionStep,
						"childSteps",
						AbstractStep.class);
				// Each collection step gets its own sort support on "posInParent", bound to this
				// viewer and registered on the new child collection, and kept so dispose can
				// release it.
				final IStructuredViewerSortSupport sortSupport = new UIViewerSortSupport(
						collectionStep,
						AbstractStepTreeTableViewer.this.tableViewer,
						ImmutableSet.<String>of("posInParent"),
						this.mWorkUnit);
				sortSupport.registerSort(observableCollection);

				AbstractStepTreeTableViewer.this.collectionStepsSortSuport.add(sortSupport);
				return observableCollection;
			}
			// Any other element, such as a form step, gets no child observable and so shows as a
			// leaf.
			return null;
		}

	}

	//
	// DROP LISTENER
	//

	private class DropListener extends ViewerDropAdapter {
		protected DropListener() {
			super(AbstractStepTreeTableViewer.this.tableViewer);
		}

		@Override
		public boolean performDrop(final Object pSource) {
			final IDomainSubject targetSubject = (IDomainSubject) this.getCurrentTarget();
			final AbstractStep sourceStep = (AbstractStep) pSource;
			// If the user tries to drag and drop to the same element
			if (sourceStep.equals(targetSubject)) {
				return false;
			}

			final Entity entityToDrop;
			// A form step's entity is its form's entity and a collection step's is its collection
			// entity; it must equal the collection entity of whichever collection step will own
			// the dropped step.
			if (sourceStep instanceof FormStep) {
				entityToDrop = ((FormStep) sourceStep).getForm().getEntity();
			} else {
				entityToDrop = ((CollectionStep) sourceStep).getCollectionEntity();
			}
			CollectionStep parentCollectionStepTarget = null;
			// Position 1 puts the step first in its new parent; a drop on a collection step, or
			// one with no known location, keeps this value.
			int positionToUse = 1;
			if (targetSubject != null) {
				final int location = this.getCurrentLocation();
				if (targetSubject instanceof CollectionStep) {
					final CollectionStep targetCollection = (CollectionStep) targetSubject;
					switch (location) {
					case LOCATION_BEFORE:
						// Around the root collection, which has no parent to insert beside, the
						// step becomes the root's first child.
						if (targetCollection.isRoot()) {
							if (!targetCollection.getCollectionEntity().equals(entityToDrop)) {
								return false;
							}
							parentCollectionStepTarget = targetCollection;
							positionToUse = 1;
						} else {
							if (!targetCollection.getParentCollectionStep().getCollectionEntity().equals(entityToDrop)) {
								return false;
							}
							parentCollectionStepTarget = targetCollection.getParentCollectionStep();
							// Before a nested collection, the step takes that collection's slot in
							// their shared parent, and the collection and later siblings move down
							// one.
							positionToUse = targetCollection.getPosInParent();
						}
						break;
					case LOCATION_AFTER:
						if (targetCollection.isRoot()) {
							if (!targetCollection.getCollectionEntity().equals(entityToDrop)) {
								return false;
							}
							parentCollectionStepTarget = targetCollection;
							positionToUse = 1;
						} else {
							if (!targetCollection.getParentCollectionStep().getCollectionEntity().equals(entityToDrop)) {
								return false;
							}
							parentCollectionStepTarget = targetCollection.getParentCollectionStep();
							// After a nested collection the step takes the next slot: a target at
							// position 3 gives position 4.
							positionToUse = targetCollection.getPosInParent() + 1;
						}
						break;
					case LOCATION_ON:
						if (!targetCollection.getCollectionEntity().equals(entityToDrop)) {
							return false;
						}
						parentCollectionStepTarget = targetCollection;
						break;
					default:
						break;
					}
				} else {
					final FormStep targetForm = (FormStep) targetSubject;
					// Around a form step the dropped step always joins the form's own parent
					// collection, so that parent's entity is the one checked.
					parentCollectionStepTarget = targetForm.getParentCollectionStep();
					if (!parentCollectionStepTarget.getCollectionEntity().equals(entityToDrop)) {
						return false;
					}
					switch (location) {
					case LOCATION_BEFORE:
						positionToUse = targetForm.getPosInParent();
						break;
					case LOCATION_AFTER:
					case LOCATION_ON:
						// On area is not accessible anymore in this case
						positionToUse = targetForm.getPosInParent() + 1;
						break;
					default:
						break;
					}
				}
			} else {
				// When the element is moved to no element, it goes under the stepper's root collection step.
				parentCollectionStepTarget = sourceStep.getStepper().getRootCollectionStep();
				positionToUse = parentCollectionStepTarget.computeNextPositionInThisCollectionStep();
			}

			// Renumbering and reparenting happen before the refresh below, so the tree is redrawn
			// with the final parent and positions.
			reorderParentStepAndSetPosition(sourceStep, positionToUse, parentCollectionStepTarget);

			// Here, we manually refresh, as there could be some child binding issues.
			AbstractStepTreeTableViewer.this.tableViewer.refresh();
			return true;
		}

		/**
		 * Renumbers the target collection's children from 1 without gaps and fits the source in at
		 * the target position. Example: siblings A=1, B=2, C=3 and target 2 give A=1, B=3, C=4 and
		 * source 2; target 5 gives A=1, B=2, C=3 and source 4.
		 */
		private void reorderParentStepAndSetPosition(final AbstractStep pSourceStep, final int pTargetPosition,
				final CollectionStep pParentCollectionStepTarget) {
			// The source is removed from a copy of the child list, so a move within the same
			// parent does not count it twice and the collection's own list is not reordered.
			final List<AbstractStep> currentCollectionStepChild = new ArrayList<>(pParentCollectionStepTarget.getChildSteps());
			currentCollectionStepChild.remove(pSourceStep);

			Collections.sort(currentCollectionStepChild, (AbstractStep action1, AbstractStep action2) -> {
				return action1.getPosInParent() - action2.getPosInParent();
			});

			int i = 1;
			int newSourcePosition = 0;
			for (AbstractStep step : currentCollectionStepChild) {
				if (newSourcePosition == 0 && step.getPosInParent() >= pTargetPosition) {
					// The first sibling at or past the target and all later ones shift up by one to
					// free the target slot.
					newSourcePosition = i;
					i++;
				}
				step.setPosInParent(i);
				i++;
			}

			// If no sibling reached the target position, the source goes after the last one, at
			// position i.
			pSourceStep.setPosInParent(newSourcePosition > 0 ? newSourcePosition : i);
			pSourceStep.setParentCollectionStep(pParentCollectionStepTarget);

		}

		@Override
		public boolean validateDrop(final Object pTarget, final int pOperation, final TransferData pTransferType) {

			// Turning off selection feedback stops hovered items from being shown as selected
			// during the drag, leaving only the before, after or on insertion feedback.
			setSelectionFeedbackEnabled(false);

			// The dragged step is read from the viewer selection, which dragStart limits to one
			// element, not from the transfer data.
			final IStructuredSelection selection = (IStructuredSelection) AbstractStepTreeTableViewer.this.tableViewer.getSelection();

			if (pTarget == null) {
				return false;
			}
			final AbstractStep draggedStep = (AbstractStep) selection.getFirstElement();

			if (draggedStep.equals(pTarget)) {
				return false;
			}

			final Entity draggedEntity;
			if (draggedStep instanceof FormStep) {
				draggedEntity = ((FormStep) draggedStep).getForm().getEntity();
			} else {
				draggedEntity = ((CollectionStep) draggedStep).getCollectionEntity();
			}

			// These checks repeat those of performDrop for each location, so a drop that would
			// break the entity rule is refused before any model change.
			if (pTarget instanceof CollectionStep) {
				final CollectionStep targetCollection = (CollectionStep) pTarget;
				switch (this.getCurrentLocation()) {
				case LOCATION_BEFORE:
					if (targetCollection.isRoot()) {
						if (!targetCollection.getCollectionEntity().equals(draggedEntity)) {
							return false;
						}
					} else {
						if (!targetCollection.getParentCollectionStep().getCollectionEntity().equals(draggedEntity)) {
							return false;
						}

					}
					break;
				case LOCATION_AFTER:
					if (targetCollection.isRoot()) {
						if (!targetCollection.getCollectionEntity().equals(draggedEntity)) {
							return false;
						}
					} else {
						if (!targetCollection.getParentCollectionStep().getCollectionEntity().equals(draggedEntity)) {
							return false;
						}
					}
					break;
				case LOCATION_ON:
					if (!targetCollection.getCollectionEntity().equals(draggedEntity)) {
						return false;
					}
					break;
				default:
					return false;
				}
			} else {
				final FormStep targetForm = (FormStep) pTarget;
				final CollectionStep parentTarget = targetForm.getParentCollectionStep();
				switch (this.getCurrentLocation()) {
				case LOCATION_BEFORE:
				case LOCATION_AFTER:
					if (!parentTarget.getCollectionEntity().equals(draggedEntity)) {
						return false;
					}
					break;
				case LOCATION_ON:
					// Dropping onto a form step is refused, as form steps have no children in this
					// tree.
					return false;
				default:
					return false;
				}
			}

			return true;
		}
	}
	//
	// DRAG LISTENER
	//

	@Override
	public void dragStart(final DragSourceEvent event) {
		final IStructuredSelection selection = (IStructuredSelection) this.tableViewer.getSelection();
		// A drag starts only when exactly one element is selected and the security provider grants
		// READ_WRITE access to its class; otherwise doit is set false and the drag is cancelled.
		if (selection.size() == 1) {
			final IMDASecurityProvider.MDAAccessType accessType = MDAUIContext.instance().getMDASecurityProvider()
					.getAccessType(((IDomainSubject) selection.getFirstElement()).getClass());
			if (accessType != IMDASecurityProvider.MDAAccessType.READ_WRITE) {
				event.doit = false;
			}
		} else {
			event.doit = false;
		}

	}

	@Override
	public void dragSetData(final DragSourceEvent event) {
		final IStructuredSelection selection = (IStructuredSelection) this.tableViewer.getSelection();
		// The selected step itself becomes the drag data handed to the domain subject transfer.
		event.data = selection.getFirstElement();
	}

	// Nothing to do once the drag is over.
	@Override
	public void dragFinished(final DragSourceEvent event) {
	}
}
