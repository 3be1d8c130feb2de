/*
 * Builds JAX-WS client proxies for IntegrationLoadService. A static block resolves the bundled
 * WSDL once into WSDL_LOCATION. The constructors hand a WSDL URL and a service QName to Service,
 * and getIntegrationLoadServicePort asks Service for a proxy bound to the port QName.
 */
package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * This service manages rows for the integration use case.
 * 
 */
@WebServiceClient(name = "IntegrationLoadService", 
                  wsdlLocation = "wsdl/IntegrationLoadService.wsdl",
                  targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService") 
public class IntegrationLoadService_Service extends Service {

    public final static URL WSDL_LOCATION;

	/**
	 * Must match the service name declared in the WSDL the instance is built from.
	 */
	public final static QName SERVICE = new QName("http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", "IntegrationLoadService");
    public final static QName IntegrationLoadServicePort = new QName("http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", "IntegrationLoadServicePort");
    static {
        // A relative path resolves against this class's package directory on the classpath.
        URL url = IntegrationLoadService_Service.class.getResource("wsdl/IntegrationLoadService.wsdl");
        if (url == null) {
            // Fallback: ClassLoader paths start at the classpath root instead.
            url = IntegrationLoadService_Service.class.getClassLoader().getResource("wsdl/IntegrationLoadService.wsdl");
        } 
        // A missing WSDL is only logged, so class loading still succeeds with WSDL_LOCATION left
        // null.
        if (url == null) {
            Logger.getLogger(IntegrationLoadService_Service.class.getName())
                .log(Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "wsdl/IntegrationLoadService.wsdl");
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
     * Depends on the static lookup having found the WSDL file.
     */
    public IntegrationLoadService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }
    


    /**
     *
     * @return
     *     returns IntegrationLoadService
     */
    @WebEndpoint(name = "IntegrationLoadServicePort")
    public IntegrationLoadService getIntegrationLoadServicePort() {
        // The port QName's local part matches the @WebEndpoint name; each call goes to Service
        // again, and nothing is cached here.
        return super.getPort(IntegrationLoadServicePort, IntegrationLoadService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns IntegrationLoadService
     */
    @WebEndpoint(name = "IntegrationLoadServicePort")
    public IntegrationLoadService getIntegrationLoadServicePort(WebServiceFeature... features) {
        return super.getPort(IntegrationLoadServicePort, IntegrationLoadService.class, features);
    }

}
