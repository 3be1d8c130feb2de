/*
 * Registry that JAXB consults to create the metadata service's message objects. It also maps the
 * getMetaData and getMetaDataResponse element names to their wrapper classes. The no-argument
 * factories build bare instances. The JAXBElement factories wrap a given instance with its
 * qualified element name so it can be marshalled as a root element.
 */
package com.drarara.mdm.ws.platform.metadata;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified names reused by the element factories below; each must match the name in its
     * XmlElementDecl annotation.
     */
    private final static QName _GetMetaData_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/MetaDataService", "getMetaData");
    private final static QName _GetMetaDataResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/MetaDataService", "getMetaDataResponse");

    public ObjectFactory() {
    }

    public GetMetaDataResponse createGetMetaDataResponse() {
        return new GetMetaDataResponse();
    }

    public GetMetaData createGetMetaData() {
        return new GetMetaData();
    }

    public BinaryContent createBinaryContent() {
        return new BinaryContent();
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/MetaDataService", name = "getMetaData")
    public JAXBElement<GetMetaData> createGetMetaData(GetMetaData value) {
        return new JAXBElement<GetMetaData>(_GetMetaData_QNAME, GetMetaData.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/MetaDataService", name = "getMetaDataResponse")
    public JAXBElement<GetMetaDataResponse> createGetMetaDataResponse(GetMetaDataResponse value) {
        return new JAXBElement<GetMetaDataResponse>(_GetMetaDataResponse_QNAME, GetMetaDataResponse.class, null, value);
    }

}
