package com.drarara.ui.platform.product;

import com.drarara.commons.util.lang.StringUtils;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Redirects any request that Weblogic routed to its error page back to the application,
 * either with a JSON redirect or with an HTTP redirect.
 * Other requests are passed on to the filter chain.
 */
public class WeblogicRedirectErrorFilter implements Filter
{

   @Override
   public void init(FilterConfig filterConfig) throws ServletException
   {
      // do nothing
   }

   @Override
   public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException
   {
      // if response code is an error message (weblogic specific),
      // then redirect to the RWT application.
      String errorPage = (String) request.getAttribute("weblogic.servlet.errorPage");
      // Built before the check; it is only used when errorPage has text.
      String redirectPage = ((HttpServletRequest) request).getContextPath() + errorPage;
      if (StringUtils.hasText(errorPage))
      {
         // if the request has a json header, then we answer with a JSON redirect,
         // if not, we need to sendRedirect instead of writing the body.
         String contentType = ((HttpServletRequest) request).getHeader("Content-Type");
         // JSON requests come from the RWT client, which expects a protocol message carrying a
         // redirect header instead of an HTTP 302.
         if (contentType != null && contentType.trim().startsWith("application/json"))
         {
            // the operation causing this error was on a JSON request.
            // manually redirect
            ((HttpServletResponse) response).setHeader("Content-Type", "application/json;charset=UTF-8");
            // redirectPage is written without JSON escaping, so a quote in the path would break
            // the message.
            response.getWriter().print("{ \"head\": { \"redirect\": \"");
            response.getWriter().print(redirectPage);
            response.getWriter().println("\" },\"operations\": [] }");
            response.getWriter().flush();
         }
         else
         {
            ((HttpServletResponse) response).sendRedirect(
                     ((HttpServletResponse) response).encodeRedirectURL(redirectPage));
         }
      }
      else
      // if not an error : let the application handle the request
      {
         // Requests with no WebLogic error page attribute go through unchanged.
         chain.doFilter(request, response);
      }
   }

   @Override
   public void destroy()
   {
      // do nothing
   }

}
