package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.List;

/**
 * A node of a v3 human workflow: a task or a built-in node.
 */
@MdaClass(table = "MTA_MD_WORKFLOW_NODE")
public abstract class AbstractNode extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractNode in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractNode(final ObjMgr pObjMgr) {
		// The object manager is passed straight to the base class, which decides between a new
		// node and a loaded one.
		super(pObjMgr);
	}

	/**
	 * The name is required and holds at most 128 characters.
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
		// With auto-calculation off, renaming leaves the label as it was; with it on, any label
		// set by hand is replaced.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "HumanWorkflowHasNodes", type = RefType.OWNERSHIP_PROP, inverse = "nodes")
	public AbstractHumanWorkflow getHumanWorkflow() {
		return getRef("humanWorkflow");
	}

	public void setHumanWorkflow(final AbstractHumanWorkflow pHumanWorkflow) {
		setRef("humanWorkflow", pHumanWorkflow);
	}

	/**
	 * @return the abstract transitions whose fromNode is this AbstractNode, read-only
	 */
	public List<AbstractTransition> getOutgoingTransitions() {
		return getRefList("outgoingTransitions");
	}

	/**
	 * @return the abstract transitions whose toNode is this AbstractNode, read-only
	 */
	public List<AbstractTransition> getIncomingTransitions() {
		return getRefList("incomingTransitions");
	}

	/**
	 * @return the task shapes whose abstractNode is this AbstractNode, read-only
	 */
	public List<TaskShape> getTaskShapes() {
		return getRefList("taskShapes");
	}

	/**
	 * @return the shape of the node in the diagram of the workflow
	 */
	public TaskShape getTaskShape() {
		// A node may have several shapes; only the first is returned, and null when there is none.
		final List<TaskShape> shapes = getTaskShapes();
		return shapes.isEmpty() ? null : shapes.get(0);
	}
}
