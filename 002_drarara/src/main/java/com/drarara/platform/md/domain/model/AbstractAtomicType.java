package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.List;

/**
 * A type of atomic attributes: a built-in type, a user-defined type or a list of values.
 */
@MdaClass(table = "MTA_MD_ATOMIC_TYPE")
public abstract class AbstractAtomicType extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractAtomicType in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractAtomicType(final ObjMgr pObjMgr) {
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
		// Only the label is derived. A label set by hand is overwritten on the next rename while
		// auto-calculation is on.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "ModelHasAtomicTypes", type = RefType.OWNERSHIP_PROP, inverse = "abstractAtomicTypes")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * @return the abstract atomic attributes whose abstractAtomicType is this AbstractAtomicType, read-only
	 */
	public List<AbstractAtomicAttribute> getUsedInAtomicAttributes() {
		// This is the inverse side of AbstractAtomicAttribute.abstractAtomicType. To change it,
		// set the type on the attribute.
		return getRefList("usedInAtomicAttributes");
	}

	/**
	 * @return the data type of the values of this type
	 */
	public abstract LogicalDataType getLogicalDataType();

	/**
	 * @return true when an attribute of this type may choose its length
	 */
	public boolean isLengthModifiable() {
		// Subtypes whose attributes may size their values override these three. By default a type
		// fixes length, precision and scale.
		return false;
	}

	/**
	 * @return true when an attribute of this type may choose its precision
	 */
	public boolean isPrecisionModifiable() {
		return false;
	}

	/**
	 * @return true when an attribute of this type may choose its scale
	 */
	public boolean isScaleModifiable() {
		return false;
	}
}
