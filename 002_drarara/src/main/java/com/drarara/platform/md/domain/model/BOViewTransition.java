package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * A transition of a business object view, to another business entity of the view or to a
 * collection embedded in the form.
 */
public class BOViewTransition extends AbstractTransition {

	/**
	 * Creates a new BOViewTransition in the given object manager, or rebuilds a loaded one.
	 */
	public BOViewTransition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 4000)
	public String getFilter() {
		return (String) get("filter");
	}

	public void setFilter(final String pFilter) {
		set("filter", pFilter);
	}

	/**
	 * For embedded collections this holds a copy of the collection's path taken at creation.
	 */
	@MdaProp(length = 4000)
	public String getTransitionPath() {
		return (String) get("transitionPath");
	}

	public void setTransitionPath(final String pTransitionPath) {
		set("transitionPath", pTransitionPath);
	}

	/**
	 * The type is set by BOViewEntity.addTransition. REFERENCE pairs with reference and
	 * targetBOViewEntity, and EMBEDDED_COLLECTION pairs with formCollection and transitionPath.
	 */
	@MdaProp
	public TransitionType getTransitionType() {
		return (TransitionType) get("transitionType");
	}

	public void setTransitionType(final TransitionType pTransitionType) {
		set("transitionType", pTransitionType);
	}

	@MdaProp
	public boolean isCreateNewBusinessEntity() {
		return Boolean.TRUE.equals(get("createNewBusinessEntity"));
	}

	public void setCreateNewBusinessEntity(final boolean pCreateNewBusinessEntity) {
		set("createNewBusinessEntity", pCreateNewBusinessEntity);
	}

	@MdaProp(length = 4000)
	public String getVisibleInFormTabCondition() {
		return (String) get("visibleInFormTabCondition");
	}

	public void setVisibleInFormTabCondition(final String pVisibleInFormTabCondition) {
		set("visibleInFormTabCondition", pVisibleInFormTabCondition);
	}

	@MdaRef(name = "BOViewEntityHasTransitions", type = RefType.OWNERSHIP_PROP, inverse = "BOViewTransitions")
	public BOViewEntity getParentBOViewEntity() {
		return getRef("parentBOViewEntity");
	}

	public void setParentBOViewEntity(final BOViewEntity pParentBOViewEntity) {
		setRef("parentBOViewEntity", pParentBOViewEntity);
	}

	/**
	 * The link to a business object transition is optional. Nothing here keeps the two in step.
	 */
	@MdaRef(name = "BOViewTransitionReferencesBOTransition", type = RefType.NULLABLE_REF)
	public BOTransition getBOTransition() {
		return getRef("BOTransition");
	}

	public void setBOTransition(final BOTransition pBOTransition) {
		setRef("BOTransition", pBOTransition);
	}

	/**
	 * @return the objects of the model that BOTransition may be set to
	 */
	public List<BOTransition> getBOTransitionCandidates() {
		return getWorkUnit() == null ? Collections.<BOTransition> emptyList() : getWorkUnit().getObjects(BOTransition.class, null);
	}

	/**
	 * Nullable here, unlike in BOTransition, so embedded-collection transitions can leave it
	 * unset.
	 */
	@MdaRef(name = "BOViewTransitionReferencesReference", type = RefType.NULLABLE_REF)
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

	@MdaRef(name = "BOViewTransitionReferencesTargetBOViewEntity", type = RefType.NULLABLE_REF)
	public BOViewEntity getTargetBOViewEntity() {
		return getRef("targetBOViewEntity");
	}

	public void setTargetBOViewEntity(final BOViewEntity pTargetBOViewEntity) {
		setRef("targetBOViewEntity", pTargetBOViewEntity);
	}

	/**
	 * @return the objects of the model that targetBOViewEntity may be set to
	 */
	public List<BOViewEntity> getTargetBOViewEntityCandidates() {
		// Every BOViewEntity of the work unit is offered, not only those of the same view.
		return getWorkUnit() == null ? Collections.<BOViewEntity> emptyList() : getWorkUnit().getObjects(BOViewEntity.class, null);
	}

	@MdaRef(name = "BOViewTransitionReferencesFormCollection", type = RefType.NULLABLE_REF)
	public FormCollection getFormCollection() {
		return getRef("formCollection");
	}

	public void setFormCollection(final FormCollection pFormCollection) {
		setRef("formCollection", pFormCollection);
	}

	/**
	 * @return the objects of the model that formCollection may be set to
	 */
	public List<FormCollection> getFormCollectionCandidates() {
		return getWorkUnit() == null ? Collections.<FormCollection> emptyList() : getWorkUnit().getObjects(FormCollection.class, null);
	}

	/**
	 * @return the business object view of this transition
	 */
	public BusinessObjectView getBusinessObjectView() {
		// Throws a NullPointerException if the parent entity is unset. It also returns null if
		// that entity has no view.
		return getParentBOViewEntity().getBusinessObjectView();
	}
}
