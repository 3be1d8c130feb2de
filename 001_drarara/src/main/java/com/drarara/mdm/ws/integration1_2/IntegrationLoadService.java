/*
 * Defines the JAX-WS contract for the load web service, where clients place rows into numbered
 * loads, then submit, cancel, count or query them. getNewLoadId returns a long, and submitLoad,
 * cancelLoad and persistRowsInLoad each take a long loadId, so that value is the handle that ties
 * the separate calls together. loadAndSubmitRows takes the same branch, program and description
 * inputs as getNewLoadId, plus a job name and a payload, and returns a single long. Each operation
 * names its request and response wrapper classes. Each parameter is marked with an empty target
 * namespace, so its element is unqualified inside the wrapper. The void operations cancelLoad and
 * persistRowsInLoad still have response wrappers.
 */
package com.drarara.mdm.ws.integration1_2;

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
 * This service provides a way to load data rows to target entities.
 * 
 */
@WebService(targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", name = "IntegrationLoadService")
@XmlSeeAlso({
    // Listing both ObjectFactory registries makes the JAXB context behind this endpoint also bind
    // the common1_0 types used in the signatures (DataBranchId, DataRow, LoadDataQuery) and the
    // wrapper and payload classes of this package. Without them, those classes could fail to
    // marshal.
    com.drarara.mdm.ws.common1_0.ObjectFactory.class,
    ObjectFactory.class
})
public interface IntegrationLoadService {


    /**
     * Loads the rows of the payload and submits the load.
     * 
     * @param programName
     * @param jobName
     * @param loadDescription
     * @param branchId
     * @param payload
     * @return
     *     returns long
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "loadAndSubmitRows", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.LoadAndSubmitRows")
    @ResponseWrapper(localName = "loadAndSubmitRowsResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.LoadAndSubmitRowsResponse")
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
     * Gets the rows from a Load Id based on a query.
     * 
     * @param query
     * @return
     *     returns java.util.List<com.drarara.mdm.ws.common1_0.DataRow>
     */
    @WebMethod
    @WebResult(name = "Row", targetNamespace = "")
    @RequestWrapper(localName = "queryRowsFromLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.QueryRowsFromLoad")
    @ResponseWrapper(localName = "queryRowsFromLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.QueryRowsFromLoadResponse")
    public List<DataRow> queryRowsFromLoad(
        @WebParam(name = "query", targetNamespace = "")
        LoadDataQuery query);

    /**
     * Submit a load using the provided identifier.
     * 
     * @param loadId
     * @param jobName
     * 
     * @return
     *     returns long
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "submitLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.SubmitLoad")
    @ResponseWrapper(localName = "submitLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.SubmitLoadResponse")
    public long submitLoad(
        @WebParam(name = "loadId", targetNamespace = "")
        long loadId,
        @WebParam(name = "jobName", targetNamespace = "")
        String jobName);

    /**
     * Cancel a pending load with the provided identifier
     * 
     * @param loadId
     */
    @WebMethod
    @RequestWrapper(localName = "cancelLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.CancelLoad")
    @ResponseWrapper(localName = "cancelLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.CancelLoadResponse")
    public void cancelLoad(
        @WebParam(name = "loadId", targetNamespace = "")
        long loadId);

    /**
     * Returns the count of rows from a Load Id matching a query.
     * 
     * @param query
     * @return
     *     returns long
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "queryCountFromLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.QueryCountFromLoad")
    @ResponseWrapper(localName = "queryCountFromLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.QueryCountFromLoadResponse")
    public long queryCountFromLoad(
        @WebParam(name = "query", targetNamespace = "")
        LoadDataQuery query);

    /**
     * Creates a new Load Id.
     * 
     * @param programName
     * @param loadDescription
     * @param branchId
     * 
     * @return the Load Id.
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getNewLoadId", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.GetNewLoadId")
    @ResponseWrapper(localName = "getNewLoadIdResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.GetNewLoadIdResponse")
    public long getNewLoadId(
        @WebParam(name = "branchId", targetNamespace = "")
        DataBranchId branchId,
        @WebParam(name = "programName", targetNamespace = "")
        String programName,
        @WebParam(name = "loadDescription", targetNamespace = "")
        String loadDescription);

    /**
     * Persist rows in an existing Load Id.
     * 
     * @param loadId
     * @param payload
     */
    @WebMethod
    @RequestWrapper(localName = "persistRowsInLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.PersistRowsInLoad")
    @ResponseWrapper(localName = "persistRowsInLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration1_2.PersistRowsInLoadResponse")
    public void persistRowsInLoad(
        @WebParam(name = "loadId", targetNamespace = "")
        long loadId,
        @WebParam(name = "payload", targetNamespace = "")
        LoadRows payload);

}
