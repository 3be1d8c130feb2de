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
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DrararaIntegrationTestServlet extends HttpServlet {
	
	public static final String START_CODE = "startCode";
	
	public static final String P = "P";
	public static final String I = "I";

	private static final String DRARARA_ADMIN_ROLE = "drararaAdmin";
	
	public static final String PARAM_TYPE = "type";
	
	public static final String TYPE_LOGOUT = "logout";
	public static final String TYPE_LOGIN = "login";
	
	public static final String TYPE_ROLE = "role";
	public static final String TYPE_DATASOURCE = "datasource";

	public static final String TYPE_JMS = "jms";
	public static final String DCF = "dcf";
	public static final String DEST = "dest";

	public static final String ROLE_NAME = "roleName";

	public static final String DS_NAME = "dsName";
	public static final String LOGIN_NAME = "loginName";
	public static final String LOGIN_PASSWORD = "loginPassword";

	public static final String TYPE_WEBSERVICE = "webService";
	public static final String RESPONSE_OK = "Check OK :-)";
	public static final String RESPONSE_KO = "Check KO :-(";
	public static final String TYPE_LOGOUT2 = "logoutReload";
	public static final String TYPE_EXCEPTION = "exception";
	
	private static final long serialVersionUID = -5984622296092703134L;
	
	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String type = req.getParameter(PARAM_TYPE);
		if(TYPE_LOGOUT.equals(type)){
			ServletLoginUtil.logout(req, resp);
			ServletLoginUtil.invalidateSession(req, resp);
		} else if(TYPE_ROLE.equals(type)){
			String roleName = req.getParameter(ROLE_NAME);
			if(req.isUserInRole(roleName))
				resp.getWriter().println(RESPONSE_OK);
			else
				resp.getWriter().println(RESPONSE_KO+" bad role "+roleName);
		} else if(TYPE_DATASOURCE.equals(type)){
			String dsName = req.getParameter(DS_NAME);
			try {
				if(StringUtils.hasText(dsName)){
					ProviderFactoryLoader.loadProviderFactory().getPlatformDataSourceProviderInstance().getDataSource(dsName);
					resp.getWriter().println(RESPONSE_OK);
				}
				else {
					resp.getWriter().println(StringUtils.join(ProviderFactoryLoader.loadProviderFactory().getPlatformDataSourceProviderInstance().getJNDIDataSourceNames(), ","));
				}
			} catch (Exception e) {
				throw new ServletException(e);
			}
		} else if(TYPE_LOGIN.equals(type)){
			if(req.getUserPrincipal()!=null){
				ServletLoginUtil.logout(req, resp);
			}
			String username = req.getParameter(LOGIN_NAME);
			String password = req.getParameter(LOGIN_PASSWORD);
			ServletLoginUtil.formLogin(req, resp, username, password);
			String roleName = req.getParameter(ROLE_NAME);
			if(roleName!=null){
				if(req.isUserInRole(roleName))
					resp.getWriter().println(RESPONSE_OK);
				else
					resp.getWriter().println(RESPONSE_KO+" bad role "+roleName);
			} else {
				resp.getWriter().println(RESPONSE_OK);
			}
		} else if(TYPE_WEBSERVICE.equals(type)){
			if(req.isUserInRole(DRARARA_ADMIN_ROLE)){
				final String wst = req.getParameter(START_CODE);
				if(P.equals(wst))
					ManagedServices.instance().getWebServiceManager().startGroup("platform/PlatformService");
				else
					ManagedServices.instance().getWebServiceManager().startGroup("platform/IntegrationLoadService");
				resp.getWriter().println(RESPONSE_OK);
			} else
				resp.getWriter().println(RESPONSE_KO);
		}else if(TYPE_LOGOUT2.equals(type)){
			ServletLoginUtil.logout(req, resp);
			ServletLoginUtil.invalidateSession(req, resp);
			
			String context = req.getContextPath();
			resp.setHeader("Cache-Control", "no-cache, no-store, must-revalidate"); // HTTP 1.1.
			resp.setHeader("Pragma", "no-cache"); // HTTP 1.0.
			resp.setHeader("Expires", "0"); // Proxies.
			resp.setDateHeader("Expires", -1);
			resp.sendRedirect(context+"/message.do?status="+HttpServletResponse.SC_UNAUTHORIZED);
		} else if(TYPE_EXCEPTION.equals(type)){
			throw new ServletException("Simulated Failure for testing purpose, you can safely ignore it");
		} else if(TYPE_JMS.equals(type)){
			String dcf = req.getParameter(DCF);
			String dest = req.getParameter(DEST);
			try {
				InitialContext ic = new InitialContext();
				try {
					ConnectionFactory cf = (ConnectionFactory) ic.lookup(dcf);
					Destination destination = (Destination) ic.lookup(dest);
					javax.jms.Connection con = cf.createConnection();
					try {
						javax.jms.Session session = con.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
						try {
							final MessageConsumer consumer = session.createConsumer(destination);
							try {
								con.start();
								final Message message = consumer.receive(60*1000L);
								if(message instanceof TextMessage){
									String msgText = ((TextMessage) message).getText();
									if(!StringUtils.hasText(msgText)){
										msgText = "nullText";
									}
									resp.getWriter().println(msgText);
									resp.getWriter().println(String.valueOf(message.getLongProperty("BatchId")));
								} else {
									resp.getWriter().println("Wrong message : "+message);
								}
							} finally {
								consumer.close();
							}
						} finally {
							session.close();
						}
					} finally {
						con.close();
					}
				} finally {
					try {
						ic.close();
					} catch (NamingException e) {
						throw new ServletException(e);
					}
				}
			} catch (Exception e) {
				throw new ServletException(e);
			}
		} else {
			throw new ServletException("Unsupported params "+StringUtils.join(req.getParameterMap().keySet(), ","));
		}
	}

}
