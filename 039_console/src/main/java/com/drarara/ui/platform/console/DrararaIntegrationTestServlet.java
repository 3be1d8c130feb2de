/*
 * Runs one integration check per request, chosen by the "type" parameter: logging out, checking a
 * role, looking up or listing data sources, form login with an optional role check, starting a web
 * service group, logging out with a redirect, raising a test exception, or reading one JMS
 * message. Most branches report by printing plain text lines, mostly the OK and KO strings below.
 * An unknown or missing type ends in a ServletException. Each branch reads its own parameters, and
 * no state is kept between requests.
 */
package com.drarara.ui.platform.console;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.servlet.ServletLoginUtil;
import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.ui.platform.console.services.ManagedServices;

import java.io.IOException;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DrararaIntegrationTestServlet extends HttpServlet {

    /**
     * Read only in the webService branch: the value equal to P starts the PlatformService group,
     * and any other value, including none, starts IntegrationLoadService.
     */
    public static final String START_CODE = "startCode"; //$NON-NLS-1$
    public static final String P = "P"; //$NON-NLS-1$
    public static final String I = "I"; //$NON-NLS-1$
    private static final String DRARARA_ADMIN_ROLE = "drararaAdmin";

    /**
     * Names the parameter whose value selects the branch in service.
     */
    public static final String PARAM_TYPE = "type";

    public static final String TYPE_LOGOUT = "logout";
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_ROLE = "role";
    public static final String TYPE_DATASOURCE = "datasource";
    public static final String TYPE_JMS = "jms";
    /**
     * DCF and DEST name the parameters that hold the JNDI names of the JMS connection factory and
     * destination.
     */
    public static final String DCF = "dcf";
    public static final String DEST = "dest";
    public static final String ROLE_NAME = "roleName";
    public static final String DS_NAME = "dsName";
    public static final String LOGIN_NAME = "loginName";
    public static final String LOGIN_PASSWORD = "loginPassword";
    public static final String TYPE_WEBSERVICE = "webService";
    /**
     * KO lines in the role checks get " bad role " and the role name appended.
     */
    public static final String RESPONSE_OK = "Check OK :-)";
    public static final String RESPONSE_KO = "Check KO :-(";
    public static final String TYPE_LOGOUT2 = "logoutReload";
    public static final String TYPE_EXCEPTION = "exception";
    private static final long serialVersionUID = -5984622296092703134L;

    public DrararaIntegrationTestServlet() {
        super();
    }

    /**
     * Overriding service rather than doGet or doPost sends every HTTP method through the same
     * dispatch.
     */
    @Override
    protected void service(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {

        // Comparisons call equals on the constants, so a missing type is null, matches no branch
        // and reaches the final exception.
        String type = request.getParameter(PARAM_TYPE);
        // The user is logged out and the session invalidated; nothing is written to the body.
        if (TYPE_LOGOUT.equals(type)) {
            ServletLoginUtil.logout(request, response);
            ServletLoginUtil.invalidateSession(request, response);
        } else if (TYPE_ROLE.equals(type)) {
            String roleName = request.getParameter(ROLE_NAME);
            if (request.isUserInRole(roleName)) {
                response.getWriter().println("Check OK :-)");
            } else {
                // For role "admin" this prints "Check KO :-( bad role admin".
                response.getWriter().println(
                        new StringBuilder(RESPONSE_KO).append(" bad role ")
                                .append(roleName).toString());
            }
        } else if (TYPE_DATASOURCE.equals(type)) {
            String dsName = request.getParameter(DS_NAME);
            try {
                // A non-blank name is looked up and OK is printed if no exception occurs; a null
                // or blank name instead prints every JNDI data source name joined by commas.
                if (StringUtils.hasText(dsName)) {
                    ProviderFactoryLoader.loadProviderFactory()
                            .getPlatformDataSourceProviderInstance()
                            .getDataSource(dsName);
                    response.getWriter().println(RESPONSE_OK);
                } else {
                    response.getWriter().println(
                            StringUtils.join(
                                    ProviderFactoryLoader
                                            .loadProviderFactory()
                                            .getPlatformDataSourceProviderInstance()
                                            .getJNDIDataSourceNames(), ","));
                }
            } catch (Exception e) {
                // A lookup failure becomes a container error rather than a KO line.
                throw new ServletException(e);
            }
        } else if (TYPE_LOGIN.equals(type)) {
            // The current principal is logged out first, so the posted credentials replace the
            // user already signed in.
            if (request.getUserPrincipal() != null) {
                ServletLoginUtil.logout(request, response);
            }
            String username = request.getParameter(LOGIN_NAME);
            String password = request.getParameter(LOGIN_PASSWORD);
            ServletLoginUtil.formLogin(request, response, username, password);
            String roleName = request.getParameter(ROLE_NAME);
            // The role check is optional: without roleName, reaching this point after formLogin
            // prints OK.
            if (roleName != null) {
                if (request.isUserInRole(roleName)) {
                    response.getWriter().println(RESPONSE_OK);
                } else {
                    response.getWriter().println(
                            new StringBuilder(RESPONSE_KO)
                                    .append(" bad role ").append(roleName)
                                    .toString());
                }
            } else {
                response.getWriter().println(RESPONSE_OK);
            }
        } else if (TYPE_WEBSERVICE.equals(type)) {
            // Only drararaAdmin callers can start a service group; others get a bare KO line.
            if (request.isUserInRole(DRARARA_ADMIN_ROLE)) {
                String wst = request.getParameter(START_CODE);
                if (P.equals(wst)) {
                    ManagedServices
                            .instance()
                            .getWebServiceManager()
                            .startGroup(
                                    "platform/PlatformService");
                } else {
                    ManagedServices
                            .instance()
                            .getWebServiceManager()
                            .startGroup(
                                    "platform/IntegrationLoadService");
                }
                response.getWriter().println(RESPONSE_OK);
            } else {
                response.getWriter().println("Check KO :-(");
            }
        } else if (TYPE_LOGOUT2.equals(type)) {
            // Same logout as the logout type, followed by no-cache headers and a redirect.
            ServletLoginUtil.logout(request, response);
            ServletLoginUtil.invalidateSession(request, response);
            String context = request.getContextPath();
            response.setHeader("Cache-Control",
                    "no-cache, no-store, must-revalidate"); // HTTP 1.1.
            response.setHeader("Pragma", "no-cache"); // HTTP 1.0.
            response.setHeader("Expires", "0"); // Proxies.
            // setDateHeader replaces the "0" string set on the line above with a date value for
            // Expires.
            response.setDateHeader("Expires", -1);
            // With context path "/console" the browser is sent to
            // "/console/message.do?status=401".
            response.sendRedirect(context + "/message.do?status=" + HttpServletResponse.SC_UNAUTHORIZED);
        } else if (TYPE_EXCEPTION.equals(type)) {
            // Thrown on purpose so callers can see how the container handles a servlet failure.
            throw new ServletException(
                    "Simulated Failure for testing purpose, you can safely ignore it");
        } else if (TYPE_JMS.equals(type)) {
            // The role check runs before any JNDI or JMS work, so non-admin callers open no
            // connection.
            if (!request.isUserInRole(DRARARA_ADMIN_ROLE)) {
                response.getWriter().println(RESPONSE_KO);
                return;
            }
            String dcf = request.getParameter(DCF);
            String dest = request.getParameter(DEST);
            try {
                // The naming context is closed in the outermost finally, and a close failure is
                // turned into a ServletException.
                final InitialContext context = new InitialContext();
                try {
                    ConnectionFactory factory = (ConnectionFactory) context
                            .lookup(dcf);
                    Destination destination = (Destination) context.lookup(dest);
                    // The nested try/finally blocks close consumer, session and connection in
                    // reverse order of creation, even if receive or the writer throws.
                    javax.jms.Connection connection = factory.createConnection();
                    try {
                        javax.jms.Session session = connection
                                .createSession(false, Session.AUTO_ACKNOWLEDGE);
                        try {
                            MessageConsumer consumer = session
                                    .createConsumer(destination);
                            try {
                                // A JMS connection delivers no messages to consumers until it is
                                // started, so this must come before receive.
                                connection.start();
                                // Waits at most 60000 ms (60 s); a timeout returns null, which
                                // fails the instanceof test and prints "Wrong message : null".
                                Message message = consumer.receive(60000);
                                if (message instanceof TextMessage) {
                                    String text = ((TextMessage) message)
                                            .getText();
                                    // A null or blank body is printed as "nullText", so the first
                                    // output line is never empty.
                                    if (!StringUtils.hasText(text)) {
                                        text = "nullText";
                                    }
                                    response.getWriter().println(text);
                                    // The second output line is the message's BatchId long
                                    // property.
                                    response.getWriter().println(
                                            String.valueOf(message
                                                    .getLongProperty("BatchId")));
                                } else {
                                    response.getWriter().println(
                                            "Wrong message : " + message);
                                }
                            } finally {
                                consumer.close();
                            }
                        } finally {
                            session.close();
                        }
                    } finally {
                        connection.close();
                    }
                } finally {
                    try {
                        context.close();
                    } catch (NamingException e) {
                        throw new ServletException(e);
                    }
                }
            } catch (Exception e) {
                // A failed cast of a lookup result, a JMS error or the wrapped close failure is
                // each rethrown as a ServletException.
                throw new ServletException(e);
            }
        } else {
            // The message lists the received parameter names in the map's key order, e.g.
            // "Unsupported params type,foo".
            throw new ServletException("Unsupported params "
                    + StringUtils.join(request.getParameterMap().keySet(), ","));
        }
    }

}
