package com.drarara.platform.repository.job.adapter;

import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.notifications.message.Roles;
import com.drarara.platform.repository.domain.repository.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves notification roles to the e-mail addresses of the repository's roles, read in a work
 * unit that this provider owns: close() closes it.
 */
public class MdaRoleProvider implements Roles, AutoCloseable {

	private final IWorkUnit mWorkUnit;

	public MdaRoleProvider(final IWorkUnit pWorkUnit) {
		mWorkUnit = pWorkUnit;
	}

	/**
	 * @return the addresses of the role's comma-separated e-mails, empty for an unknown role
	 */
	@Override
	public List<String> getRoleEmails(final String pRoleName) {
		final List<String> result = new ArrayList<>();
		// Every role with that name is read, and an address listed by several roles, or twice by
		// one, is kept once, in the order first seen.
		for (final Role role : mWorkUnit.getObjects(Role.class, new PropFilter("name", pRoleName))) {
			if (role.getEmails() == null) {
				continue;
			}
			for (final String email : role.getEmails().split(",")) {
				final String address = email.trim();
				// Blank entries, as in "x,,y" or a trailing comma, are dropped after trimming.
				if (!address.isEmpty() && !result.contains(address)) {
					result.add(address);
				}
			}
		}
		return result;
	}

	@Override
	public void close() {
		// The work unit is closed only while it is still open, so a second close() does nothing.
		if (!mWorkUnit.isClosed()) {
			mWorkUnit.close();
		}
	}
}
