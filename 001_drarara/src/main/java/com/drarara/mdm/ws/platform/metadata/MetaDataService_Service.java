/*
 * Builds JAX-WS client proxies for the metadata service. A static block resolves a fixed default
 * WSDL URL once, when the class loads. The no-argument constructor uses that default, while the
 * other constructors take a WSDL location from the caller. Callers then get a typed
 * MetaDataService proxy from a port getter, optionally passing WebServiceFeatures.
 */
package com.drarara.mdm.ws.platform.metadata;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "MetaDataService", 
                  wsdlLocation = "http://127.0.0.1:10080/ws/1.0/platform/MetaDataService?wsdl",
                  targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/MetaDataService") 
public class MetaDataService_Service extends Service {

    /**
     * Null when the default URL cannot be parsed, in which case the no-argument constructor passes
     * null as the WSDL location.
     */
    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://www.drarara.com/xml/ws/1.0/platform/MetaDataService", "MetaDataService");
    /**
     * Port name that getPort uses to select the endpoint from the WSDL.
     */
    public final static QName MetaDataServicePort = new QName("http://www.drarara.com/xml/ws/1.0/platform/MetaDataService", "MetaDataServicePort");
    static {
        // Starts as null so the final field is assigned exactly once, even on the path where URL
        // parsing fails.
        URL url = null;
        try {
            url = new URL("http://127.0.0.1:10080/ws/1.0/platform/MetaDataService?wsdl");
        } catch (MalformedURLException e) {
            // A malformed URL is only logged at INFO level and not rethrown, so class loading
            // still succeeds.
            java.util.logging.Logger.getLogger(MetaDataService_Service.class.getName())
                .log(java.util.logging.Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "http://127.0.0.1:10080/ws/1.0/platform/MetaDataService?wsdl");
        }
        WSDL_LOCATION = url;
    }

    public MetaDataService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public MetaDataService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public MetaDataService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     *
     * @return
     *     returns MetaDataService
     */
    @WebEndpoint(name = "MetaDataServicePort")
    public MetaDataService getMetaDataServicePort() {
        // Looks up the port by its QName in the loaded service description and returns a proxy
        // that implements MetaDataService.
        return super.getPort(MetaDataServicePort, MetaDataService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns MetaDataService
     */
    @WebEndpoint(name = "MetaDataServicePort")
    public MetaDataService getMetaDataServicePort(WebServiceFeature... features) {
        return super.getPort(MetaDataServicePort, MetaDataService.class, features);
    }

}
