/*
 * Sets up the RAP web application: it registers the theme stylesheet and the favicon, then
 * publishes one entry point at /welcome that uses both through its page properties, and sends
 * uncaught exceptions to a platform dialog.
 */
package com.drarara.ui.platform.data.home;

import com.drarara.ui.platform.commons.dialog.PlatformExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.rap.rwt.application.Application;
import org.eclipse.rap.rwt.application.Application.OperationMode;
import org.eclipse.rap.rwt.application.ApplicationConfiguration;
import org.eclipse.rap.rwt.application.ExceptionHandler;
import org.eclipse.rap.rwt.client.WebClient;
import org.eclipse.rap.rwt.service.ResourceLoader;

public class WelcomePageConfiguration implements ApplicationConfiguration {
	
	@Override

  public void configure(final Application application) {

    // The same ID names the stylesheet's theme and the entry point's THEME_ID property, so both
    // must stay in step.
    final String themID = "com.drarara.mdm.data.theme";
    application.addStyleSheet(themID, "theme/drarara.css");
    application.addResource("html/favicon.ico", new ResourceLoader() {
    	  public InputStream getResourceAsStream(String resourceName) throws IOException {
    	    // Ignores the requested name and always serves the favicon through the class loader of
    	    // this anonymous class.
    	    return getClass().getClassLoader().getResourceAsStream("html/favicon.ico");
    	  }
    	});


    Map<String, String> properties = new HashMap<String, String>();

    properties.put(WebClient.PAGE_TITLE, "Convergence For MDM");
    // Static HTML shown in the page body until the client has loaded; the box is centered by
    // offsetting it by half of its 150px width.
    properties.put(WebClient.BODY_HTML, "<div id=\"splash\" style=\"position: absolute; margin-left: -75px; margin-top: -50px; left: 50%; "
        + "top: 50%; width: 150px; border: 1px solid #c0c0c0; background-color: #fafafa; text-align: center;\">"
        + "<div style=\"margin: 5px 15px 10px; color: #656565; font: 12px Verdana, 'Lucida Sans', sans-serif\">"
        + "  loading ..." + "</div></div>");
    // Must match the path registered with addResource above.
    properties.put(WebClient.FAVICON, "html/favicon.ico");
    properties.put(WebClient.THEME_ID, themID);

    application.setOperationMode(OperationMode.SWT_COMPATIBILITY);
    application.addEntryPoint("/welcome", WelcomeEntryPoint.class, properties);

    application.setExceptionHandler( new  ExceptionHandler() {
      @Override
      public void handleException( Throwable throwable ) {
        PlatformExceptionHandler.openDialog(throwable);
      }
    }); 
  }
  public void activate()
  {
  }
}
