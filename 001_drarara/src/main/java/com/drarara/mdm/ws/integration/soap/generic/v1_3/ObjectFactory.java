package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.drarara.mdm.ws.integration.soap.generic.v1_3 package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Every QName here must use the namespace declared in package-info, or the wrapped elements
     * will not match the schema.
     */
    private final static QName _CancelLoad_QNAME = new QName("http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", "cancelLoad");
    private final static QName _CancelLoadResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", "cancelLoadResponse");
    private final static QName _GetNewLoadId_QNAME = new QName("http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", "getNewLoadId");
    private final static QName _GetNewLoadIdResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", "getNewLoadIdResponse");
    private final static QName _SubmitLoad_QNAME = new QName("http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", "submitLoad");
    private final static QName _SubmitLoadResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", "submitLoadResponse");
    private final static QName _QueryRowsFromLoad_QNAME = new QName("http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", "queryRowsFromLoad");
    private final static QName _QueryRowsFromLoadResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", "queryRowsFromLoadResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.mdm.ws.integration.soap.generic.v1_3
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CancelLoad }
     * 
     */
    public CancelLoad createCancelLoad() {
        // Plain constructors, kept so a JAXBContext built from this registry knows every bound
        // type in the package.
        return new CancelLoad();
    }

    /**
     * Create an instance of {@link CancelLoadResponse }
     * 
     */
    public CancelLoadResponse createCancelLoadResponse() {
        return new CancelLoadResponse();
    }

    /**
     * Create an instance of {@link GetNewLoadId }
     * 
     */
    public GetNewLoadId createGetNewLoadId() {
        return new GetNewLoadId();
    }

    /**
     * Create an instance of {@link GetNewLoadIdResponse }
     * 
     */
    public GetNewLoadIdResponse createGetNewLoadIdResponse() {
        return new GetNewLoadIdResponse();
    }

    /**
     * Create an instance of {@link SubmitLoad }
     * 
     */
    public SubmitLoad createSubmitLoad() {
        // SubmitLoad has no XmlRootElement, so it can only be marshalled as a root through the
        // JAXBElement factory below.
        return new SubmitLoad();
    }

    /**
     * Create an instance of {@link SubmitLoadResponse }
     * 
     */
    public SubmitLoadResponse createSubmitLoadResponse() {
        return new SubmitLoadResponse();
    }

    /**
     * Create an instance of {@link QueryRowsFromLoad }
     * 
     */
    public QueryRowsFromLoad createQueryRowsFromLoad() {
        // QueryRowsFromLoad, like SubmitLoad, has no root element annotation and relies on the
        // wrapper factory to serialise standalone.
        return new QueryRowsFromLoad();
    }

    /**
     * Create an instance of {@link QueryRowsFromLoadResponse }
     * 
     */
    public QueryRowsFromLoadResponse createQueryRowsFromLoadResponse() {
        return new QueryRowsFromLoadResponse();
    }

    /**
     * Create an instance of {@link PersistRowsInLoad }
     * 
     */
    public PersistRowsInLoad createPersistRowsInLoad() {
        return new PersistRowsInLoad();
    }

    /**
     * Create an instance of {@link LoadRows }
     * 
     */
    public LoadRows createLoadRows() {
        return new LoadRows();
    }

    /**
     * Create an instance of {@link PersistRowsInLoadResponse }
     * 
     */
    public PersistRowsInLoadResponse createPersistRowsInLoadResponse() {
        return new PersistRowsInLoadResponse();
    }

    /**
     * Create an instance of {@link PersistResult }
     * 
     */
    public PersistResult createPersistResult() {
        return new PersistResult();
    }

    /**
     * Create an instance of {@link LoadAndSubmitRows }
     * 
     */
    public LoadAndSubmitRows createLoadAndSubmitRows() {
        // LoadAndSubmitRows carries its own root element name, so it needs no JAXBElement factory
        // here.
        return new LoadAndSubmitRows();
    }

    /**
     * Create an instance of {@link LoadAndSubmitRowsResponse }
     * 
     */
    public LoadAndSubmitRowsResponse createLoadAndSubmitRowsResponse() {
        return new LoadAndSubmitRowsResponse();
    }

    /**
     * Create an instance of {@link QueryCountFromLoad }
     * 
     */
    public QueryCountFromLoad createQueryCountFromLoad() {
        return new QueryCountFromLoad();
    }

    /**
     * Create an instance of {@link QueryCountFromLoadResponse }
     * 
     */
    public QueryCountFromLoadResponse createQueryCountFromLoadResponse() {
        return new QueryCountFromLoadResponse();
    }

    /**
     * Create an instance of {@link GenerateNewIds }
     * 
     */
    public GenerateNewIds createGenerateNewIds() {
        return new GenerateNewIds();
    }

    /**
     * Create an instance of {@link GenerateNewIdsResponse }
     * 
     */
    public GenerateNewIdsResponse createGenerateNewIdsResponse() {
        return new GenerateNewIdsResponse();
    }

    /**
     * Create an instance of {@link IdValue }
     * 
     */
    public IdValue createIdValue() {
        return new IdValue();
    }

    /**
     * Create an instance of {@link EntityRows }
     * 
     */
    public EntityRows createEntityRows() {
        return new EntityRows();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CancelLoad }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", name = "cancelLoad")
    public JAXBElement<CancelLoad> createCancelLoad(CancelLoad value) {
        // A null scope declares a global element. The QName and declared class tie the XML name to
        // the Java type when reading and writing.
        return new JAXBElement<CancelLoad>(_CancelLoad_QNAME, CancelLoad.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CancelLoadResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", name = "cancelLoadResponse")
    public JAXBElement<CancelLoadResponse> createCancelLoadResponse(CancelLoadResponse value) {
        return new JAXBElement<CancelLoadResponse>(_CancelLoadResponse_QNAME, CancelLoadResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetNewLoadId }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", name = "getNewLoadId")
    public JAXBElement<GetNewLoadId> createGetNewLoadId(GetNewLoadId value) {
        return new JAXBElement<GetNewLoadId>(_GetNewLoadId_QNAME, GetNewLoadId.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetNewLoadIdResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", name = "getNewLoadIdResponse")
    public JAXBElement<GetNewLoadIdResponse> createGetNewLoadIdResponse(GetNewLoadIdResponse value) {
        return new JAXBElement<GetNewLoadIdResponse>(_GetNewLoadIdResponse_QNAME, GetNewLoadIdResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SubmitLoad }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", name = "submitLoad")
    public JAXBElement<SubmitLoad> createSubmitLoad(SubmitLoad value) {
        // This wrapper is what gives SubmitLoad its submitLoad element name; without it,
        // marshalling the bare object fails for lack of a root element.
        return new JAXBElement<SubmitLoad>(_SubmitLoad_QNAME, SubmitLoad.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SubmitLoadResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", name = "submitLoadResponse")
    public JAXBElement<SubmitLoadResponse> createSubmitLoadResponse(SubmitLoadResponse value) {
        return new JAXBElement<SubmitLoadResponse>(_SubmitLoadResponse_QNAME, SubmitLoadResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link QueryRowsFromLoad }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", name = "queryRowsFromLoad")
    public JAXBElement<QueryRowsFromLoad> createQueryRowsFromLoad(QueryRowsFromLoad value) {
        // Gives QueryRowsFromLoad its queryRowsFromLoad element name when sent as a message root.
        return new JAXBElement<QueryRowsFromLoad>(_QueryRowsFromLoad_QNAME, QueryRowsFromLoad.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link QueryRowsFromLoadResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService", name = "queryRowsFromLoadResponse")
    public JAXBElement<QueryRowsFromLoadResponse> createQueryRowsFromLoadResponse(QueryRowsFromLoadResponse value) {
        // The response wrapper must use the same namespace as the request so both halves of the
        // operation resolve.
        return new JAXBElement<QueryRowsFromLoadResponse>(_QueryRowsFromLoadResponse_QNAME, QueryRowsFromLoadResponse.class, null, value);
    }

}
