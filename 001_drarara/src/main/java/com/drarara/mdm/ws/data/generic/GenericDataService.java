/*
 * Declares the contract of a SOAP data service with five operations, each taking and returning a
 * JAXB class of this package. The operations persist a row, count rows for a DataQuery, fetch rows
 * for a DataQuery, check out rows into a target, and remove a row. With the BARE parameter style
 * each operation exchanges exactly one message part, named parameters. The request object is the
 * whole body element and the return value is the whole response element. queryCount and queryRows
 * both accept a DataQuery and differ only by their element names, CountQuery and RowQuery;
 * queryCount answers with a plain long. GenericDataService_Service hands out proxies that
 * implement this interface.
 */
package com.drarara.mdm.ws.data.generic;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * This namespace must stay identical to the one in every WebParam and WebResult below and in the
 * WSDL. Otherwise request and response elements would be qualified differently from what the
 * service declares.
 */
@WebService(targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", name = "GenericDataService")
@XmlSeeAlso({
    // Adds the package's ObjectFactory to the JAXB binding context, so the element declarations it
    // holds are known alongside the parameter and return types.
    ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface GenericDataService {


    /**
     * 
     * @param parameters
     * @return
     *     returns com.drarara.mdm.ws.data.generic.PersistRowResponse
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService/persistRow")
    @WebResult(name = "PersistRowResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
    public PersistRowResponse persistRow(
        @WebParam(name = "PersistRow", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
        PersistRow parameters);

    /**
     * 
     * @param parameters
     * @return
     *     returns long
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService/queryCount")
    @WebResult(name = "CountQueryResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
    public long queryCount(
        @WebParam(name = "CountQuery", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
        DataQuery parameters);

    /**
     * 
     * @param parameters
     * @return
     *     returns com.drarara.mdm.ws.data.generic.CheckoutRowsResponse
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService/checkoutRows")
    @WebResult(name = "CheckoutRowsResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
    public CheckoutRowsResponse checkoutRows(
        @WebParam(name = "CheckoutRows", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
        CheckoutRows parameters);

    /**
     * 
     * @param parameters
     * @return
     *     returns com.drarara.mdm.ws.data.generic.RowQueryResponse
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService/queryRows")
    @WebResult(name = "RowQueryResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
    public RowQueryResponse queryRows(
        @WebParam(name = "RowQuery", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
        DataQuery parameters);

    /**
     * 
     * @param parameters
     * @return
     *     returns com.drarara.mdm.ws.data.generic.RemoveRowFromTxResponse
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService/removeRowFromTx")
    @WebResult(name = "RemoveRowFromTxResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
    public RemoveRowFromTxResponse removeRowFromTx(
        @WebParam(name = "RemoveRowFromTx", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", partName = "parameters")
        RemoveRowFromTx parameters);

}
