package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * The attribute that a reference adds to its referencing entity; it holds the key of the
 * referenced record.
 */
public class ForeignAttribute extends AbstractAttribute {

	/**
	 * Creates a new ForeignAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public ForeignAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Owned by a reference, which lists it under foreignAttributes.
	 */
	@MdaRef(name = "ReferenceHasForeignAttribute", type = RefType.OWNERSHIP_PROP, inverse = "foreignAttributes")
	public Reference getReference() {
		return getRef("reference");
	}

	public void setReference(final Reference pReference) {
		setRef("reference", pReference);
	}

	/**
	 * Nullable; Entity lists it under foreignAttributes.
	 */
	@MdaRef(name = "ForeignAttributeReferencesEntity", type = RefType.NULLABLE_REF, inverse = "foreignAttributes")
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

	@Override
	public String getTypeName() {
		// The type shown is the name of the referenced entity. It is null until the reference and
		// its target entity are both set.
		return getReference() == null || getReference().getToEntity() == null ? null : getReference().getToEntity().getName();
	}

	@Override
	public boolean isMandatoryAttribute() {
		// Mandatory only as its reference is; false while there is no reference.
		return getReference() != null && getReference().isMandatory();
	}
}
