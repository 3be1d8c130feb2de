package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A data-entry workflow: its tasks edit records of the business object views of the workflow,
 * published under the data-entry publisher when submitted.
 */
public class DataEntryWorkflow extends AbstractHumanWorkflow {

	/**
	 * Creates a new DataEntryWorkflow in the given object manager, or rebuilds a loaded one.
	 */
	public DataEntryWorkflow(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Nullable: a workflow may have no data-entry publisher.
	 */
	@MdaRef(name = "DataEntryWorkflowReferencesDataEntryPublisher", type = RefType.NULLABLE_REF)
	public Publisher getDataEntryPublisher() {
		return getRef("dataEntryPublisher");
	}

	public void setDataEntryPublisher(final Publisher pDataEntryPublisher) {
		setRef("dataEntryPublisher", pDataEntryPublisher);
	}

	/**
	 * @return the objects of the model that dataEntryPublisher may be set to
	 */
	public List<Publisher> getDataEntryPublisherCandidates() {
		return getWorkUnit() == null ? Collections.<Publisher> emptyList() : getWorkUnit().getObjects(Publisher.class, null);
	}

	/**
	 * @return the data entry workflow boviews whose dataEntryWorkflow is this DataEntryWorkflow, read-only
	 */
	public List<DataEntryWorkflowBOView> getBOViews() {
		return getRefList("BOViews");
	}

	/**
	 * Creates a DETask owned by this DataEntryWorkflow, and its shape.
	 */
	public DETask addDETask() {
		final DETask newDETask = new DETask(getObjMgr());
		newDETask.setHumanWorkflow(this);
		// Without a diagram the task is still created, only without a shape.
		if (getWorkflowDiagram() != null) {
			getWorkflowDiagram().addTaskShape(newDETask);
		}
		return newDETask;
	}

	/**
	 * Creates a DataEntryWorkflowBOView owned by this DataEntryWorkflow.
	 */
	public DataEntryWorkflowBOView addDataEntryWorkflowBOView() {
		final DataEntryWorkflowBOView newDataEntryWorkflowBOView = new DataEntryWorkflowBOView(getObjMgr());
		newDataEntryWorkflowBOView.setDataEntryWorkflow(this);
		return newDataEntryWorkflowBOView;
	}

	/**
	 * Removes the given DataEntryWorkflowBOView, and the objects it owns, from the model (nothing for null).
	 */
	public void removeDataEntryWorkflowBOView(final DataEntryWorkflowBOView pDataEntryWorkflowBOView) {
		if (pDataEntryWorkflowBOView != null) {
			pDataEntryWorkflowBOView.remove();
		}
	}

	@Override
	protected HumanTaskTransition createTransition() {
		// addTransition casts its result to DETransition, which holds as long as the base class
		// creates transitions through this method.
		return new DETransition(getObjMgr());
	}

	/**
	 * @return true when the workflow may become a stepper: it has a single task
	 */
	public boolean isUpgradeToStepperAllowed() {
		// Only DETask nodes are counted, so zero tasks or two tasks both give false.
		return ModelUtils.ofType(getNodes(), DETask.class).size() == 1;
	}

	/**
	 * @return the entity that the workflow edits: the root entity of its first business object
	 *         view, or null
	 */
	public Entity getEntity() {
		// Views are read in list order, not by position; the first one yielding an entity wins,
		// and views without one are skipped.
		for (final DataEntryWorkflowBOView workflowBOView : getBOViews()) {
			final BusinessObjectView view = workflowBOView.getBOView();
			// The view's own root entity is preferred over the root entity of its business object.
			if (view != null && view.getRootBOViewEntity() != null && view.getRootBOViewEntity().getEntity() != null) {
				return view.getRootBOViewEntity().getEntity();
			}
			if (view != null && view.getBusinessObject() != null && view.getBusinessObject().getRootBOEntity() != null) {
				return view.getBusinessObject().getRootBOEntity().getEntity();
			}
		}
		return null;
	}

	/**
	 * Creates a task with the given name, assigned to the given role, and its shape.
	 */
	public DETask addTask(final String pName, final String pAssignedToRoleName) {
		final DETask task = addDETask();
		task.setName(pName);
		task.setLabel(ModelNamingRules.getLabelFromName(pName));
		task.setAssignedToRoleName(pAssignedToRoleName);
		// the first task of the workflow is the one it starts with
		setStartTask(task, getHumanTasks().size() == 1);
		return task;
	}

	@Override
	public DETransition addTransition(final AbstractNode pFrom, final AbstractNode pTo) {
		return (DETransition) super.addTransition(pFrom, pTo);
	}

	/**
	 * Creates a transition between two nodes, with a name made of theirs.
	 */
	public DETransition addDETransition() {
		final DETransition transition = new DETransition(getObjMgr());
		transition.setHumanWorkflow(this);
		// This requires a workflow diagram, where addDETask checks for one.
		getWorkflowDiagram().addTaskTransitionLink(transition);
		return transition;
	}

	/**
	 * @return the business object views the workflow edits: its own, then those its tasks use
	 *         instead, each once, in order
	 */
	public Set<BusinessObjectView> getAllInvolvedBOViews() {
		// LinkedHashSet keeps the first-seen order and drops repeats, so a view used by both the
		// workflow and a task appears once, at the workflow's place.
		final Set<BusinessObjectView> views = new LinkedHashSet<>();
		final List<DataEntryWorkflowBOView> own = new ArrayList<>(getBOViews());
		// Sorted on a copy because getBOViews is read-only; views with equal positions keep their
		// list order.
		own.sort(Comparator.comparingInt(DataEntryWorkflowBOView::getPosInParent));
		for (final DataEntryWorkflowBOView view : own) {
			if (view.getBOView() != null) {
				views.add(view.getBOView());
			}
		}
		for (final DETask task : ModelUtils.ofType(getNodes(), DETask.class)) {
			// Tasks that do not override contribute no views.
			if (task.isOverrideBOViews()) {
				final List<DETaskBOView> taskViews = new ArrayList<>(task.getBOViews());
				taskViews.sort(Comparator.comparingInt(DETaskBOView::getPosInParent));
				for (final DETaskBOView view : taskViews) {
					if (view.getBOView() != null) {
						views.add(view.getBOView());
					}
				}
			}
		}
		return views;
	}

	/**
	 * Lets the tasks edit the given business object view, after the others.
	 */
	public DataEntryWorkflowBOView addDataEntryWorkflowBOView(final BusinessObjectView pBOView) {
		final DataEntryWorkflowBOView workflowBOView = addDataEntryWorkflowBOView();
		workflowBOView.setBOView(pBOView);
		// The position is the count after adding minus one: with 2 views already, the new one gets
		// 2.
		workflowBOView.setPosInParent(getBOViews().size() - 1);
		return workflowBOView;
	}
}
