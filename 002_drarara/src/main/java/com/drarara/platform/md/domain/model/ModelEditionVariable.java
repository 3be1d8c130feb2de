package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.ModelVariableType;

/**
 * A variable of the model, whose value a variable provider gives for the connected user.
 */
@MdaClass(table = "MTA_MD_MODEL_VARIABLE")
public class ModelEditionVariable extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new ModelEditionVariable in the given object manager, or rebuilds a loaded one.
	 */
	public ModelEditionVariable(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The name is mandatory and at most 128 characters; providerName is optional.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp
	public ModelVariableType getType() {
		return (ModelVariableType) get("type");
	}

	public void setType(final ModelVariableType pType) {
		set("type", pType);
	}

	@MdaProp(length = 128)
	public String getProviderName() {
		return (String) get("providerName");
	}

	public void setProviderName(final String pProviderName) {
		set("providerName", pProviderName);
	}

	@MdaProp(length = 4000)
	public String getQueryString() {
		return (String) get("queryString");
	}

	public void setQueryString(final String pQueryString) {
		set("queryString", pQueryString);
	}

	@MdaProp(length = 4000)
	public String getOnErrorValue() {
		return (String) get("onErrorValue");
	}

	public void setOnErrorValue(final String pOnErrorValue) {
		set("onErrorValue", pOnErrorValue);
	}

	/**
	 * The value of the last refresh, shown to the designer.
	 */
	@MdaProp(length = 4000)
	public String getLastValue() {
		// This value is always text: setLastValue stores String.valueOf of what it is given, so 42
		// reads back as "42", and null stays null.
		return (String) get("lastValue");
	}

	/**
	 * The variable is owned by its model and is listed in the model's modelEditionVariables.
	 */
	@MdaRef(name = "ModelHasVariables", type = RefType.OWNERSHIP_PROP, inverse = "modelEditionVariables")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * Keeps the value given by the last refresh, as text.
	 */
	public void setLastValue(final Object pValue) {
		set("lastValue", pValue == null ? null : String.valueOf(pValue));
	}
}
