package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.Collections;
import java.util.List;

/**
 * An attribute holding a single value of an atomic type (built-in, user-defined or list of
 * values), stored in one column.
 */
public abstract class AbstractAtomicAttribute extends AbstractAttribute {

	/**
	 * Creates a new AbstractAtomicAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractAtomicAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getPhysicalColName() {
		return (String) get("physicalColName");
	}

	public void setPhysicalColName(final String pPhysicalColName) {
		set("physicalColName", pPhysicalColName);
	}

	@MdaProp
	public Integer getLength() {
		return (Integer) get("length");
	}

	public void setLength(final Integer pLength) {
		set("length", pLength);
	}

	@MdaProp
	public Integer getPrecision() {
		return (Integer) get("precision");
	}

	public void setPrecision(final Integer pPrecision) {
		set("precision", pPrecision);
	}

	@MdaProp
	public Integer getScale() {
		return (Integer) get("scale");
	}

	public void setScale(final Integer pScale) {
		set("scale", pScale);
	}

	@MdaProp
	public boolean isMandatory() {
		return Boolean.TRUE.equals(get("mandatory"));
	}

	public void setMandatory(final boolean pMandatory) {
		set("mandatory", pMandatory);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// Both the label and the physical column name follow the name, and both are overwritten on
		// every rename while auto-calculation is on.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
			setPhysicalColName(ModelNamingRules.getPhysicalNameFromName(pName));
		}
	}

	@MdaRef(name = "AbstractAtomicAttributeReferencesAbstractAtomicType", type = RefType.MANDATORY_PROP, inverse = "usedInAtomicAttributes")
	public AbstractAtomicType getAbstractAtomicType() {
		return getRef("abstractAtomicType");
	}

	public void setAbstractAtomicType(final AbstractAtomicType pAbstractAtomicType) {
		setRef("abstractAtomicType", pAbstractAtomicType);
	}

	/**
	 * @return the objects of the model that abstractAtomicType may be set to
	 */
	public List<AbstractAtomicType> getAbstractAtomicTypeCandidates() {
		return getWorkUnit() == null ? Collections.<AbstractAtomicType> emptyList() : getWorkUnit().getObjects(AbstractAtomicType.class, null);
	}

	@Override
	public String getTypeName() {
		// An attribute with no type yet gives a null type name rather than failing.
		final AbstractAtomicType type = getAbstractAtomicType();
		if (type == null) {
			return null;
		}
		// The size suffix is built from the attribute's own length, precision and scale, not from
		// those of its type.
		return type.getName() + ModelNamingRules.getTypeSizeSuffix(getLength(), getPrecision(), getScale());
	}

	@Override
	public boolean isMandatoryAttribute() {
		return isMandatory();
	}

	/**
	 * @return the list of values that this attribute takes its values from, or null
	 */
	public LOVType getLOVType() {
		// instanceof is false for null, so an attribute without a type also gives null.
		return getAbstractAtomicType() instanceof LOVType ? (LOVType) getAbstractAtomicType() : null;
	}
}
