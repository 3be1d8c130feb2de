package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A business object: a root entity and the entities reached from it by transitions through
 * references.
 */
@MdaClass(table = "MTA_MD_BUSINESS_OBJECT")
public class BusinessObject extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new BusinessObject in the given object manager, or rebuilds a loaded one.
	 */
	public BusinessObject(final ObjMgr pObjMgr) {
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

	@MdaProp
	public String getPluralLabel() {
		return (String) get("pluralLabel");
	}

	public void setPluralLabel(final String pPluralLabel) {
		set("pluralLabel", pPluralLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp(length = 4000)
	public String getFilter() {
		return (String) get("filter");
	}

	public void setFilter(final String pFilter) {
		set("filter", pFilter);
	}

	@MdaProp
	public boolean isAutoCalc() {
		// A flag that was never set reads as false.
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
		// Both labels are derived only here. Turning auto-calculation on later does not recompute
		// them until the name is set again.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
			setPluralLabel(ModelNamingRules.getPluralLabelFromName(pName));
		}
	}

	@MdaRef(name = "ModelHasBusinessObjects", type = RefType.OWNERSHIP_PROP, inverse = "businessObjects")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * May be unset. Then the walk in getUnreachableBOEntities starts nowhere and every business
	 * entity counts as unreachable.
	 */
	@MdaRef(name = "BusinessObjectReferencesRootBOEntity", type = RefType.NULLABLE_REF)
	public BOEntity getRootBOEntity() {
		return getRef("rootBOEntity");
	}

	public void setRootBOEntity(final BOEntity pRootBOEntity) {
		setRef("rootBOEntity", pRootBOEntity);
	}

	/**
	 * @return the objects of the model that rootBOEntity may be set to
	 */
	public List<BOEntity> getRootBOEntityCandidates() {
		return getWorkUnit() == null ? Collections.<BOEntity> emptyList() : getWorkUnit().getObjects(BOEntity.class, null);
	}

	/**
	 * @return the boentitys whose businessObject is this BusinessObject, read-only
	 */
	public List<BOEntity> getBOEntities() {
		return getRefList("BOEntities");
	}

	/**
	 * Creates a BOEntity owned by this BusinessObject.
	 */
	public BOEntity addBOEntity() {
		final BOEntity newBOEntity = new BOEntity(getObjMgr());
		// Setting the owner is what puts the new entity in getBOEntities.
		newBOEntity.setBusinessObject(this);
		return newBOEntity;
	}

	/**
	 * Removes the given BOEntity, and the objects it owns, from the model (nothing for null).
	 */
	public void removeBOEntity(final BOEntity pBOEntity) {
		// A null argument is ignored.
		if (pBOEntity != null) {
			pBOEntity.remove();
		}
	}

	/**
	 * Creates a business entity of the given entity.
	 */
	public BOEntity addBOEntity(final String pName, final Entity pEntity) {
		final BOEntity boEntity = addBOEntity();
		boEntity.setName(pName);
		boEntity.setEntity(pEntity);
		return boEntity;
	}

	/**
	 * @return the business entity of that name, or null
	 */
	public BOEntity getBOEntityByName(final String pName) {
		return ModelUtils.findByName(getBOEntities(), pName);
	}

	/**
	 * @return the business entities that no transition leads to from the root
	 */
	public Set<BOEntity> getUnreachableBOEntities() {
		// Breadth-first walk from the root. The reached set keeps cycles of transitions from
		// looping forever. Transitions with no target are skipped.
		final Set<BOEntity> reached = new HashSet<>();
		final Deque<BOEntity> toVisit = new ArrayDeque<>();
		if (getRootBOEntity() != null) {
			toVisit.add(getRootBOEntity());
		}
		while (!toVisit.isEmpty()) {
			final BOEntity entity = toVisit.poll();
			// add returns false for an entity seen before, so each entity's transitions are walked
			// once.
			if (reached.add(entity)) {
				for (final BOTransition transition : entity.getBOTransitions()) {
					if (transition.getTargetBOEntity() != null) {
						toVisit.add(transition.getTargetBOEntity());
					}
				}
			}
		}
		// The LinkedHashSet keeps the order of getBOEntities. Only this business object's entities
		// can appear in the result, even if a transition reaches others.
		final Set<BOEntity> unreachable = new LinkedHashSet<>(getBOEntities());
		unreachable.removeAll(reached);
		return unreachable;
	}

	public boolean hasUnreachableBOEntities() {
		return !getUnreachableBOEntities().isEmpty();
	}

	public void removeUnreachableBOEntities() {
		// Iterates a separate set, so removing entities does not disturb the list being read.
		for (final BOEntity entity : getUnreachableBOEntities()) {
			entity.remove();
		}
	}
}
