package com.drarara.platform.runtime.security;

import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

import java.util.Set;

/**
 * The security of the user of a data session: who the user is, the model roles the user holds,
 * and the security providers that answer the user's rights on the logical and data access models.
 */
public class DataSecurityContext {

	private final ILogicalModelSecurityProvider mLogicalModelSecurityProvider;
	private final IDataAccessModelSecurityProvider mDataAccessSecurityProvider;

	public DataSecurityContext(final ILogicalModelSecurityProvider pLogicalModelSecurityProvider,
			final IDataAccessModelSecurityProvider pDataAccessSecurityProvider) {
		mLogicalModelSecurityProvider = pLogicalModelSecurityProvider;
		mDataAccessSecurityProvider = pDataAccessSecurityProvider;
	}

	public String getUsername() {
		// Read from the logical model security provider on each call, not stored here.
		return mLogicalModelSecurityProvider.getUsername();
	}

	/**
	 * @return the model roles of the user
	 */
	public Set<String> getRoleNames() {
		// Fetched anew from the provider's authorizations on each call.
		return mLogicalModelSecurityProvider.getLogicalModelAuthorizations().getRoleNames();
	}

	/**
	 * @return true when the user holds the given model role
	 */
	public boolean isUerInRole(final String pRoleName) {
		// Fetches the role set again on every call, so a caller testing many roles can read
		// getRoleNames once.
		return getRoleNames().contains(pRoleName);
	}

	public ILogicalModelSecurityProvider getLogicalModelSecurityProvider() {
		return mLogicalModelSecurityProvider;
	}

	public IDataAccessModelSecurityProvider getDataAccessSecurityProvider() {
		return mDataAccessSecurityProvider;
	}
}
