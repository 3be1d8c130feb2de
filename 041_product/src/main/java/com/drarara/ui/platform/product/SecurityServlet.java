/*
 * Sends every GET and POST to the login page: a JSON caller gets a JSON reply naming the context
 * path, and any other caller gets an HTTP redirect to the login page.
 */
package com.drarara.ui.platform.product;

import com.drarara.commons.util.lang.StringUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityServlet extends HttpServlet {


    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String SEC_LOGIN_HTML = "/login.do";

    private static final String CONTENT_TYPE = "application/json;charset=UTF-8";

    private static final String JSON_TYPE = "application/json";

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        redirect(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        redirect(request, response);
    }

    /**
     * The request's Content-Type header picks the reply, since a script call likely cannot follow
     * a redirect itself.
     */
    static void redirect(HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        String contentType = request.getHeader(HEADER_CONTENT_TYPE);
        // A missing or blank header goes to the else branch; "application/json;charset=UTF-8"
        // matches by substring.
        if (StringUtils.hasText(contentType) && contentType.contains(JSON_TYPE)) {
            String toForward = request.getContextPath();
            response.setHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE);
            // A context path of "/shop" yields { "head" : { "redirect" : "/shop" } }.
            response.getWriter().write("{ \"head\" : { \"redirect\" : \"" + toForward + "\" } }");
            response.getWriter().flush();
        } else {
            // encodeRedirectURL may add the session id when cookies are off.
            response.sendRedirect(response.encodeRedirectURL(request.getContextPath() + SEC_LOGIN_HTML));
        }
    }

}
