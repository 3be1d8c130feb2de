package com.drarara.mdm.infra.security;

import java.util.Collections;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Holds the security context of the current thread. A context set with setContextWithUserAuth
 * wins until clearContext; otherwise the context is resolved from the container (the HTTP request
 * being served) by the resolver that the platform installs. A thread with neither gets a context
 * without user.
 */
public final class SecurityContextHolder {

	/**
	 * An explicit context stays on its thread until clearContext. A pooled thread would carry it
	 * into its next task.
	 */
	private static final ThreadLocal<SecurityContext> sContext = new ThreadLocal<>();

	/**
	 * Volatile so that request threads see a resolver installed by another thread.
	 */
	private static volatile Supplier<SecurityContext> sContainerContextResolver;

	private SecurityContextHolder() {
	}

	/**
	 * @return the context of the current thread, never null
	 */
	public static SecurityContext getSecurityContext() {
		final SecurityContext context = sContext.get();
		if (context != null) {
			return context;
		}
		// The resolver is read once, so a concurrent setContainerContextResolver cannot swap it
		// between the null check and the call.
		final Supplier<SecurityContext> resolver = sContainerContextResolver;
		final SecurityContext resolved = resolver == null ? null : resolver.get();
		// With neither an explicit nor a resolved context, a new context without user is returned,
		// so callers never get null.
		return resolved == null ? new SecurityContext(null) : resolved;
	}

	public static void setContextWithUserAuth(final UserAuth pUserAuth) {
		sContext.set(new SecurityContext(pUserAuth));
	}

	public static void clearContext() {
		sContext.remove();
	}

	/**
	 * Installs how the context of a thread serving a container request is found.
	 */
	public static void setContainerContextResolver(final Supplier<SecurityContext> pResolver) {
		sContainerContextResolver = pResolver;
	}

	/**
	 * @return the current user name, or null without user
	 */
	public static String getUserName() {
		final UserAuth auth = getSecurityContext().getUserAuth();
		return auth == null ? null : auth.userName();
	}

	/**
	 * @return the current user's roles, empty without user
	 */
	public static Set<String> getUserRoles() {
		final UserAuth auth = getSecurityContext().getUserAuth();
		// The roles of a UserAuth are never null, so a user always yields a set.
		return auth == null ? Collections.emptySet() : auth.roles();
	}
}
