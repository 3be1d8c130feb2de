package com.drarara.commons.util.servlet;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Logs users in and out of the container, and ends their sessions.
 */
public final class ServletLoginUtil {

	private static final String SESSION_COOKIE = "JSESSIONID"; //$NON-NLS-1$

	private ServletLoginUtil() {
	}

	/**
	 * Logs pUsername in through the container's login, as a form login does.
	 *
	 * @throws ServletException if the container refuses the user or the password
	 */
	public static void formLogin(HttpServletRequest pRequest, HttpServletResponse pResponse, String pUsername, String pPassword)
			throws ServletException {
		// The container checks the credentials with its own configured login. The Servlet API also
		// throws ServletException when a caller is already authenticated.
		pRequest.login(pUsername, pPassword);
	}

	/**
	 * Logs the user of pRequest out.
	 */
	public static void logout(HttpServletRequest pRequest, HttpServletResponse pResponse) throws ServletException {
		pRequest.logout();
	}

	/**
	 * Ends the session of pRequest, if any, and asks the browser to drop its session cookie.
	 */
	public static void invalidateSession(HttpServletRequest pRequest, HttpServletResponse pResponse) {
		// False, so no session is created just to end it.
		HttpSession session = pRequest.getSession(false);
		if (session != null) {
			session.invalidate();
		}
		// An empty value with a max age of 0 asks the browser to delete the cookie. The path must
		// match the cookie's own path: the context path, or "/" for the root context, whose
		// context path is "".
		Cookie cookie = new Cookie(SESSION_COOKIE, ""); //$NON-NLS-1$
		cookie.setMaxAge(0);
		cookie.setPath(pRequest.getContextPath().isEmpty() ? "/" : pRequest.getContextPath()); //$NON-NLS-1$
		pResponse.addCookie(cookie);
	}
}
