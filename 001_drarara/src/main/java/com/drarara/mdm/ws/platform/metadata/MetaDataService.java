/*
 * Declares the SOAP contract used to fetch model metadata. It has one operation, getMetaData,
 * which takes a model name plus branch and edition ids and returns the content as a BinaryContent.
 * The request and response wrapper classes carry the parameters and the result on the wire.
 */
package com.drarara.mdm.ws.platform.metadata;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/MetaDataService", name = "MetaDataService")
@XmlSeeAlso({
    // Listing the registry here lets the JAXB context pick up the element declarations of the
    // wrapper classes.
    ObjectFactory.class
})
public interface MetaDataService {


    /**
     * 
     * @param modelName
     * @param modelBranchID
     * @param modelEditionID
     * @return
     *     returns com.drarara.mdm.ws.platform.metadata.BinaryContent
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getMetaData", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/MetaDataService", className = "com.drarara.mdm.ws.platform.metadata.GetMetaData")
    @ResponseWrapper(localName = "getMetaDataResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/MetaDataService", className = "com.drarara.mdm.ws.platform.metadata.GetMetaDataResponse")
    public BinaryContent getMetaData(
        @WebParam(name = "modelName", targetNamespace = "")
        String modelName,
        @WebParam(name = "modelBranchID", targetNamespace = "")
        long modelBranchID,
        @WebParam(name = "modelEditionID", targetNamespace = "")
        long modelEditionID);

}
