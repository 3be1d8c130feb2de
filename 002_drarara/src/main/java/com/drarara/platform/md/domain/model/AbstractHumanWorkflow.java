package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.mdm.runtime.model.logical.BuiltInNodeType;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A v3 human workflow of an application: tasks performed by users of roles, linked by
 * transitions, from the built-in start node to the built-in submit or cancel nodes.
 */
@MdaClass(table = "MTA_MD_HUMAN_WORKFLOW")
public abstract class AbstractHumanWorkflow extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractHumanWorkflow in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractHumanWorkflow(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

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
	public String getAdminRoleName() {
		return (String) get("adminRoleName");
	}

	public void setAdminRoleName(final String pAdminRoleName) {
		set("adminRoleName", pAdminRoleName);
	}

	@MdaProp(length = 128)
	public String getInitiatorRoleName() {
		return (String) get("initiatorRoleName");
	}

	public void setInitiatorRoleName(final String pInitiatorRoleName) {
		set("initiatorRoleName", pInitiatorRoleName);
	}

	@MdaProp
	public boolean isAllowPropertiesEdition() {
		return Boolean.TRUE.equals(get("allowPropertiesEdition"));
	}

	public void setAllowPropertiesEdition(final boolean pAllowPropertiesEdition) {
		set("allowPropertiesEdition", pAllowPropertiesEdition);
	}

	@MdaProp
	public boolean isQuickAction() {
		return Boolean.TRUE.equals(get("quickAction"));
	}

	public void setQuickAction(final boolean pQuickAction) {
		set("quickAction", pQuickAction);
	}

	@MdaProp
	public int getPosInParent() {
		final Integer value = (Integer) get("posInParent");
		// An unset position reads as 0.
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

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
		// The label is derived only while auto-calculation is on. Otherwise a label set by hand is
		// kept.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "ApplicationHasHumanWorkflows", type = RefType.OWNERSHIP_PROP, inverse = "abstractHumanWorkflows")
	public Application getApplication() {
		return getRef("application");
	}

	public void setApplication(final Application pApplication) {
		setRef("application", pApplication);
	}

	@MdaRef(name = "AbstractHumanWorkflowReferencesOnSubmitJob", type = RefType.MANDATORY_PROP)
	public ModelJob getOnSubmitJob() {
		return getRef("onSubmitJob");
	}

	public void setOnSubmitJob(final ModelJob pOnSubmitJob) {
		setRef("onSubmitJob", pOnSubmitJob);
	}

	/**
	 * @return the objects of the model that onSubmitJob may be set to
	 */
	public List<ModelJob> getOnSubmitJobCandidates() {
		// Without a work unit the result is an empty list, never null.
		return getWorkUnit() == null ? Collections.<ModelJob> emptyList() : getWorkUnit().getObjects(ModelJob.class, null);
	}

	/**
	 * @return the abstract nodes whose humanWorkflow is this AbstractHumanWorkflow, read-only
	 */
	public List<AbstractNode> getNodes() {
		return getRefList("nodes");
	}

	/**
	 * @return the tasks of the workflow: its nodes but the built-in ones (start, submit, cancel)
	 */
	@ComputedProperty(dependencies = "nodes")
	public List<HumanTask> getHumanTasks() {
		// Only HumanTask nodes are kept. The declared dependency on nodes means this is recomputed
		// when the nodes change.
		return ModelUtils.ofType(getNodes(), HumanTask.class);
	}

	/**
	 * @return the human task transitions whose humanWorkflow is this AbstractHumanWorkflow, read-only
	 */
	public List<HumanTaskTransition> getHumanTaskTransitions() {
		return getRefList("humanTaskTransitions");
	}

	/**
	 * @return the built in transitions whose humanWorkflow is this AbstractHumanWorkflow, read-only
	 */
	public List<BuiltInTransition> getBuiltInTransitions() {
		return getRefList("builtInTransitions");
	}

	/**
	 * @return the workflow diagrams whose humanWorkflow is this AbstractHumanWorkflow, read-only
	 */
	public List<WorkflowDiagram> getWorkflowDiagrams() {
		return getRefList("workflowDiagrams");
	}

	/**
	 * Gives a new workflow its diagram and its built-in start, submit, cancel and end nodes.
	 */
	void initialize() {
		// The diagram is created first because every built-in node gets its shape in it.
		final WorkflowDiagram diagram = new WorkflowDiagram(getObjMgr());
		diagram.setHumanWorkflow(this);
		diagram.setTaskNameFormat(DiagElemNameFormatType.NAME);
		diagram.setShowTransitionLabel(true);
		int x = 20;
		// One node per BuiltInNodeType, named after the constant. The shapes form a row at y 20,
		// with x at 20, 140, 260 and so on, 120 apart.
		for (final BuiltInNodeType type : BuiltInNodeType.values()) {
			final BuiltInNode node = new BuiltInNode(getObjMgr());
			node.setHumanWorkflow(this);
			node.setType(type);
			node.setName(type.name());
			final TaskShape shape = diagram.addTaskShape(node);
			shape.setX(x);
			shape.setY(20);
			x += 120;
		}
	}

	/**
	 * @return the diagram of the workflow
	 */
	public WorkflowDiagram getWorkflowDiagram() {
		final List<WorkflowDiagram> diagrams = getWorkflowDiagrams();
		// Only the first diagram counts. It is null until initialize has run, and addTransition
		// and addBuiltinTransition need it non-null.
		return diagrams.isEmpty() ? null : diagrams.get(0);
	}

	/**
	 * @return the built-in node of the given type
	 */
	public BuiltInNode getBuiltInNode(final BuiltInNodeType pType) {
		// Returns null when the workflow has no node of that type.
		for (final BuiltInNode node : ModelUtils.ofType(getNodes(), BuiltInNode.class)) {
			if (node.getType() == pType) {
				return node;
			}
		}
		return null;
	}

	/**
	 * @return the transitions of the workflow between tasks and to the submit or cancel nodes
	 */
	public List<AbstractTransition> getTransitions() {
		final List<AbstractTransition> transitions = new ArrayList<>();
		transitions.addAll(getHumanTaskTransitions());
		transitions.addAll(getBuiltInTransitions());
		return transitions;
	}

	/**
	 * Creates the transition between two nodes, and its link in the diagram.
	 */
	public HumanTaskTransition addTransition(final AbstractNode pFrom, final AbstractNode pTo) {
		final HumanTaskTransition transition = createTransition();
		transition.setHumanWorkflow(this);
		transition.setFromNode(pFrom);
		transition.setToNode(pTo);
		// For example, a task named Review linked to the built-in submit node gives
		// ReviewToSUBMIT.
		transition.setName(pFrom.getName() + "To" + pTo.getName()); //$NON-NLS-1$
		getWorkflowDiagram().addTaskTransitionLink(transition);
		return transition;
	}

	/**
	 * @return a new transition of the kind of this workflow
	 */
	protected abstract HumanTaskTransition createTransition();

	/**
	 * Creates a transition from or to a built-in node, and its link in the diagram.
	 */
	public BuiltInTransition addBuiltinTransition(final AbstractNode pFrom, final AbstractNode pTo) {
		final BuiltInTransition transition = new BuiltInTransition(getObjMgr());
		transition.setHumanWorkflow(this);
		transition.setFromNode(pFrom);
		transition.setToNode(pTo);
		transition.setName(pFrom.getName() + "To" + pTo.getName()); //$NON-NLS-1$
		getWorkflowDiagram().addTaskTransitionLink(transition);
		return transition;
	}

	private AbstractTransition findTransition(final AbstractNode pFrom, final AbstractNode pTo) {
		for (final AbstractTransition transition : pFrom.getOutgoingTransitions()) {
			// Only the first matching transition is returned. Both nodes must be non-null, so a
			// missing built-in node throws here.
			if (pTo.equals(transition.getToNode())) {
				return transition;
			}
		}
		return null;
	}

	/**
	 * @return true when the workflow starts with the given task
	 */
	public boolean isStartTask(final AbstractNode pTask) {
		return findTransition(getBuiltInNode(BuiltInNodeType.START), pTask) != null;
	}

	public void setStartTask(final AbstractNode pTask, final boolean pStart) {
		final AbstractTransition transition = findTransition(getBuiltInNode(BuiltInNodeType.START), pTask);
		// Acts only on a change, so setting the same value twice neither duplicates nor fails.
		if (pStart && transition == null) {
			// The start link is a BuiltInTransition, while submit and cancel below are created
			// through addTransition with this workflow's own kind.
			addBuiltinTransition(getBuiltInNode(BuiltInNodeType.START), pTask);
		} else if (!pStart && transition != null) {
			removeAbstractTransition(transition);
		}
	}

	/**
	 * @return true when the given task may submit the workflow
	 */
	public boolean isSubmitTask(final AbstractNode pTask) {
		return findTransition(pTask, getBuiltInNode(BuiltInNodeType.SUBMIT)) != null;
	}

	public void setSubmitTask(final AbstractNode pTask, final boolean pSubmit) {
		final AbstractTransition transition = findTransition(pTask, getBuiltInNode(BuiltInNodeType.SUBMIT));
		if (pSubmit && transition == null) {
			addTransition(pTask, getBuiltInNode(BuiltInNodeType.SUBMIT));
		} else if (!pSubmit && transition != null) {
			removeAbstractTransition(transition);
		}
	}

	/**
	 * @return true when the given task may cancel the workflow
	 */
	public boolean isCancelTask(final AbstractNode pTask) {
		return findTransition(pTask, getBuiltInNode(BuiltInNodeType.CANCEL)) != null;
	}

	public void setCancelTask(final AbstractNode pTask, final boolean pCancel) {
		final AbstractTransition transition = findTransition(pTask, getBuiltInNode(BuiltInNodeType.CANCEL));
		if (pCancel && transition == null) {
			addTransition(pTask, getBuiltInNode(BuiltInNodeType.CANCEL));
		} else if (!pCancel && transition != null) {
			removeAbstractTransition(transition);
		}
	}

	/**
	 * Removes a task with its transitions.
	 */
	public void removeAbstractNode(final AbstractNode pNode) {
		// Each list is copied because removing a transition changes the node's transition lists
		// while they are iterated.
		for (final AbstractTransition transition : new ArrayList<>(pNode.getOutgoingTransitions())) {
			removeAbstractTransition(transition);
		}
		for (final AbstractTransition transition : new ArrayList<>(pNode.getIncomingTransitions())) {
			removeAbstractTransition(transition);
		}
		for (final TaskShape shape : new ArrayList<>(pNode.getTaskShapes())) {
			shape.remove();
		}
		// The node goes last, after its transitions and shapes, so none of them are left pointing
		// at it.
		pNode.remove();
	}

	/**
	 * Removes a transition with its link.
	 */
	public void removeAbstractTransition(final AbstractTransition pTransition) {
		// Links are removed before the transition so that no link is left pointing at it.
		for (final TaskTransitionLink link : new ArrayList<>(pTransition.getTaskTransitionLinks())) {
			link.remove();
		}
		pTransition.remove();
	}
}
