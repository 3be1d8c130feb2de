package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

/**
 * A value of a list of values: a code, and the label and description shown for it.
 */
@MdaClass(table = "MTA_MD_LOV_VALUE")
public class LOVValue extends AbstractDomainSubject {

	/**
	 * Creates a new LOVValue in the given object manager, or rebuilds a loaded one.
	 */
	public LOVValue(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory, at most 128 characters.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getCode() {
		return (String) get("code");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	/**
	 * At most 4000 characters.
	 */
	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp
	public boolean isAutoCalc() {
		// Unset reads as false, so a new value does not compute its label until this is turned on.
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * The inverse must stay "LOVValues", the key LOVType.getLOVValues reads.
	 */
	@MdaRef(name = "LOVTypeHasValues", type = RefType.OWNERSHIP_PROP, inverse = "LOVValues")
	public LOVType getLOVType() {
		return getRef("LOVType");
	}

	public void setLOVType(final LOVType pLOVType) {
		setRef("LOVType", pLOVType);
	}

	/**
	 * Sets the code; while auto-calculation is on, the label follows it.
	 */
	public void setCode(final String pCode) {
		set("code", pCode);
		// Checked only when the code changes: turning auto-calculation on later leaves the current
		// label as it is until the code is set again.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pCode));
		}
	}
}
