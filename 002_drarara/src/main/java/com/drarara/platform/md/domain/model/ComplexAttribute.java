package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.Collections;
import java.util.List;

/**
 * An attribute of an entity whose value is made of the definition attributes of a complex type,
 * each stored in a column named with the physical prefix.
 */
public class ComplexAttribute extends AbstractAttribute {

	/**
	 * Creates a new ComplexAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public ComplexAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getPhysicalPrefix() {
		return (String) get("physicalPrefix");
	}

	public void setPhysicalPrefix(final String pPhysicalPrefix) {
		set("physicalPrefix", pPhysicalPrefix);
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
		return (ValidationScopeType) get("LOVValidationScope");
	}

	public void setLOVValidationScope(final ValidationScopeType pLOVValidationScope) {
		set("LOVValidationScope", pLOVValidationScope);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// Both derived names follow the name, label first and then physical prefix, and only while
		// autoCalc is on.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
			setPhysicalPrefix(ModelNamingRules.getPhysicalNameFromName(pName));
		}
	}

	@MdaRef(name = "EntityHasComplexAttributes", type = RefType.OWNERSHIP_PROP, inverse = "complexAttributes")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	@MdaRef(name = "ComplexAttributeReferencesComplexType", type = RefType.MANDATORY_PROP, inverse = "usedInComplexAttributes")
	public ComplexType getComplexType() {
		return getRef("complexType");
	}

	public void setComplexType(final ComplexType pComplexType) {
		setRef("complexType", pComplexType);
	}

	/**
	 * @return the objects of the model that complexType may be set to
	 */
	public List<ComplexType> getComplexTypeCandidates() {
		// Empty, not null, when the attribute is not in a work unit.
		return getWorkUnit() == null ? Collections.<ComplexType> emptyList() : getWorkUnit().getObjects(ComplexType.class, null);
	}

	@Override
	public String getTypeName() {
		// Null while no complex type is set.
		return getComplexType() == null ? null : getComplexType().getName();
	}

	@Override
	public boolean isMandatoryAttribute() {
		// Always false, whatever the complex type or mandatoryValidationScope hold.
		return false;
	}

	/**
	 * @return the definition attributes of the complex type of this attribute
	 */
	public List<DefinitionAttribute> getDefinitionAttributes() {
		// Empty when no complex type is set; otherwise the type's own read-only list.
		return getComplexType() == null ? Collections.<DefinitionAttribute> emptyList() : getComplexType().getDefinitionAttributes();
	}
}
