package com.drarara.mdm.ws.admin;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.drarara.mdm.ws.admin package.
 * <p>An ObjectFactory allows you to programmatically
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
     * Each QName must match an element name in the WSDL, since these names are the SOAP body
     * elements of the BARE operations.
     */
    private final static QName _PurgeDataBranch_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/admin/AdminService", "purgeDataBranch");
    /**
     * The only element whose content is a plain String; it names the fault element of
     * closeAndCreateNewDataEdition.
     */
    private final static QName _CloseAndCreateNewDataEditionFault_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/admin/AdminService", "closeAndCreateNewDataEditionFault");
    private final static QName _PurgeJobLogByFilter_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/admin/AdminService", "purgeJobLogByFilter");
    private final static QName _CloseAndCreateNewDataEdition_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/admin/AdminService", "closeAndCreateNewDataEdition");
    private final static QName _PurgeJobLogByIds_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/admin/AdminService", "purgeJobLogByIds");
    private final static QName _PurgeDataBranchResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/admin/AdminService", "purgeDataBranchResponse");
    private final static QName _PurgeJobLogByIdsResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/admin/AdminService", "purgeJobLogByIdsResponse");
    private final static QName _PurgeJobLogByFilterResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/admin/AdminService", "purgeJobLogByFilterResponse");
    private final static QName _CloseAndCreateNewDataEditionResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/admin/AdminService", "closeAndCreateNewDataEditionResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.mdm.ws.admin
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CloseAndCreateDEType }
     *
     */
    public CloseAndCreateDEType createCloseAndCreateDEType() {
        return new CloseAndCreateDEType();
    }

    /**
     * Create an instance of {@link JobLogFilterType }
     *
     */
    public JobLogFilterType createJobLogFilterType() {
        return new JobLogFilterType();
    }

    /**
     * Create an instance of {@link PurgeDataBranchType }
     *
     */
    public PurgeDataBranchType createPurgeDataBranchType() {
        return new PurgeDataBranchType();
    }

    /**
     * Create an instance of {@link CloseAndCreateDEResponseType }
     *
     */
    public CloseAndCreateDEResponseType createCloseAndCreateDEResponseType() {
        return new CloseAndCreateDEResponseType();
    }

    /**
     * Create an instance of {@link PurgeResponseType }
     *
     */
    public PurgeResponseType createPurgeResponseType() {
        return new PurgeResponseType();
    }

    /**
     * Create an instance of {@link UUIDListType }
     *
     */
    public UUIDListType createUUIDListType() {
        return new UUIDListType();
    }

    /**
     * Create an instance of {@link TimeFrameType }
     *
     */
    public TimeFrameType createTimeFrameType() {
        return new TimeFrameType();
    }

    /**
     * Create an instance of {@link JobLogStatusListType }
     *
     */
    public JobLogStatusListType createJobLogStatusListType() {
        return new JobLogStatusListType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PurgeDataBranchType }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", name = "purgeDataBranch")
    public JAXBElement<PurgeDataBranchType> createPurgeDataBranch(PurgeDataBranchType value) {
        // The null scope makes this a global element declaration rather than one local to a type.
        return new JAXBElement<>(_PurgeDataBranch_QNAME, PurgeDataBranchType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", name = "closeAndCreateNewDataEditionFault")
    public JAXBElement<String> createCloseAndCreateNewDataEditionFault(String value) {
        // Wraps the fault message text in its element so it can be marshalled on its own.
        return new JAXBElement<>(_CloseAndCreateNewDataEditionFault_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link JobLogFilterType }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", name = "purgeJobLogByFilter")
    public JAXBElement<JobLogFilterType> createPurgeJobLogByFilter(JobLogFilterType value) {
        return new JAXBElement<>(_PurgeJobLogByFilter_QNAME, JobLogFilterType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CloseAndCreateDEType }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", name = "closeAndCreateNewDataEdition")
    public JAXBElement<CloseAndCreateDEType> createCloseAndCreateNewDataEdition(CloseAndCreateDEType value) {
        return new JAXBElement<>(_CloseAndCreateNewDataEdition_QNAME, CloseAndCreateDEType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UUIDListType }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", name = "purgeJobLogByIds")
    public JAXBElement<UUIDListType> createPurgeJobLogByIds(UUIDListType value) {
        return new JAXBElement<>(_PurgeJobLogByIds_QNAME, UUIDListType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PurgeResponseType }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", name = "purgeDataBranchResponse")
    public JAXBElement<PurgeResponseType> createPurgeDataBranchResponse(PurgeResponseType value) {
        // Three response elements share PurgeResponseType; only the QName tells them apart, so
        // each operation needs its own factory method.
        return new JAXBElement<>(_PurgeDataBranchResponse_QNAME, PurgeResponseType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PurgeResponseType }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", name = "purgeJobLogByIdsResponse")
    public JAXBElement<PurgeResponseType> createPurgeJobLogByIdsResponse(PurgeResponseType value) {
        return new JAXBElement<>(_PurgeJobLogByIdsResponse_QNAME, PurgeResponseType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PurgeResponseType }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", name = "purgeJobLogByFilterResponse")
    public JAXBElement<PurgeResponseType> createPurgeJobLogByFilterResponse(PurgeResponseType value) {
        return new JAXBElement<>(_PurgeJobLogByFilterResponse_QNAME, PurgeResponseType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CloseAndCreateDEResponseType }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService", name = "closeAndCreateNewDataEditionResponse")
    public JAXBElement<CloseAndCreateDEResponseType> createCloseAndCreateNewDataEditionResponse(CloseAndCreateDEResponseType value) {
        return new JAXBElement<>(_CloseAndCreateNewDataEditionResponse_QNAME, CloseAndCreateDEResponseType.class, null, value);
    }

}
