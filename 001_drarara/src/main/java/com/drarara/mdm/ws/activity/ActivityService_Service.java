/*
 * Acts as a JAX-WS client factory for ActivityService. It resolves a default WSDL once, at class
 * load, and hands out proxies bound to the ActivityServicePort. Constructors without a URL use
 * that default, while the others take a WSDL location, service name or features from the caller.
 */
package com.drarara.mdm.ws.activity;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ActivityService", wsdlLocation = "wsdl/ActivityService.wsdl", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService")
public class ActivityService_Service extends Service {

    public final static URL WSDL_LOCATION;

    /**
     * Both QNames must match the service and port names declared in the WSDL, or getPort cannot
     * find the port.
     */
    public final static QName SERVICE = new QName("http://www.drarara.com/xml/ws/1.0/activity/ActivityService", "ActivityService");
    public final static QName ActivityServicePort = new QName("http://www.drarara.com/xml/ws/1.0/activity/ActivityService", "ActivityServicePort");
    static {
        // Class.getResource resolves a relative name against this class's package first. The class
        // loader fallback then resolves the same name from the classpath root.
        URL url = ActivityService_Service.class.getResource("wsdl/ActivityService.wsdl");
        if (url == null) {
            url = ActivityService_Service.class.getClassLoader().getResource("wsdl/ActivityService.wsdl");
        }
        // A missing WSDL is only logged at INFO level. Class initialisation still completes,
        // leaving WSDL_LOCATION null.
        if (url == null) {
            Logger.getLogger(ActivityService_Service.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}",
                    "wsdl/ActivityService.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public ActivityService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ActivityService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ActivityService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    public ActivityService_Service(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public ActivityService_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public ActivityService_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * @return returns ActivityService
     */
    @WebEndpoint(name = "ActivityServicePort")
    public ActivityService getActivityServicePort() {
        // Service.getPort returns a proxy typed to ActivityService for the port QName above. The
        // features overload below configures that proxy with the given features.
        return super.getPort(ActivityServicePort, ActivityService.class);
    }

    /**
     * @param features A list of {@link WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their
     *                 default values.
     * @return returns ActivityService
     */
    @WebEndpoint(name = "ActivityServicePort")
    public ActivityService getActivityServicePort(WebServiceFeature... features) {
        return super.getPort(ActivityServicePort, ActivityService.class, features);
    }

}
