/*
 * Builds JAX-WS client proxies for the load service. A static block looks up the WSDL once, when
 * the class loads, and keeps it in WSDL_LOCATION. The constructors without a URL pass that value
 * and the SERVICE name to javax.xml.ws.Service, while the others take the caller's URL or service
 * name. getIntegrationLoadServicePort then turns the port name into a proxy that implements
 * IntegrationLoadService.
 */
package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "IntegrationLoadService", wsdlLocation = "../wsdl/IntegrationLoadService.wsdl", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService")
public class IntegrationLoadService_Service extends Service {

    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", "IntegrationLoadService");
    public final static QName IntegrationLoadServicePort = new QName("http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", "IntegrationLoadServicePort");
    static {
        // Class.getResource resolves the relative name against this class's package directory
        // first.
        URL url = IntegrationLoadService_Service.class.getResource("../wsdl/IntegrationLoadService.wsdl");
        if (url == null) {
            // The fallback asks the class loader, which treats the same name as a path from the
            // classpath root.
            url = IntegrationLoadService_Service.class.getClassLoader().getResource("../wsdl/IntegrationLoadService.wsdl");
        }
        // A missing WSDL is only logged at INFO and throws nothing; WSDL_LOCATION is then set to
        // null, and the constructors without a URL pass that null on.
        if (url == null) {
            Logger.getLogger(IntegrationLoadService_Service.class.getName())
                    .log(Level.INFO, "Can not initialize the default wsdl from {0}", "../wsdl/IntegrationLoadService.wsdl");
        }
        // A static final field must be assigned exactly once, so the result of both lookups is
        // assigned here in a single step.
        WSDL_LOCATION = url;
    }

    public IntegrationLoadService_Service(final URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public IntegrationLoadService_Service(final URL wsdlLocation, final QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses the WSDL found by the static block and the fixed SERVICE name.
     */
    public IntegrationLoadService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    public IntegrationLoadService_Service(final WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public IntegrationLoadService_Service(final URL wsdlLocation, final WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public IntegrationLoadService_Service(final URL wsdlLocation, final QName serviceName, final WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     *
     * @return returns IntegrationLoadService
     */
    @WebEndpoint(name = "IntegrationLoadServicePort")
    public IntegrationLoadService getIntegrationLoadServicePort() {
        // The port QName selects which WSDL port the returned proxy binds to.
        return super.getPort(IntegrationLoadServicePort, IntegrationLoadService.class);
    }

    /**
     *
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return returns IntegrationLoadService
     */
    @WebEndpoint(name = "IntegrationLoadServicePort")
    public IntegrationLoadService getIntegrationLoadServicePort(final WebServiceFeature... features) {
        // Binds to the same port as the variant without features, with the given features applied
        // to this proxy only.
        return super.getPort(IntegrationLoadServicePort, IntegrationLoadService.class, features);
    }

}
