/*
 * Answers every request, whatever its HTTP method or parameters, with the single line "Check OK
 * :-)", which shows the request reached this servlet.
 */
package com.drarara.ui.platform.console;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityTestServlet extends HttpServlet {

	@Override
	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		response.getWriter().println("Check OK :-)");
	}

}
