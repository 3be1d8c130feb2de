package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * A transition of a business object, through a reference to a target business entity; its
 * filter restricts the target records.
 */
public class BOTransition extends AbstractTransition {

	/**
	 * Creates a new BOTransition in the given object manager, or rebuilds a loaded one.
	 */
	public BOTransition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The filter is free text of up to 4000 characters. Nothing here checks its syntax.
	 */
	@MdaProp(length = 4000)
	public String getFilter() {
		return (String) get("filter");
	}

	public void setFilter(final String pFilter) {
		set("filter", pFilter);
	}

	/**
	 * The inverse "BOTransitions" must match the key that BOEntity.getBOTransitions reads.
	 */
	@MdaRef(name = "BOEntityHasTransitions", type = RefType.OWNERSHIP_PROP, inverse = "BOTransitions")
	public BOEntity getParentBOEntity() {
		return getRef("parentBOEntity");
	}

	public void setParentBOEntity(final BOEntity pParentBOEntity) {
		setRef("parentBOEntity", pParentBOEntity);
	}

	/**
	 * The reference is mandatory, but the target entity below may stay unset.
	 */
	@MdaRef(name = "BOTransitionReferencesReference", type = RefType.MANDATORY_PROP)
	public Reference getReference() {
		return getRef("reference");
	}

	public void setReference(final Reference pReference) {
		setRef("reference", pReference);
	}

	/**
	 * @return the objects of the model that reference may be set to
	 */
	public List<Reference> getReferenceCandidates() {
		return getWorkUnit() == null ? Collections.<Reference> emptyList() : getWorkUnit().getObjects(Reference.class, null);
	}

	@MdaRef(name = "BOTransitionReferencesTargetBOEntity", type = RefType.NULLABLE_REF)
	public BOEntity getTargetBOEntity() {
		return getRef("targetBOEntity");
	}

	public void setTargetBOEntity(final BOEntity pTargetBOEntity) {
		setRef("targetBOEntity", pTargetBOEntity);
	}

	/**
	 * @return the objects of the model that targetBOEntity may be set to
	 */
	public List<BOEntity> getTargetBOEntityCandidates() {
		// Every BOEntity of the work unit is offered, including those of other business objects
		// and this transition's own parent.
		return getWorkUnit() == null ? Collections.<BOEntity> emptyList() : getWorkUnit().getObjects(BOEntity.class, null);
	}
}
