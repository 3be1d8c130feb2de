package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.List;

/**
 * A role of the platform, as granted to users by the container, with its platform privileges.
 */
public class Role extends AbstractDomainSubject {

	/**
	 * A new role comes with a grant of each platform privilege, denied; an object manager that
	 * loads a role, or takes one back from a nested work unit (named already), adds none.
	 */
	public Role(final ObjMgr pObjMgr) {
		super(pObjMgr);
		// A role taken back from a nested work unit is also new, but it is named already, so its
		// grants are not added a second time.
		if (isNew() && getName() == null) {
			// One grant per constant, in declaration order. A privilege added later reaches only
			// roles created after it; existing roles get no grant for it.
			for (final PlatformPrivilegeType privilege : PlatformPrivilegeType.values()) {
				final PlatformPrivGrant grant = addPlatformGrant();
				grant.setPlatformPrivilege(privilege);
				grant.setPlatformAccessType(PlatformAccessType.DENIED);
			}
		}
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	/**
	 * Sets the name; while auto-calculation is on, the label follows it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The label follows only while the flag is on when the name is set. Turning the flag on
		// later leaves the label as it is.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaProp(length = 128)
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	/**
	 * Free text of up to 4000 characters. Its format is not checked here.
	 */
	@MdaProp(length = 4000)
	public String getEmails() {
		return (String) get("emails");
	}

	public void setEmails(final String pEmails) {
		set("emails", pEmails);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	public List<PlatformPrivGrant> getPlatformGrants() {
		return getRefList("platformGrants");
	}

	/**
	 * Creates a new PlatformPrivGrant of this Role.
	 */
	public PlatformPrivGrant addPlatformGrant() {
		final PlatformPrivGrant child = new PlatformPrivGrant(getObjMgr());
		child.setRole(this);
		return child;
	}
}
