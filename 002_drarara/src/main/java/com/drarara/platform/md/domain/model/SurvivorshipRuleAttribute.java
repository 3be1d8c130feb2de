/*
 * A model object, stored in MTA_MD_SURVIVORSHIP_RULE_ATTR and owned by a standard survivorship
 * rule, that names one attribute the rule applies to. Its values are read and written by key
 * through the inherited property store.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * An attribute that a survivorship rule applies to.
 */
@MdaClass(table = "MTA_MD_SURVIVORSHIP_RULE_ATTR")
public class SurvivorshipRuleAttribute extends AbstractDomainSubject {

	/**
	 * Creates a new SurvivorshipRuleAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public SurvivorshipRuleAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * A mandatory name of up to 128 characters, kept as a plain string rather than as a reference
	 * to an attribute object.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getAttributeName() {
		return (String) get("attributeName");
	}

	public void setAttributeName(final String pAttributeName) {
		set("attributeName", pAttributeName);
	}

	/**
	 * The owning side of StandardSurvivorshipRuleHasAttributes; the rule's side is named
	 * survivorshipRuleAttributes.
	 */
	@MdaRef(name = "StandardSurvivorshipRuleHasAttributes", type = RefType.OWNERSHIP_PROP, inverse = "survivorshipRuleAttributes")
	public StandardSurvivorshipRule getSurvivorshipRule() {
		return getRef("survivorshipRule");
	}

	public void setSurvivorshipRule(final StandardSurvivorshipRule pSurvivorshipRule) {
		setRef("survivorshipRule", pSurvivorshipRule);
	}
}
