/*
 * Persistent model object holding one named display setting of a form attribute as a string value.
 * It is stored through the generic get and set of AbstractDomainSubject and owned by an
 * AbstractDisplayAttribute through its displayProperties inverse.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A display property of a field (see FieldDisplayDescriptor), by name.
 */
@MdaClass(table = "MTA_MD_DISPLAY_PROPERTY")
public class DisplayProperty extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new DisplayProperty in the given object manager, or rebuilds a loaded one.
	 */
	public DisplayProperty(final ObjMgr pObjMgr) {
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
	 * The property key "value" maps to a column explicitly named VAL, and the value is kept as a
	 * string of up to 4000 characters whatever it represents.
	 */
	@MdaProp(length = 4000, column = "VAL")
	public String getValue() {
		return (String) get("value");
	}

	public void setValue(final String pValue) {
		set("value", pValue);
	}

	@MdaRef(name = "DisplayAttributeHasProperties", type = RefType.OWNERSHIP_PROP, inverse = "displayProperties")
	public AbstractDisplayAttribute getFormAttribute() {
		return getRef("formAttribute");
	}

	public void setFormAttribute(final AbstractDisplayAttribute pFormAttribute) {
		setRef("formAttribute", pFormAttribute);
	}
}
