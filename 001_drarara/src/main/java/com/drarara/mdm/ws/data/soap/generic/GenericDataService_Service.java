/*
 * JAX-WS client factory for the generic data service. It resolves a packaged WSDL once, at class
 * load, and returns typed GenericDataService proxies bound to the GenericDataServicePort. The
 * other constructors let callers supply their own WSDL URL and service name.
 */
package com.drarara.mdm.ws.data.soap.generic;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "GenericDataService", 
                  wsdlLocation = "wsdl/GenericDataService.wsdl",
                  targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService") 
public class GenericDataService_Service extends Service {

    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://www.drarara.com/xml/ws/1.0/data/GenericDataService", "GenericDataService");
    public final static QName GenericDataServicePort = new QName("http://www.drarara.com/xml/ws/1.0/data/GenericDataService", "GenericDataServicePort");
    static {
        // The WSDL is looked up relative to this class's package on the classpath, so the file
        // must sit in a wsdl folder beside the class.
        URL url = GenericDataService_Service.class.getResource("wsdl/GenericDataService.wsdl");
        // A missing WSDL is only logged at INFO level. WSDL_LOCATION then stays null, and the
        // no-argument constructor passes that null on.
        if (url == null) {
            Logger.getLogger(GenericDataService_Service.class.getName())
                .log(Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "wsdl/GenericDataService.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public GenericDataService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public GenericDataService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public GenericDataService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }
    

    /**
     *
     * @return
     *     returns GenericDataService
     */
    @WebEndpoint(name = "GenericDataServicePort")
    public GenericDataService getGenericDataServicePort() {
        return super.getPort(GenericDataServicePort, GenericDataService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns GenericDataService
     */
    @WebEndpoint(name = "GenericDataServicePort")
    public GenericDataService getGenericDataServicePort(WebServiceFeature... features) {
        // The given features configure this proxy only. Supported features that are not given keep
        // their defaults.
        return super.getPort(GenericDataServicePort, GenericDataService.class, features);
    }

}
