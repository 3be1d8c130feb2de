package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import com.drarara.mdm.ws.common1_0.DataBranchId;
import com.drarara.mdm.ws.common1_0.DataRow;
import com.drarara.mdm.ws.common1_0.LoadDataQuery;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * This web service defines an API to load data.
 */
@WebService(targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", name = "IntegrationLoadService")
@XmlSeeAlso({ com.drarara.mdm.ws.common1_0.ObjectFactory.class, ObjectFactory.class })
public interface IntegrationLoadService {


    /**
     * Creates a new load, persists the given rows in it and submits it.
     * @param branchId
     * @param loadDescription
     * @param generateIds
     * @param programName
     * @param jobName
     * @param payload
     *            The array of entities and rows to persist.
     * @param batchId
     *            The id of the batch that persisted the rows.
     * @param rows
     * 
     */
    @WebMethod(operationName = "loadAndSubmitRows")
    @RequestWrapper(localName = "loadAndSubmitRows", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.LoadAndSubmitRows")
    @ResponseWrapper(localName = "loadAndSubmitRowsResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.LoadAndSubmitRowsResponse")
    public void loadAndSubmitRows(
            @WebParam(name = "branchId", targetNamespace = "") DataBranchId branchId,
            @WebParam(name = "programName", targetNamespace = "") String programName,
            @WebParam(name = "loadDescription", targetNamespace = "") String loadDescription,
            @WebParam(name = "jobName", targetNamespace = "") String jobName,
            @WebParam(name = "payload", targetNamespace = "") LoadRows payload,
            @WebParam(name = "generateIds", targetNamespace = "") boolean generateIds,
            @WebParam(name = "batchId", targetNamespace = "", mode = WebParam.Mode.OUT) Holder<Long> batchId,
            @WebParam(name = "rows", targetNamespace = "", mode = WebParam.Mode.OUT) Holder<PersistResult> rows);
    
    
    
    /**
     * Create a new load and return its ID. A program name and a description of this load can also be provided.
     * @param branchId
     * @param programName
     *            The program name of this load.
     * @param loadDescription
     *            The description of this load.
     * @return The Load ID to use for the persist and submit services.
     */
    @WebMethod(operationName = "getNewLoadId")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getNewLoadId", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.GetNewLoadId")
    @ResponseWrapper(localName = "getNewLoadIdResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.GetNewLoadIdResponse")
    public long getNewLoadId(
            @WebParam(name = "branchId", targetNamespace = "") DataBranchId branchId,
            @WebParam(name = "programName", targetNamespace = "") String programName,
            @WebParam(name = "loadDescription", targetNamespace = "") String loadDescription);
    
    
    /**
     * Cancel a load that was created using getNewLoadId using its loadId.
     * @param loadId
     *            The ID of the load to cancel.
     */
    @WebMethod(operationName = "cancelLoad")
    @RequestWrapper(localName = "cancelLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.CancelLoad")
    @ResponseWrapper(localName = "cancelLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.CancelLoadResponse")
    public void cancelLoad(
            @WebParam(name = "loadId", targetNamespace = "") long loadId);
    
    
    
    /**
     * This service allows querying data rows loaded into a load.
     * @param query
     *            The query to run against the load.
     * @return The result of the query.
     */
    @WebMethod(operationName = "queryRowsFromLoad")
    @WebResult(name = "Row", targetNamespace = "")
    @RequestWrapper(localName = "queryRowsFromLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.QueryRowsFromLoad")
    @ResponseWrapper(localName = "queryRowsFromLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.QueryRowsFromLoadResponse")
    public List<DataRow> queryRowsFromLoad(
            @WebParam(name = "query", targetNamespace = "") LoadDataQuery query);
    
    
    
    /**
     * Submit a load. The load must have been created using the getNewLoadId.
     * @param loadId
     *            The ID of the load to submit.
     * @param jobName
     *            The name of the job to run.
     * @return The submission batch ID.
     */
    @WebMethod(operationName = "submitLoad")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "submitLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.SubmitLoad")
    @ResponseWrapper(localName = "submitLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.SubmitLoadResponse")
    public long submitLoad(
            @WebParam(name = "loadId", targetNamespace = "") long loadId,
            @WebParam(name = "jobName", targetNamespace = "") String jobName);
    
    
    
    /**
     * This service allows generating internal ids for records within a given load.
     * @param loadId
     *            The ID of the load that will contain the ID.
     * @param entityName
     *            The entity of the new id.
     * @param size
     *            The number of ids to create.
     * @return The list of new ids.
     */
    @WebMethod(operationName = "generateNewIds")
    @WebResult(name = "newId", targetNamespace = "")
    @RequestWrapper(localName = "generateNewIds", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.GenerateNewIds")
    @ResponseWrapper(localName = "generateNewIdsResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.GenerateNewIdsResponse")
    public List<IdValue> generateNewIds(
            @WebParam(name = "loadId", targetNamespace = "") long loadId,
            @WebParam(name = "entityName", targetNamespace = "") String entityName,
            @WebParam(name = "size", targetNamespace = "") int size);
    
    
    /**
     * This service allows running count on data rows loaded into a load.
     * @param query
     *            The query to run against the load.
     * @return The row count resulting of the query execution.
     */
    @WebMethod(operationName = "queryCountFromLoad")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "queryCountFromLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.QueryCountFromLoad")
    @ResponseWrapper(localName = "queryCountFromLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.QueryCountFromLoadResponse")
    public long queryCountFromLoad(
            @WebParam(name = "query", targetNamespace = "") LoadDataQuery query);
    
    
    
    /**
     * This service appends rows to a load previously created using getNewLoadId.
     * @param loadId
     *            The ID of the load to append rows to.
     * @param payload
     *            The array of entities and rows to persist.
     * @param generateIds
     *            true if ids should be generated for these rows.
     * @return The results of the persist service.
     */
    @WebMethod(operationName = "persistRowsInLoad")
    @WebResult(name = "rows", targetNamespace = "")
    @RequestWrapper(localName = "persistRowsInLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.PersistRowsInLoad")
    @ResponseWrapper(localName = "persistRowsInLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_3.PersistRowsInLoadResponse")
    public PersistResult persistRowsInLoad(
            @WebParam(name = "loadId", targetNamespace = "") long loadId,
            @WebParam(name = "payload", targetNamespace = "") LoadRows payload,
            @WebParam(name = "generateIds", targetNamespace = "") boolean generateIds);

}
