/*
 * Domain record naming one role, as text of at most 128 characters, that receives the
 * notifications of an integration job notification policy. Both values sit in the base class's
 * property store under the keys "roleName" and "integrationJobNotificationPolicy". The policy owns
 * the recipient through the reference below, and the policy's
 * "integrationJobNotificationRecipients" list is declared as the inverse of that reference.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A role receiving the notifications of a policy.
 */
public class IntegrationJobNotificationRecipient extends AbstractDomainSubject {

	public IntegrationJobNotificationRecipient(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getRoleName() {
		// The cast checks the stored value at runtime, so a non-String value under this key throws
		// ClassCastException.
		return (String) get("roleName");
	}

	public void setRoleName(final String pRoleName) {
		set("roleName", pRoleName);
	}

	@MdaRef(name = "JobNotificationPolicyHasRecipients", type = RefType.OWNERSHIP_PROP, inverse = "integrationJobNotificationRecipients")
	public IntegrationJobNotificationPolicy getIntegrationJobNotificationPolicy() {
		return getRef("integrationJobNotificationPolicy");
	}

	public void setIntegrationJobNotificationPolicy(final IntegrationJobNotificationPolicy pIntegrationJobNotificationPolicy) {
		setRef("integrationJobNotificationPolicy", pIntegrationJobNotificationPolicy);
	}
}
