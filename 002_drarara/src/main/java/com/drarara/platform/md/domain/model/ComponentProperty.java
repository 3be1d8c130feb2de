/*
 * Holds one named property of a form field's component as a persistent object in table
 * MTA_MD_COMPONENT_PROPERTY: its name, a text value, how that value is interpreted and its runtime
 * data type. Each getter reads, and each setter writes, the object manager's store under a string
 * key, casting the stored object back to the declared type. The owning field is set through an
 * ownership reference whose inverse on the field is the componentProperties list.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A property of the component of a field, with its value: a literal or a SemQL expression.
 */
@MdaClass(table = "MTA_MD_COMPONENT_PROPERTY")
public class ComponentProperty extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new ComponentProperty in the given object manager, or rebuilds a loaded one.
	 */
	public ComponentProperty(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp(length = 4000, column = "VAL")
	public String getValue() {
		return (String) get("value");
	}

	public void setValue(final String pValue) {
		set("value", pValue);
	}

	@MdaProp
	public PropertyValueInterpreter getValueInterpreter() {
		return (PropertyValueInterpreter) get("valueInterpreter");
	}

	public void setValueInterpreter(final PropertyValueInterpreter pValueInterpreter) {
		set("valueInterpreter", pValueInterpreter);
	}

	@MdaProp
	public RuntimeDataType getDataType() {
		return (RuntimeDataType) get("dataType");
	}

	public void setDataType(final RuntimeDataType pDataType) {
		set("dataType", pDataType);
	}

	@MdaRef(name = "FieldHasComponentProperties", type = RefType.OWNERSHIP_PROP, inverse = "componentProperties")
	public AbstractField getFormField() {
		return getRef("formField");
	}

	/**
	 * The key formField must stay the same string that getFormField reads, since the reference is
	 * stored and looked up only by that name.
	 */
	public void setFormField(final AbstractField pFormField) {
		setRef("formField", pFormField);
	}
}
