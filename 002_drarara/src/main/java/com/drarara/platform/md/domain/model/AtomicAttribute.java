/*
 * Holds a simple entity attribute's settings (multi-valued flag, value separator, two validation
 * scopes) as named properties read and written through the inherited get and set, plus its owning
 * entity as a reference through getRef and setRef.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A simple attribute of an entity.
 */
public class AtomicAttribute extends AbstractAtomicAttribute {

	/**
	 * Creates a new AtomicAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public AtomicAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isMultiValued() {
		// Comparing with Boolean.TRUE makes an unset (null) property read as false rather than
		// fail on unboxing.
		return Boolean.TRUE.equals(get("multiValued"));
	}

	public void setMultiValued(final boolean pMultiValued) {
		set("multiValued", pMultiValued);
	}

	@MdaProp(length = 10)
	public String getValueSeparator() {
		return (String) get("valueSeparator");
	}

	public void setValueSeparator(final String pValueSeparator) {
		set("valueSeparator", pValueSeparator);
	}

	@MdaProp
	public ValidationScopeType getMandatoryValidationScope() {
		return (ValidationScopeType) get("mandatoryValidationScope");
	}

	public void setMandatoryValidationScope(final ValidationScopeType pMandatoryValidationScope) {
		set("mandatoryValidationScope", pMandatoryValidationScope);
	}

	@MdaProp
	public ValidationScopeType getLOVValidationScope() {
		// The key keeps its capitalised prefix and must match the setter's key exactly, or the
		// value written would never be read back.
		return (ValidationScopeType) get("LOVValidationScope");
	}

	public void setLOVValidationScope(final ValidationScopeType pLOVValidationScope) {
		set("LOVValidationScope", pLOVValidationScope);
	}

	/**
	 * Per the annotation, this ownership reference's inverse side is the entity's atomicAttributes
	 * list.
	 */
	@MdaRef(name = "EntityHasAtomicAttributes", type = RefType.OWNERSHIP_PROP, inverse = "atomicAttributes")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}
}
