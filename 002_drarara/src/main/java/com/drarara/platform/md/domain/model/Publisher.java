package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

/**
 * An application that publishes source data into the hub, identified by its code.
 */
@MdaClass(table = "MTA_MD_PUBLISHER")
public class Publisher extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new Publisher in the given object manager, or rebuilds a loaded one.
	 */
	public Publisher(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	/**
	 * Codes are capped at 30 characters, against 128 for the name.
	 */
	@MdaProp(mandatory = true, length = 30)
	public String getCode() {
		return (String) get("code");
	}

	public void setCode(final String pCode) {
		set("code", pCode);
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
	public boolean isAutoCalc() {
		// Null (never set) reads as false, so a new publisher starts without auto-calculation.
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
		// Only the label is derived, never the code. Switching autoCalc on later does not
		// recompute it, because setAutoCalc only stores the flag.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "ModelHasPublishers", type = RefType.OWNERSHIP_PROP, inverse = "publishers")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}
}
