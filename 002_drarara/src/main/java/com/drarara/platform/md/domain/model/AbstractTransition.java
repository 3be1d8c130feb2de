package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.Collections;
import java.util.List;

/**
 * A transition: from a business entity to another, or from a node of a human workflow to
 * another.
 */
@MdaClass(table = "MTA_MD_TRANSITION")
public abstract class AbstractTransition extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractTransition in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractTransition(final ObjMgr pObjMgr) {
		// The object manager is passed straight to the base class.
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

	@MdaProp
	public boolean isUseCustomLabel() {
		return Boolean.TRUE.equals(get("useCustomLabel"));
	}

	public void setUseCustomLabel(final boolean pUseCustomLabel) {
		set("useCustomLabel", pUseCustomLabel);
	}

	/**
	 * The position is an Integer and stays null until set.
	 */
	@MdaProp
	public Integer getPosInParent() {
		return (Integer) get("posInParent");
	}

	public void setPosInParent(final Integer pPosInParent) {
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
		// Only auto-calculation is checked: with it on, renaming replaces the label even when
		// useCustomLabel is set.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	/**
	 * Either end may be null, so code walking transitions must handle a missing fromNode or
	 * toNode.
	 */
	@MdaRef(name = "AbstractTransitionReferencesFromNode", type = RefType.NULLABLE_REF, inverse = "outgoingTransitions")
	public AbstractNode getFromNode() {
		return getRef("fromNode");
	}

	public void setFromNode(final AbstractNode pFromNode) {
		setRef("fromNode", pFromNode);
	}

	/**
	 * @return the objects of the model that fromNode may be set to
	 */
	public List<AbstractNode> getFromNodeCandidates() {
		// Every AbstractNode of the work unit is offered, including nodes of other workflows and
		// the toNode; no work unit gives an empty list.
		return getWorkUnit() == null ? Collections.<AbstractNode> emptyList() : getWorkUnit().getObjects(AbstractNode.class, null);
	}

	@MdaRef(name = "AbstractTransitionReferencesToNode", type = RefType.NULLABLE_REF, inverse = "incomingTransitions")
	public AbstractNode getToNode() {
		return getRef("toNode");
	}

	public void setToNode(final AbstractNode pToNode) {
		setRef("toNode", pToNode);
	}

	/**
	 * @return the objects of the model that toNode may be set to
	 */
	public List<AbstractNode> getToNodeCandidates() {
		// Same candidates as fromNode, so a transition may start and end at the same node.
		return getWorkUnit() == null ? Collections.<AbstractNode> emptyList() : getWorkUnit().getObjects(AbstractNode.class, null);
	}

	/**
	 * @return the task transition links whose abstractTransition is this AbstractTransition, read-only
	 */
	public List<TaskTransitionLink> getTaskTransitionLinks() {
		return getRefList("taskTransitionLinks");
	}
}
