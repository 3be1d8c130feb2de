/*
 * Domain record that grants a role one access level (denied, read or read-write) on one platform
 * privilege. Both values are enums, from PlatformPrivilegeType and PlatformAccessType. The role
 * owns the grant through a reference, and the role's "platformGrants" list is declared as the
 * inverse of that reference.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The access a role has on one platform privilege.
 */
public class PlatformPrivGrant extends AbstractDomainSubject {

	public PlatformPrivGrant(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Nothing in this class stops a role from holding two grants for the same privilege.
	 */
	@MdaProp
	public PlatformPrivilegeType getPlatformPrivilege() {
		return (PlatformPrivilegeType) get("platformPrivilege");
	}

	public void setPlatformPrivilege(final PlatformPrivilegeType pPlatformPrivilege) {
		set("platformPrivilege", pPlatformPrivilege);
	}

	@MdaProp
	public PlatformAccessType getPlatformAccessType() {
		return (PlatformAccessType) get("platformAccessType");
	}

	public void setPlatformAccessType(final PlatformAccessType pPlatformAccessType) {
		set("platformAccessType", pPlatformAccessType);
	}

	@MdaRef(name = "RoleHasPlatformGrants", type = RefType.OWNERSHIP_PROP, inverse = "platformGrants")
	public Role getRole() {
		return getRef("role");
	}

	public void setRole(final Role pRole) {
		setRef("role", pRole);
	}
}
