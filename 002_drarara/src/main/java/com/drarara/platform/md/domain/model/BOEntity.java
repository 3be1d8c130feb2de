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
import java.util.Comparator;
import java.util.List;

/**
 * An entity in a business object.
 */
@MdaClass(table = "MTA_MD_BO_ENTITY")
public class BOEntity extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new BOEntity in the given object manager, or rebuilds a loaded one.
	 */
	public BOEntity(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	/**
	 * The inverse "BOEntities" is the key that BusinessObject lists its entities under.
	 */
	@MdaRef(name = "BusinessObjectHasBOEntities", type = RefType.OWNERSHIP_PROP, inverse = "BOEntities")
	public BusinessObject getBusinessObject() {
		return getRef("businessObject");
	}

	public void setBusinessObject(final BusinessObject pBusinessObject) {
		setRef("businessObject", pBusinessObject);
	}

	@MdaRef(name = "BOEntityReferencesEntity", type = RefType.MANDATORY_PROP, inverse = "BOEntities")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the objects of the model that entity may be set to
	 */
	public List<Entity> getEntityCandidates() {
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}

	/**
	 * @return the botransitions whose parentBOEntity is this BOEntity, read-only
	 */
	public List<BOTransition> getBOTransitions() {
		return getRefList("BOTransitions");
	}

	/**
	 * Creates a BOTransition owned by this BOEntity.
	 */
	public BOTransition addBOTransition() {
		final BOTransition newBOTransition = new BOTransition(getObjMgr());
		newBOTransition.setParentBOEntity(this);
		return newBOTransition;
	}

	/**
	 * Removes the given BOTransition, and the objects it owns, from the model (nothing for null).
	 */
	public void removeBOTransition(final BOTransition pBOTransition) {
		// A null argument is ignored.
		if (pBOTransition != null) {
			pBOTransition.remove();
		}
	}

	/**
	 * Creates a transition through the given reference to another business entity.
	 */
	public BOTransition addBOTransition(final String pName, final Reference pReference, final BOEntity pTarget) {
		// The label is always derived from the name here, whatever autoCalc setting the caller
		// uses elsewhere.
		final BOTransition transition = addBOTransition();
		transition.setName(pName);
		transition.setLabel(ModelNamingRules.getLabelFromName(pName));
		transition.setReference(pReference);
		transition.setTargetBOEntity(pTarget);
		// The count is read after addBOTransition, so it includes the new transition. With 3 there
		// already, the size is 4 and the position is 3. Removing a transition does not renumber
		// the others.
		transition.setPosInParent(getBOTransitions().size() - 1);
		return transition;
	}

	/**
	 * Same list as getBOTransitions, under a second name.
	 */
	public List<BOTransition> getTransitions() {
		return getBOTransitions();
	}

	/**
	 * @return the transitions in their order
	 */
	public List<BOTransition> getSortedTransitions() {
		final List<BOTransition> transitions = new ArrayList<>(getBOTransitions());
		// Transitions with no position go last. Ties keep their relation order.
		transitions.sort(Comparator.comparing(BOTransition::getPosInParent, Comparator.nullsLast(Comparator.naturalOrder())));
		return transitions;
	}
}
