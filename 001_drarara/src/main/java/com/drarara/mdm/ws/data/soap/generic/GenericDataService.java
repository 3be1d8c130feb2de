/*
 * Declares the SOAP contract of the generic data service as a JAX-WS endpoint interface, used by
 * the proxies that GenericDataService_Service hands out. Each operation takes one document-style
 * message part named parameters. The request and response element names and the action URI for
 * each operation are fixed in annotations, so they must match the WSDL. Row and count queries
 * share the DataQuery type, and only the request element name tells them apart.
 */
package com.drarara.mdm.ws.data.soap.generic;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * ObjectFactory is listed so that JAXB also knows the element types it creates. BARE style sends
 * each parameter object as the whole message body rather than wrapping it in an operation element.
 */
@WebService(targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", name = "GenericDataService")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface GenericDataService {

    @WebResult(name = "PersistRowResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService/persistRow")
    public PersistRowResponse persistRow(
        @WebParam(partName = "parameters", name = "PersistRow", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService")
        PersistRow parameters
    );

    // Returns a bare long instead of a wrapper object, so the CountQueryResponse element holds the
    // count directly.
    @WebResult(name = "CountQueryResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService/queryCount")
    public long queryCount(
        @WebParam(partName = "parameters", name = "CountQuery", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService")
        DataQuery parameters
    );

    // The answer is the empty CheckoutRowsResponse, so callers learn only whether the call
    // completed or failed.
    @WebResult(name = "CheckoutRowsResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService/checkoutRows")
    public CheckoutRowsResponse checkoutRows(
        @WebParam(partName = "parameters", name = "CheckoutRows", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService")
        CheckoutRows parameters
    );

    @WebResult(name = "RowQueryResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService/queryRows")
    public RowQueryResponse queryRows(
        @WebParam(partName = "parameters", name = "RowQuery", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService")
        DataQuery parameters
    );

    @WebResult(name = "RemoveRowFromTxResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService/removeRowFromTx")
    public RemoveRowFromTxResponse removeRowFromTx(
        @WebParam(partName = "parameters", name = "RemoveRowFromTx", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService")
        RemoveRowFromTx parameters
    );
}
