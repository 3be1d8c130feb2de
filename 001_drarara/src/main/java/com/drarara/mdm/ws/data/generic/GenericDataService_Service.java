/*
 * Creates JAX-WS proxies for the GenericDataService port. The no-argument constructor uses a WSDL
 * location resolved once when the class loads. The other constructors take an explicit WSDL URL
 * and, optionally, another service QName. Each getGenericDataServicePort call asks the Service for
 * a proxy bound to the port QName, with or without WebServiceFeatures.
 */
package com.drarara.mdm.ws.data.generic;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "GenericDataService", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", wsdlLocation = "wsdl/GenericDataService.wsdl")
public class GenericDataService_Service
    extends Service
{

    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://www.drarara.com/xml/ws/1.0/data/GenericDataService", "GenericDataService");
    public final static QName GenericDataServicePort = new QName("http://www.drarara.com/xml/ws/1.0/data/GenericDataService", "GenericDataServicePort");
    static {
        // The path has no leading slash, so the resource is looked up relative to this class's
        // package.
        URL url = GenericDataService_Service.class.getResource("wsdl/GenericDataService.wsdl");
        // A missing resource is only logged at INFO level. WSDL_LOCATION then stays null instead
        // of failing class initialization.
        if (url == null) {
            Logger.getLogger(GenericDataService_Service.class.getName()).log(
                Level.INFO, 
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
        // The port QName must match the port name declared in the WSDL for the proxy to be
        // created.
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
        return super.getPort(GenericDataServicePort, GenericDataService.class, features);
    }

}
