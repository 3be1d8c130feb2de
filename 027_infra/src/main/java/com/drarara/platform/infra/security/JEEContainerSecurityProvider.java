package com.drarara.platform.infra.security;

import com.drarara.platform.infra.AbstractContainerSecurityProvider;

import java.security.Principal;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.commons.lang3.mutable.MutableObject;
import org.eclipse.rap.rwt.RWT;

/**
 *
 * JEE container specific implementation
 */
public final class JEEContainerSecurityProvider extends AbstractContainerSecurityProvider {

	/**
	 * Lazily created and never reset; the unsynchronized check in instance() may create more than
	 * one object under concurrent first use, which is harmless because the class holds no state of
	 * its own.
	 */
	private static JEEContainerSecurityProvider sInstance;

	private JEEContainerSecurityProvider() {
		super();
	}

	/**
	 *
	 * @return Singleton
	 */
	public static JEEContainerSecurityProvider instance() {
		if (sInstance == null) {
			sInstance = new JEEContainerSecurityProvider();
		}
		return sInstance;
	}

	@Override
	public boolean isUserInRole(final String pRole) {

		// Store the RWT Request in a final variable so we can access it from the
		// Request thread.
		final HttpServletRequest request = RWT.getRequest();

		// Create a local variable which will hold the result and avoid warnings.
		final MutableBoolean res = new MutableBoolean(Boolean.FALSE);

		// Use RWT mechanisms to run the security check from the RWT thread
		// execution context
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				res.setValue(request.isUserInRole(pRole));
			}
		};
		// The result is read straight after this call, so it relies on requestThreadExec running
		// the runnable to completion before returning; otherwise the default FALSE would be
		// returned.
		RWT.requestThreadExec(runnable);
		return res.booleanValue();
	}

	@Override
	public Principal getUserPrincipal() {

		// Store the RWT Request in a final variable so we can access it from the
		// Request thread.
		final HttpServletRequest request = RWT.getRequest();

		// Create a local variable which will hold the result and avoid warnings.
		final MutableObject<Principal> res = new MutableObject<>();

		// Use RWT mechanisms to run the security check from the RWT thread
		// execution context
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				res.setValue(request.getUserPrincipal());
			}
		};
		RWT.requestThreadExec(runnable);
		// Null when the request has no authenticated user.
		return res.getValue();
	}

	@Override
	public Set<String> getUserRoles(final Set<String> pPossibleRoles) {

		// Store the RWT Request in a final variable so we can access it from the
		// Request thread.
		final HttpServletRequest request = RWT.getRequest();

		// Create a local variable which will hold the result and avoid warnings.
		final Set<String> res = new HashSet<>();

		// Use RWT mechanisms to run the security check from the RWT thread
		// execution context
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				for (String string : pPossibleRoles) {
					if (request.isUserInRole(string)) {
						res.add(string);
					}
				}
			}
		};
		RWT.requestThreadExec(runnable);
		return res;
	}

}
