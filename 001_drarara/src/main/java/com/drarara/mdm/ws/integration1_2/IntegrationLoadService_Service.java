/*
 * Builds JAX-WS client proxies for IntegrationLoadService. A static block finds the bundled WSDL
 * once. The constructors pass either that location or one the caller supplies to Service, and the
 * port getters then return typed proxies bound to the IntegrationLoadServicePort QName.
 */
package com.drarara.mdm.ws.integration1_2;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the service that loads data rows to target entities.
 * 
 */
@WebServiceClient(name = "IntegrationLoadService", 
                  wsdlLocation = "wsdl/IntegrationLoadService.wsdl",
                  targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService") 
public class IntegrationLoadService_Service extends Service
{

    /**
     * Stays null when the WSDL resource is not found by either lookup in the static block.
     */
    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", "IntegrationLoadService");
    public final static QName IntegrationLoadServicePort = new QName("http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", "IntegrationLoadServicePort");
    static {
        // A relative name given to Class.getResource resolves inside this class's package
        // directory.
        URL url = IntegrationLoadService_Service.class.getResource("wsdl/IntegrationLoadService.wsdl");
        if (url == null) {
            // Falls back to the class loader, which resolves the same name from the classpath root
            // instead.
            url = IntegrationLoadService_Service.class.getClassLoader().getResource("wsdl/IntegrationLoadService.wsdl");
        }
        // A missing WSDL is only logged at INFO level, and class loading still goes on with a null
        // location.
        if (url == null) {
            Logger.getLogger(IntegrationLoadService_Service.class.getName())
                    .log(Level.INFO, "Can not initialize the default wsdl from {0}", "wsdl/IntegrationLoadService.wsdl");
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
     * Uses the WSDL found at class load, which may be null if the lookup failed.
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
        // The QName picks the port entry in the WSDL, and the interface class gives the proxy its
        // type.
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
        // Passes the caller's features to the proxy; any supported feature left out keeps its
        // default value.
        return super.getPort(IntegrationLoadServicePort, IntegrationLoadService.class, features);
    }

}
