package com.drarara.ui.platform.product.jsp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The login page's SSO parameter: the form action it sets must stay within the application.
 */
public class SsoSupportTest {

	@Test
	void anActionOutsideTheApplicationFallsBackToTheContainerLogin() {
		assertEquals("/drarara/sso-login", new SsoSupport("action=/drarara/sso-login").getAction());
		// An absolute URL and a protocol-relative one both leave the application, so both fall
		// back.
		assertEquals("j_security_check", new SsoSupport("action=https://elsewhere.example/login").getAction());
		assertEquals("j_security_check", new SsoSupport("action=//elsewhere.example/login").getAction());
		// With no action parameter the container login is used, and the parameter's name becomes
		// the SSO id.
		final SsoSupport sso = new SsoSupport("ticket=abc");
		assertEquals("j_security_check", sso.getAction());
		assertEquals("ticket", sso.getSsoId());
	}
}
