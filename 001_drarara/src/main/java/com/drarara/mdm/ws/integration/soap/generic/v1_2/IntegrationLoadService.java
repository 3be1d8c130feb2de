/*
 * Declares the SOAP operations that clients use to build, submit, cancel and read back a load of
 * entity rows. getNewLoadId returns a long, while persistRowsInLoad, submitLoad and cancelLoad
 * each take a long loadId. loadAndSubmitRows takes getNewLoadId's three inputs plus jobName and
 * payload in a single request and returns a long. queryRowsFromLoad and queryCountFromLoad both
 * take a LoadDataQuery; the first returns a DataRow list with each element named Row, and the
 * second returns a long. Every operation is document-wrapped: its parameters travel inside the
 * request wrapper class named in its annotation, in the service namespace, while each part element
 * has an empty namespace.
 */
package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import com.drarara.mdm.ws.common1_0.DataBranchId;
import com.drarara.mdm.ws.common1_0.DataRow;
import com.drarara.mdm.ws.common1_0.LoadDataQuery;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * This service manages rows for the integration use case.
 * 
 *
 */
@WebService(targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", name = "IntegrationLoadService")
@XmlSeeAlso({
    // Naming both factories makes the JAXB context built for this interface load their registries.
    // That context then covers this package's wrapper and payload classes and the common-package
    // types used in the signatures, such as DataRow, DataBranchId and LoadDataQuery, together with
    // the element declarations of both factories.
    ObjectFactory.class,
    com.drarara.mdm.ws.common1_0.ObjectFactory.class
})
public interface IntegrationLoadService {


    /**
     * 
     * @param query
     * @return
     *     returns java.util.List<com.drarara.mdm.ws.common1_0.DataRow>
     */
    @WebMethod
    @WebResult(name = "Row", targetNamespace = "")
    @RequestWrapper(localName = "queryRowsFromLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.QueryRowsFromLoad")
    @ResponseWrapper(localName = "queryRowsFromLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.QueryRowsFromLoadResponse")
    public List<DataRow> queryRowsFromLoad(
        @WebParam(name = "query", targetNamespace = "")
        LoadDataQuery query);

    /**
     * 
     * @param jobName
     * @param payload
     * @param programName
     * @param loadDescription
     * @param branchId
     * @return
     *     returns long
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "loadAndSubmitRows", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.LoadAndSubmitRows")
    @ResponseWrapper(localName = "loadAndSubmitRowsResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.LoadAndSubmitRowsResponse")
    public long loadAndSubmitRows(
        @WebParam(name = "branchId", targetNamespace = "")
        DataBranchId branchId,
        @WebParam(name = "programName", targetNamespace = "")
        String programName,
        @WebParam(name = "loadDescription", targetNamespace = "")
        String loadDescription,
        @WebParam(name = "jobName", targetNamespace = "")
        String jobName,
        @WebParam(name = "payload", targetNamespace = "")
        LoadRows payload);

    /**
     * Cancel the load operation identified by the specified identifier 
     * 
     * @param loadId The identifier of the load operation to cancel.
     */
    @WebMethod
    @RequestWrapper(localName = "cancelLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.CancelLoad")
    @ResponseWrapper(localName = "cancelLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.CancelLoadResponse")
    public void cancelLoad(
        @WebParam(name = "loadId", targetNamespace = "")
        long loadId);

    /**
     * 
     * @param query
     * @return
     *     returns long
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "queryCountFromLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.QueryCountFromLoad")
    @ResponseWrapper(localName = "queryCountFromLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.QueryCountFromLoadResponse")
    public long queryCountFromLoad(
        @WebParam(name = "query", targetNamespace = "")
        LoadDataQuery query);

    /**
     * 
     * @param programName
     * @param loadDescription
     * @param branchId
     * @return
     *     returns long
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getNewLoadId", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.GetNewLoadId")
    @ResponseWrapper(localName = "getNewLoadIdResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.GetNewLoadIdResponse")
    public long getNewLoadId(
        @WebParam(name = "branchId", targetNamespace = "")
        DataBranchId branchId,
        @WebParam(name = "programName", targetNamespace = "")
        String programName,
        @WebParam(name = "loadDescription", targetNamespace = "")
        String loadDescription);

    /**
     * 
     * @param payload
     * @param loadId
     */
    @WebMethod
    @RequestWrapper(localName = "persistRowsInLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.PersistRowsInLoad")
    @ResponseWrapper(localName = "persistRowsInLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.PersistRowsInLoadResponse")
    public void persistRowsInLoad(
        @WebParam(name = "loadId", targetNamespace = "")
        long loadId,
        @WebParam(name = "payload", targetNamespace = "")
        LoadRows payload);

    /**
     * 
     * @param jobName
     * @param loadId
     * @return
     *     returns long
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "submitLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.SubmitLoad")
    @ResponseWrapper(localName = "submitLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_2.SubmitLoadResponse")
    public long submitLoad(
        @WebParam(name = "loadId", targetNamespace = "")
        long loadId,
        @WebParam(name = "jobName", targetNamespace = "")
        String jobName);

}
