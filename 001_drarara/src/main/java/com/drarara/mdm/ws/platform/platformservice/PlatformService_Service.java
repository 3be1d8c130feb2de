/*
 * JAX-WS Service subclass that yields PlatformService proxies. A static block builds the default
 * WSDL address once, the constructors hand a WSDL URL and service name to Service, and
 * getPlatformServicePort then returns a proxy for the PlatformServicePort port.
 */
package com.drarara.mdm.ws.platform.platformservice;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * The default WSDL location is on the loopback address, so the no-argument constructor reaches
 * only a service on the same host.
 */
@WebServiceClient(name = "PlatformService", wsdlLocation = "http://127.0.0.1:10080/ws/1.0/platform/PlatformService?wsdl", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService")
public class PlatformService_Service
    extends Service
{

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "PlatformService");
    /**
     * Must equal the port name in the WSDL, or getPort cannot find the port.
     */
    public final static QName PlatformServicePort = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "PlatformServicePort");

    static {
        URL url = null;
        try {
            url = new URL("http://127.0.0.1:10080/ws/1.0/platform/PlatformService?wsdl");
        } catch (MalformedURLException e) {
            // On a malformed URL the error is logged at INFO and WSDL_LOCATION stays null, so the
            // no-argument constructor then passes null to Service.
            Logger.getLogger(PlatformService_Service.class.getName())
                .log(Level.INFO, "Can not initialize the default wsdl from {0}", "http://127.0.0.1:10080/ws/1.0/platform/PlatformService?wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Use this constructor to reach a server other than the default one while keeping the standard
     * service name.
     */
    public PlatformService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public PlatformService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public PlatformService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * 
     * @return
     *     returns PlatformService
     */
    @WebEndpoint(name = "PlatformServicePort")
    public PlatformService getPlatformServicePort() {
        // The returned proxy turns each PlatformService call into a SOAP request to the endpoint
        // in the WSDL.
        return super.getPort(PlatformServicePort, PlatformService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns PlatformService
     */
    @WebEndpoint(name = "PlatformServicePort")
    public PlatformService getPlatformServicePort(WebServiceFeature... features) {
        // Same as the no-argument version, but applies the given features to the proxy.
        return super.getPort(PlatformServicePort, PlatformService.class, features);
    }

}
