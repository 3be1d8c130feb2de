package com.drarara.mdm.ws.admin;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The targetNamespace here must match the one in the WSDL and in package-info, or request elements
 * will not bind to these types.
 */
@WebService(targetNamespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", name = "AdminService")
@XmlSeeAlso({
    // Listing ObjectFactory lets JAXB learn the request and response element declarations, which
    // the BARE style maps directly to the parameters below.
    ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface AdminService {


    /**
     * Closes a data edition and creates a new one.
     *
     * @param parameters
     * @return
     *     returns com.drarara.mdm.ws.admin.CloseAndCreateDEResponseType
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/admin/AdminService/closeAndCreateNewDataEdition")
    @WebResult(name = "closeAndCreateNewDataEditionResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", partName = "parameters")
    public CloseAndCreateDEResponseType closeAndCreateNewDataEdition(
        @WebParam(name = "closeAndCreateNewDataEdition", targetNamespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", partName = "parameters")
        CloseAndCreateDEType parameters);

    /**
     * Purges a data branch.
     *
     * @param parameters
     * @return
     *     returns com.drarara.mdm.ws.admin.PurgeResponseType
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/admin/AdminService/purgeDataBranch")
    @WebResult(name = "purgeDataBranchResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", partName = "parameters")
    public PurgeResponseType purgeDataBranch(
        @WebParam(name = "purgeDataBranch", targetNamespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", partName = "parameters")
        PurgeDataBranchType parameters);

    /**
     * Purges job logs according to the filter specified in the request.
     *
     * <p>For example, the following request selects the job logs of the job <strong>MergeAuto</strong>.
     *
     *  <pre><code>
     * &lt;ws:purgeJobLogByFilter&gt;
     *    &lt;ws:jobName&gt;MergeAuto&lt;/ws:jobName&gt;
     * &lt;/ws:purgeJobLogByFilter&gt;
     * </code></pre>
     *
     * @param parameters
     * @return
     *     returns com.drarara.mdm.ws.admin.PurgeResponseType
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/admin/AdminService/purgeJobLogByFilter")
    @WebResult(name = "purgeJobLogByFilterResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", partName = "parameters")
    public PurgeResponseType purgeJobLogByFilter(
        @WebParam(name = "purgeJobLogByFilter", targetNamespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", partName = "parameters")
        JobLogFilterType parameters);

    /**
     * Purges a list of job logs by identifier.
     *
     * @param parameters
     * @return
     *     returns com.drarara.mdm.ws.admin.PurgeResponseType
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/admin/AdminService/purgeJobLogByIds")
    @WebResult(name = "purgeJobLogByIdsResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", partName = "parameters")
    public PurgeResponseType purgeJobLogsByIds(
        @WebParam(name = "purgeJobLogByIds", targetNamespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", partName = "parameters")
        UUIDListType parameters);

}
