/*
 * Declares the remote calls of a SOAP load service as a JAX-WS endpoint interface, so that a
 * generated proxy or an implementation can turn each Java call into XML and back. Most operations
 * are wrapped document calls: the RequestWrapper and ResponseWrapper classes gather the parameters
 * into one root element, and each parameter becomes an unqualified child element because its
 * targetNamespace is empty. generateNewIds is the exception and sends its request bean as the
 * whole body. The operations share a long load id, which getNewLoadId returns and which
 * cancelLoad, persistRowsInLoad, submitLoad and the GenerateNewIds bean carry.
 */
package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import com.drarara.mdm.ws.common1_0.DataBranchId;
import com.drarara.mdm.ws.common1_0.DataRow;
import com.drarara.mdm.ws.common1_0.LoadDataQuery;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * XmlSeeAlso adds both ObjectFactory classes to the JAXB context built for this interface, so the
 * element factories of the common namespace and of this package are known when messages are bound,
 * not only the classes a signature names.
 */
@WebService(targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", name = "IntegrationLoadService")
@XmlSeeAlso({ com.drarara.mdm.ws.common1_0.ObjectFactory.class, ObjectFactory.class })
public interface IntegrationLoadService {

    // The CancelLoadResponse wrapper has no content, so the method returns void and signals only
    // normal completion or a fault.
    @WebMethod
    @RequestWrapper(localName = "cancelLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.CancelLoad")
    @ResponseWrapper(localName = "cancelLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.CancelLoadResponse")
    void cancelLoad(
            @WebParam(name = "loadId", targetNamespace = "") long loadId);

    // The inputs match the GetNewLoadId bean, where loadDescription has minOccurs 0 and may be
    // null; the single long result is read from an element named return.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getNewLoadId", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.GetNewLoadId")
    @ResponseWrapper(localName = "getNewLoadIdResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.GetNewLoadIdResponse")
    long getNewLoadId(
            @WebParam(name = "branchId", targetNamespace = "") DataBranchId branchId,
            @WebParam(name = "programName", targetNamespace = "") String programName,
            @WebParam(name = "loadDescription", targetNamespace = "") String loadDescription);

    // BARE style builds no wrapper from the arguments: the GenerateNewIds object is marshalled as
    // the generateNewIds element, and the reply is unmarshalled straight into
    // GenerateNewIdsResponse. Callers set loadId and entityName and optionally size and idInputs,
    // then read the IdValue entries from getNewId(), which gives an empty list rather than null
    // when the reply holds none.
    @WebMethod
    @WebResult(name = "generateNewIdsResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", partName = "parameters")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE, style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL)
    GenerateNewIdsResponse generateNewIds(
            @WebParam(name = "generateNewIds", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", partName = "parameters") GenerateNewIds parameters);

    // Combines the inputs of getNewLoadId, the jobName of submitLoad and the payload and options
    // of persistRowsInLoad into one request. Its two results come back through OUT-mode Holder
    // parameters instead of a return value: the caller passes Holder objects and afterwards reads
    // batchId.value and rows.value, which the runtime sets from the response wrapper.
    @WebMethod
    @RequestWrapper(localName = "loadAndSubmitRows", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.LoadAndSubmitRows")
    @ResponseWrapper(localName = "loadAndSubmitRowsResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.LoadAndSubmitRowsResponse")
    void loadAndSubmitRows(
            @WebParam(name = "branchId", targetNamespace = "") DataBranchId branchId,
            @WebParam(name = "programName", targetNamespace = "") String programName,
            @WebParam(name = "loadDescription", targetNamespace = "") String loadDescription,
            @WebParam(name = "jobName", targetNamespace = "") String jobName,
            @WebParam(name = "payload", targetNamespace = "") LoadRows payload,
            @WebParam(name = "persistOptions", targetNamespace = "") PersistOptions persistOptions,
            @WebParam(name = "batchId", targetNamespace = "", mode = WebParam.Mode.OUT) Holder<Long> batchId,
            @WebParam(name = "rows", targetNamespace = "", mode = WebParam.Mode.OUT) Holder<PersistResult> rows);

    // Sends rows and persist options for an existing loadId and returns the PersistResult found in
    // the rows element of the response wrapper.
    @WebMethod
    @WebResult(name = "rows", targetNamespace = "")
    @RequestWrapper(localName = "persistRowsInLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.PersistRowsInLoad")
    @ResponseWrapper(localName = "persistRowsInLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.PersistRowsInLoadResponse")
    PersistResult persistRowsInLoad(
            @WebParam(name = "loadId", targetNamespace = "") long loadId,
            @WebParam(name = "payload", targetNamespace = "") LoadRows payload,
            @WebParam(name = "persistOptions", targetNamespace = "") PersistOptions persistOptions);

    // Every filter is object-typed, unlike the primitive loadId of the other operations, so each
    // one, including loadId and batchId as Long, can be passed as null.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "queryLoadInformation", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.QueryLoadInformation")
    @ResponseWrapper(localName = "queryLoadInformationResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.QueryLoadInformationResponse")
    List<LoadInformation> queryLoadInformation(
            @WebParam(name = "dataLocationName", targetNamespace = "") String dataLocationName,
            @WebParam(name = "loadId", targetNamespace = "") Long loadId,
            @WebParam(name = "batchId", targetNamespace = "") Long batchId,
            @WebParam(name = "loadStatus", targetNamespace = "") LoadStatus loadStatus,
            @WebParam(name = "loadType", targetNamespace = "") LoadType loadType,
            @WebParam(name = "jobNamePattern", targetNamespace = "") String jobNamePattern,
            @WebParam(name = "programNamePattern", targetNamespace = "") String programNamePattern,
            @WebParam(name = "loadCreator", targetNamespace = "") String loadCreator,
            @WebParam(name = "batchSubmitter", targetNamespace = "") String batchSubmitter,
            @WebParam(name = "loadDescriptionPattern", targetNamespace = "") String loadDescriptionPattern);

    // Takes the same LoadDataQuery type as queryRowsFromLoad, so one query object can be used both
    // for the count and for the rows.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "queryCountFromLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.QueryCountFromLoad")
    @ResponseWrapper(localName = "queryCountFromLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.QueryCountFromLoadResponse")
    long queryCountFromLoad(
            @WebParam(name = "query", targetNamespace = "") LoadDataQuery query);

    // Each returned DataRow is read from a repeated Row element of the response wrapper.
    @WebMethod
    @WebResult(name = "Row", targetNamespace = "")
    @RequestWrapper(localName = "queryRowsFromLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.QueryRowsFromLoad")
    @ResponseWrapper(localName = "queryRowsFromLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.QueryRowsFromLoadResponse")
    List<DataRow> queryRowsFromLoad(
            @WebParam(name = "query", targetNamespace = "") LoadDataQuery query);

    // Sends a loadId and a jobName and returns the long read from the return element.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "submitLoad", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.SubmitLoad")
    @ResponseWrapper(localName = "submitLoadResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService", className = "com.drarara.mdm.ws.integration.soap.generic.v1_4.SubmitLoadResponse")
    long submitLoad(
            @WebParam(name = "loadId", targetNamespace = "") long loadId,
            @WebParam(name = "jobName", targetNamespace = "") String jobName);

}
