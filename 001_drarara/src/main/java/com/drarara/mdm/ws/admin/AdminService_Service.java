/*
 * JAX-WS client service that finds the bundled AdminService WSDL once, when the class loads, and
 * hands out typed AdminService proxies for the AdminServicePort endpoint. The no-argument
 * constructor uses that resolved location, while the other constructors let callers supply their
 * own WSDL URL or service name. Each getAdminServicePort call asks the Service base class for a
 * proxy bound to the port QName.
 */
package com.drarara.mdm.ws.admin;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "AdminService", targetNamespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", wsdlLocation = "wsdl/AdminService.wsdl")
public class AdminService_Service
    extends Service
{

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://www.drarara.com/xml/ws/1.0/admin/AdminService", "AdminService");
    public final static QName AdminServicePort = new QName("http://www.drarara.com/xml/ws/1.0/admin/AdminService", "AdminServicePort");

    static {
        // The path has no leading slash, so it is resolved relative to this class's package.
        URL url = AdminService_Service.class.getResource("wsdl/AdminService.wsdl");
        if (url == null) {
            Logger.getLogger(AdminService_Service.class.getName())
                .log(Level.INFO, "Can not initialize the default wsdl from {0}", "wsdl/AdminService.wsdl");
        }
        // Stays null when the resource is missing, and the no-argument constructor then passes
        // that null to Service.
        WSDL_LOCATION = url;
    }

    public AdminService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public AdminService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public AdminService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     *
     * @return
     *     returns AdminService
     */
    @WebEndpoint(name = "AdminServicePort")
    public AdminService getAdminServicePort() {
        return super.getPort(AdminServicePort, AdminService.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns AdminService
     */
    @WebEndpoint(name = "AdminServicePort")
    public AdminService getAdminServicePort(WebServiceFeature... features) {
        return super.getPort(AdminServicePort, AdminService.class, features);
    }

}
