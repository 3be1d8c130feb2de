package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A transition of a workflow: who may take it, to whom the next task is proposed, and what runs
 * when it is taken.
 */
@MdaClass(table = "MTA_MD_WORKFLOW_TRANSITION")
public class WorkflowTransition extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new WorkflowTransition in the given object manager, or rebuilds a loaded one.
	 */
	public WorkflowTransition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory and at most 128 characters; setName below also drives the label.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp(length = 128)
	public String getRequiredRole() {
		return (String) get("requiredRole");
	}

	public void setRequiredRole(final String pRequiredRole) {
		set("requiredRole", pRequiredRole);
	}

	@MdaProp(length = 30)
	public String getCandidateAssigneeLookupType() {
		return (String) get("candidateAssigneeLookupType");
	}

	public void setCandidateAssigneeLookupType(final String pCandidateAssigneeLookupType) {
		set("candidateAssigneeLookupType", pCandidateAssigneeLookupType);
	}

	@MdaProp(length = 128)
	public String getCandidateAssigneeLookupVariable() {
		return (String) get("candidateAssigneeLookupVariable");
	}

	public void setCandidateAssigneeLookupVariable(final String pCandidateAssigneeLookupVariable) {
		set("candidateAssigneeLookupVariable", pCandidateAssigneeLookupVariable);
	}

	/**
	 * An unset flag reads as false, so new transitions do not derive their label.
	 */
	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The label follows only while autoCalc is on; switching it on later does not recompute
		// the label from the current name.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "WorkflowHasTransitions", type = RefType.OWNERSHIP_PROP, inverse = "workflowTransitions")
	public Workflow getWorkflow() {
		return getRef("workflow");
	}

	public void setWorkflow(final Workflow pWorkflow) {
		setRef("workflow", pWorkflow);
	}

	/**
	 * Both ends are mandatory, but getters may still return null before they are set; isBuiltin
	 * allows for that.
	 */
	@MdaRef(name = "WorkflowTransitionReferencesFromTask", type = RefType.MANDATORY_PROP, inverse = "outgoingTransitions")
	public WorkflowTask getFromTask() {
		return getRef("fromTask");
	}

	public void setFromTask(final WorkflowTask pFromTask) {
		setRef("fromTask", pFromTask);
	}

	/**
	 * @return the objects of the model that fromTask may be set to
	 */
	public List<WorkflowTask> getFromTaskCandidates() {
		// Empty when the transition is in no work unit.
		return getWorkUnit() == null ? Collections.<WorkflowTask> emptyList() : getWorkUnit().getObjects(WorkflowTask.class, null);
	}

	@MdaRef(name = "WorkflowTransitionReferencesToTask", type = RefType.MANDATORY_PROP, inverse = "incomingTransitions")
	public WorkflowTask getToTask() {
		return getRef("toTask");
	}

	public void setToTask(final WorkflowTask pToTask) {
		setRef("toTask", pToTask);
	}

	/**
	 * @return the objects of the model that toTask may be set to
	 */
	public List<WorkflowTask> getToTaskCandidates() {
		return getWorkUnit() == null ? Collections.<WorkflowTask> emptyList() : getWorkUnit().getObjects(WorkflowTask.class, null);
	}

	/**
	 * @return the workflow transition validations whose transition is this WorkflowTransition, read-only
	 */
	public List<WorkflowTransitionValidation> getWorkflowTransitionValidations() {
		return getRefList("workflowTransitionValidations");
	}

	/**
	 * @return the abstract workflow transition triggers whose transition is this WorkflowTransition, read-only
	 */
	public List<AbstractWorkflowTransitionTrigger> getAbstractWorkflowTransitionTriggers() {
		return getRefList("abstractWorkflowTransitionTriggers");
	}

	/**
	 * @return the workflow transition notifications whose transition is this WorkflowTransition, read-only
	 */
	public List<WorkflowTransitionNotification> getWorkflowTransitionNotifications() {
		return getRefList("workflowTransitionNotifications");
	}

	/**
	 * @return the workflow transition links whose transition is this WorkflowTransition, read-only
	 */
	public List<WorkflowTransitionLink> getWorkflowTransitionLinks() {
		return getRefList("workflowTransitionLinks");
	}

	/**
	 * Creates a WorkflowTransitionNotification owned by this WorkflowTransition.
	 */
	public WorkflowTransitionNotification addWorkflowTransitionNotification() {
		// Created in the same object manager, then owned through setTransition, which puts it in
		// this transition's notification list.
		final WorkflowTransitionNotification newWorkflowTransitionNotification = new WorkflowTransitionNotification(getObjMgr());
		newWorkflowTransitionNotification.setTransition(this);
		return newWorkflowTransitionNotification;
	}

	/**
	 * Creates a WorkflowTransitionProcedure owned by this WorkflowTransition.
	 */
	public WorkflowTransitionProcedure addWorkflowTransitionProcedure() {
		final WorkflowTransitionProcedure newWorkflowTransitionProcedure = new WorkflowTransitionProcedure(getObjMgr());
		newWorkflowTransitionProcedure.setTransition(this);
		return newWorkflowTransitionProcedure;
	}

	/**
	 * Removes the given WorkflowTransitionNotification, and the objects it owns, from the model (nothing for null).
	 */
	public void removeWorkflowTransitionNotification(final WorkflowTransitionNotification pWorkflowTransitionNotification) {
		// A null argument is ignored rather than rejected.
		if (pWorkflowTransitionNotification != null) {
			pWorkflowTransitionNotification.remove();
		}
	}

	/**
	 * Removes the given AbstractWorkflowTransitionTrigger, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAbstractWorkflowTransitionTrigger(final AbstractWorkflowTransitionTrigger pAbstractWorkflowTransitionTrigger) {
		if (pAbstractWorkflowTransitionTrigger != null) {
			pAbstractWorkflowTransitionTrigger.remove();
		}
	}

	/**
	 * @return true for the transitions from or to a built-in task
	 */
	public boolean isBuiltin() {
		// Built-in when either end is a built-in task; a missing end counts as not built-in. A
		// transition from an authoring task to the end task is built-in.
		return (getFromTask() != null && getFromTask().isBuiltin()) || (getToTask() != null && getToTask().isBuiltin());
	}

	/**
	 * @return the triggers run when the transition is taken, by position
	 */
	public List<AbstractWorkflowTransitionTrigger> getTriggers() {
		return getAbstractWorkflowTransitionTriggers();
	}

	/**
	 * @return the position after the last trigger
	 */
	public int computeNextPositionForTransitionTrigger() {
		// Positions need not be contiguous: triggers at 0, 1 and 4 give 5, not 2. No triggers give
		// 0.
		int next = 0;
		for (final AbstractWorkflowTransitionTrigger trigger : getAbstractWorkflowTransitionTriggers()) {
			next = Math.max(next, trigger.getPosInParent() + 1);
		}
		return next;
	}

	/**
	 * @return the link of the transition in the diagram
	 */
	public WorkflowTransitionLink getWorkflowTransitionLink() {
		final List<WorkflowTransitionLink> links = getWorkflowTransitionLinks();
		// Only the first link is used; null when the transition has no link in a diagram.
		return links.isEmpty() ? null : links.get(0);
	}

	/**
	 * @return the candidate assignees of the next task, as shown in the designer
	 */
	public String getSerializedCandidatesAssignee(final Locale pLocale) {
		// The locale is not used. No lookup type gives an empty string, even when a variable is
		// set.
		if (getCandidateAssigneeLookupType() == null) {
			return ""; //$NON-NLS-1$
		}
		// A type "T" with variable "v" shows as "T: v"; without a variable, just "T".
		return getCandidateAssigneeLookupVariable() == null ? getCandidateAssigneeLookupType()
				: getCandidateAssigneeLookupType() + ": " + getCandidateAssigneeLookupVariable(); //$NON-NLS-1$
	}

	/**
	 * Gives the transition a validation config for each validation of the entity of the workflow,
	 * and removes those of validations that no longer exist.
	 */
	public void synchronizeWorkflowTransitionValidations() {
		// The transition must belong to a workflow. A workflow without an entity has no keys, so
		// every validation config is removed.
		final Entity entity = getWorkflow().getEntity();
		final List<Entity.ValidationKey> keys = entity == null ? new ArrayList<Entity.ValidationKey>() : entity.getValidationKeys();
		// Iterates a copy because remove() changes the live reference list.
		for (final WorkflowTransitionValidation validation : new ArrayList<>(getWorkflowTransitionValidations())) {
			// Each matched key is taken out of the list. A second config for the same type and
			// name then finds no key and is removed, so duplicates collapse to one.
			if (!keys.remove(new Entity.ValidationKey(validation.getValidationType(), validation.getValidationName()))) {
				validation.remove();
			}
		}
		// Only keys that no config matched remain here, and each gets a new config.
		for (final Entity.ValidationKey key : keys) {
			final WorkflowTransitionValidation validation = new WorkflowTransitionValidation(getObjMgr());
			validation.setTransition(this);
			validation.setValidationType(key.getType());
			validation.setValidationName(key.getName());
			// New configs block the transition by default; existing configs keep their behavior.
			validation.setOnTransitionCompleted(ValidationBehavior.BLOCK);
		}
	}
}
