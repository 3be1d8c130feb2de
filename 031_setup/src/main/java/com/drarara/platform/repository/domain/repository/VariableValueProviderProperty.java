/*
 * Persists one named property of a variable value provider, which owns it.
 * VariableValueProvider.setVariableProviderConfig writes the value as the string form of a Secret
 * or MaybeSecret. getVariableProviderConfig reads it back through MaybeSecret.fromString, so the
 * stored text must keep that form.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A property of a variable value provider; its value may be a secret.
 */
public class VariableValueProviderProperty extends AbstractDomainSubject {

	public VariableValueProviderProperty(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	/**
	 * Declared with up to 4000 characters, which bounds the string form of the value, secret or
	 * not.
	 */
	@MdaProp(length = 4000)
	public String getValue() {
		return (String) get("value");
	}

	public void setValue(final String pValue) {
		set("value", pValue);
	}

	/**
	 * The provider owns this property. The inverse variableValueProviderProperties is the list
	 * that its provider reads, clears and refills.
	 */
	@MdaRef(name = "VariableValueProviderHasProperties", type = RefType.OWNERSHIP_PROP, inverse = "variableValueProviderProperties")
	public VariableValueProvider getVariableValueProvider() {
		return getRef("variableValueProvider");
	}

	public void setVariableValueProvider(final VariableValueProvider pVariableValueProvider) {
		setRef("variableValueProvider", pVariableValueProvider);
	}
}
