/*
 * JAX-WS client factory for the 1.3 IntegrationLoadService. It looks up the bundled WSDL once,
 * when the class loads. Each instance is a Service whose getIntegrationLoadServicePort methods
 * return proxies implementing the IntegrationLoadService interface. Constructors without a URL use
 * WSDL_LOCATION, which is null when the resource is not found. The other constructors let the
 * caller supply the WSDL location and, optionally, the service name and features.
 */
package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the IntegrationLoadService web service.
 */

@WebServiceClient(name = "IntegrationLoadService", 
targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", 
wsdlLocation = "wsdl/IntegrationLoadService.wsdl")
public class IntegrationLoadService_Service
    extends Service
{

    /**
     * Set only by the static block below; null if both resource lookups fail.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", "IntegrationLoadService");
    public final static QName IntegrationLoadServicePort = new QName("http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", "IntegrationLoadServicePort");
    static {
        // The relative name is first resolved against this class's package folder, then retried
        // from the classpath root through the class loader.
        URL url = IntegrationLoadService_Service.class.getResource("wsdl/IntegrationLoadService.wsdl");
        if (url == null) {
            url = IntegrationLoadService_Service.class.getClassLoader().getResource("wsdl/IntegrationLoadService.wsdl");
        } 
        if (url == null) {
            // A missing WSDL is only logged at INFO, so class loading still succeeds and the
            // problem appears later, when a Service is built with WSDL_LOCATION.
            Logger.getLogger(IntegrationLoadService_Service.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "wsdl/IntegrationLoadService.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public IntegrationLoadService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public IntegrationLoadService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Relies on the WSDL resolved in the static block and on the default SERVICE name.
     */
    public IntegrationLoadService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    public IntegrationLoadService_Service(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public IntegrationLoadService_Service(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public IntegrationLoadService_Service(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns IntegrationLoadService
     */
    @WebEndpoint(name = "IntegrationLoadServicePort")
    public IntegrationLoadService getIntegrationLoadServicePort() {
        // The port QName has to name a port declared in the WSDL. The returned proxy sends each
        // interface call as a SOAP operation.
        return super.getPort(IntegrationLoadServicePort, IntegrationLoadService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns IntegrationLoadService
     */
    @WebEndpoint(name = "IntegrationLoadServicePort")
    public IntegrationLoadService getIntegrationLoadServicePort(WebServiceFeature... features) {
        // The given features configure only this proxy instance.
        return super.getPort(IntegrationLoadServicePort, IntegrationLoadService.class, features);
    }

}
