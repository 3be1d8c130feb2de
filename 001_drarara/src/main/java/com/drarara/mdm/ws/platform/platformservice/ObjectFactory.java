/*
 * Serves as the JAXB object registry for the platform service package, and JAXB reads this
 * @XmlRegistry class to learn which bean classes and global XML elements exist in the service
 * namespace. The plain factory methods give JAXB, or any caller building a message, a new and
 * empty instance of each bean. The overloads that take a value wrap that bean in a JAXBElement
 * carrying its qualified element name. The private QName constants are shared, read-only state for
 * those overloads. Each one must stay identical to the namespace and name in the matching
 * @XmlElementDecl, or marshalled tags and unmarshalling lookups would disagree.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB creates an instance of this class reflectively to call its factory methods, so it relies on
 * the implicit public no-argument constructor.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * A QName pairs the namespace URI with a local name, and comparison is case-sensitive on both
     * parts. Each string here must therefore match the schema element exactly, for example
     * getUserPlatformRoles rather than GetUserPlatformRoles. Being static final, each constant is
     * built once at class load and reused by every wrapper made from it.
     */
    private final static QName _GetUserPlatformRoles_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getUserPlatformRoles");
    /**
     * Element names come in pairs such as ping and pingResponse, and each half has its own
     * constant, bean class and wrapper method. Renaming one half means changing its constant,
     * annotation and factory together.
     */
    private final static QName _PingResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "pingResponse");
    private final static QName _IsUserInRole_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "isUserInRole");
    private final static QName _GetDataEditionInfoOpenedAsOfDateResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getDataEditionInfoOpenedAsOfDateResponse");
    private final static QName _GetPlatformBuildIDResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getPlatformBuildIDResponse");
    private final static QName _GetPlatformVersionResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getPlatformVersionResponse");
    private final static QName _GetDataEditionInfoOpenedAsOfDate_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getDataEditionInfoOpenedAsOfDate");
    private final static QName _GetDataEditionInfosResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getDataEditionInfosResponse");
    private final static QName _GetDataEditionInfo_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getDataEditionInfo");
    private final static QName _GetAPIVersionResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getAPIVersionResponse");
    private final static QName _GetDataEditionInfoResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getDataEditionInfoResponse");
    private final static QName _GetPlatformVersion_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getPlatformVersion");
    private final static QName _IsUserInRoleResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "isUserInRoleResponse");
    private final static QName _GetDataEditionInfos_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getDataEditionInfos");
    private final static QName _Ping_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "ping");
    private final static QName _GetPlatformStatus_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getPlatformStatus");
    private final static QName _GetPlatformBuildID_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getPlatformBuildID");
    /**
     * Unlike every other entry, this local name begins with a capital letter. Lowering it here or
     * in the annotation would leave incoming DataEditionInfo elements unmatched.
     */
    private final static QName _DataEditionInfo_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "DataEditionInfo");
    private final static QName _GetUserName_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getUserName");
    private final static QName _GetAPIVersion_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getAPIVersion");
    private final static QName _GetUserPlatformRolesResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getUserPlatformRolesResponse");
    private final static QName _GetUserNameResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getUserNameResponse");
    private final static QName _GetPlatformStatusResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/platform/PlatformService", "getPlatformStatusResponse");

    /**
     * The no-argument factories share their names with the element wrappers further down, and Java
     * picks between them by argument. For example, createGetPlatformVersionResponse() returns a
     * bare bean, while createGetPlatformVersionResponse(value) returns a JAXBElement. Each call
     * here builds a new object, so a caller can fill it without touching any other message.
     */
    public GetPlatformVersionResponse createGetPlatformVersionResponse() {
        return new GetPlatformVersionResponse();
    }

    public GetDataEditionInfoOpenedAsOfDate createGetDataEditionInfoOpenedAsOfDate() {
        return new GetDataEditionInfoOpenedAsOfDate();
    }

    public GetDataEditionInfosResponse createGetDataEditionInfosResponse() {
        return new GetDataEditionInfosResponse();
    }

    public GetPlatformBuildIDResponse createGetPlatformBuildIDResponse() {
        return new GetPlatformBuildIDResponse();
    }

    public GetDataEditionInfo createGetDataEditionInfo() {
        return new GetDataEditionInfo();
    }

    public GetAPIVersionResponse createGetAPIVersionResponse() {
        return new GetAPIVersionResponse();
    }

    public GetUserPlatformRoles createGetUserPlatformRoles() {
        return new GetUserPlatformRoles();
    }

    public GetDataEditionInfoOpenedAsOfDateResponse createGetDataEditionInfoOpenedAsOfDateResponse() {
        return new GetDataEditionInfoOpenedAsOfDateResponse();
    }

    public PingResponse createPingResponse() {
        return new PingResponse();
    }

    public IsUserInRole createIsUserInRole() {
        return new IsUserInRole();
    }

    public GetUserNameResponse createGetUserNameResponse() {
        return new GetUserNameResponse();
    }

    public GetPlatformStatusResponse createGetPlatformStatusResponse() {
        return new GetPlatformStatusResponse();
    }

    public IsUserInRoleResponse createIsUserInRoleResponse() {
        return new IsUserInRoleResponse();
    }

    public GetDataEditionInfoResponse createGetDataEditionInfoResponse() {
        return new GetDataEditionInfoResponse();
    }

    public GetPlatformVersion createGetPlatformVersion() {
        return new GetPlatformVersion();
    }

    public GetUserPlatformRolesResponse createGetUserPlatformRolesResponse() {
        return new GetUserPlatformRolesResponse();
    }

    public GetAPIVersion createGetAPIVersion() {
        return new GetAPIVersion();
    }

    public Ping createPing() {
        return new Ping();
    }

    public GetDataEditionInfos createGetDataEditionInfos() {
        return new GetDataEditionInfos();
    }

    public GetUserName createGetUserName() {
        return new GetUserName();
    }

    /**
     * DataEditionInfo also has a global element declaration below. It can therefore be written as
     * a top-level element by passing the bean returned here to createDataEditionInfo(value).
     */
    public DataEditionInfo createDataEditionInfo() {
        return new DataEditionInfo();
    }

    public GetPlatformBuildID createGetPlatformBuildID() {
        return new GetPlatformBuildID();
    }

    public GetPlatformStatus createGetPlatformStatus() {
        return new GetPlatformStatus();
    }

    public ModelEditionInfo createModelEditionInfo() {
        return new ModelEditionInfo();
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getUserPlatformRoles")
    public JAXBElement<GetUserPlatformRoles> createGetUserPlatformRoles(GetUserPlatformRoles value) {
        // The third argument is the scope, and null marks the element as global rather than local
        // to some enclosing type. The declared type tells JAXB which XML type the element has; if
        // value's runtime class is a subclass, JAXB adds an xsi:type attribute to record it.
        return new JAXBElement<GetUserPlatformRoles>(_GetUserPlatformRoles_QNAME, GetUserPlatformRoles.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "pingResponse")
    public JAXBElement<PingResponse> createPingResponse(PingResponse value) {
        return new JAXBElement<PingResponse>(_PingResponse_QNAME, PingResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "isUserInRole")
    public JAXBElement<IsUserInRole> createIsUserInRole(IsUserInRole value) {
        return new JAXBElement<IsUserInRole>(_IsUserInRole_QNAME, IsUserInRole.class, null, value);
    }

    /**
     * Long names follow the same rule: the annotation name and the QName local part are both
     * getDataEditionInfoOpenedAsOfDateResponse, character for character.
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getDataEditionInfoOpenedAsOfDateResponse")
    public JAXBElement<GetDataEditionInfoOpenedAsOfDateResponse> createGetDataEditionInfoOpenedAsOfDateResponse(GetDataEditionInfoOpenedAsOfDateResponse value) {
        return new JAXBElement<GetDataEditionInfoOpenedAsOfDateResponse>(_GetDataEditionInfoOpenedAsOfDateResponse_QNAME, GetDataEditionInfoOpenedAsOfDateResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getPlatformBuildIDResponse")
    public JAXBElement<GetPlatformBuildIDResponse> createGetPlatformBuildIDResponse(GetPlatformBuildIDResponse value) {
        return new JAXBElement<GetPlatformBuildIDResponse>(_GetPlatformBuildIDResponse_QNAME, GetPlatformBuildIDResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getPlatformVersionResponse")
    public JAXBElement<GetPlatformVersionResponse> createGetPlatformVersionResponse(GetPlatformVersionResponse value) {
        return new JAXBElement<GetPlatformVersionResponse>(_GetPlatformVersionResponse_QNAME, GetPlatformVersionResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getDataEditionInfoOpenedAsOfDate")
    public JAXBElement<GetDataEditionInfoOpenedAsOfDate> createGetDataEditionInfoOpenedAsOfDate(GetDataEditionInfoOpenedAsOfDate value) {
        return new JAXBElement<GetDataEditionInfoOpenedAsOfDate>(_GetDataEditionInfoOpenedAsOfDate_QNAME, GetDataEditionInfoOpenedAsOfDate.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getDataEditionInfosResponse")
    public JAXBElement<GetDataEditionInfosResponse> createGetDataEditionInfosResponse(GetDataEditionInfosResponse value) {
        // Passing null as value still yields a JAXBElement, and its getValue then returns null.
        // Callers that unwrap must check for that case.
        return new JAXBElement<GetDataEditionInfosResponse>(_GetDataEditionInfosResponse_QNAME, GetDataEditionInfosResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getDataEditionInfo")
    public JAXBElement<GetDataEditionInfo> createGetDataEditionInfo(GetDataEditionInfo value) {
        return new JAXBElement<GetDataEditionInfo>(_GetDataEditionInfo_QNAME, GetDataEditionInfo.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getAPIVersionResponse")
    public JAXBElement<GetAPIVersionResponse> createGetAPIVersionResponse(GetAPIVersionResponse value) {
        return new JAXBElement<GetAPIVersionResponse>(_GetAPIVersionResponse_QNAME, GetAPIVersionResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getDataEditionInfoResponse")
    public JAXBElement<GetDataEditionInfoResponse> createGetDataEditionInfoResponse(GetDataEditionInfoResponse value) {
        return new JAXBElement<GetDataEditionInfoResponse>(_GetDataEditionInfoResponse_QNAME, GetDataEditionInfoResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getPlatformVersion")
    public JAXBElement<GetPlatformVersion> createGetPlatformVersion(GetPlatformVersion value) {
        // The usual order is to get a bean from createGetPlatformVersion(), fill it, and then wrap
        // it here so it carries the getPlatformVersion element name.
        return new JAXBElement<GetPlatformVersion>(_GetPlatformVersion_QNAME, GetPlatformVersion.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "isUserInRoleResponse")
    public JAXBElement<IsUserInRoleResponse> createIsUserInRoleResponse(IsUserInRoleResponse value) {
        return new JAXBElement<IsUserInRoleResponse>(_IsUserInRoleResponse_QNAME, IsUserInRoleResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getDataEditionInfos")
    public JAXBElement<GetDataEditionInfos> createGetDataEditionInfos(GetDataEditionInfos value) {
        return new JAXBElement<GetDataEditionInfos>(_GetDataEditionInfos_QNAME, GetDataEditionInfos.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "ping")
    public JAXBElement<Ping> createPing(Ping value) {
        return new JAXBElement<Ping>(_Ping_QNAME, Ping.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getPlatformStatus")
    public JAXBElement<GetPlatformStatus> createGetPlatformStatus(GetPlatformStatus value) {
        return new JAXBElement<GetPlatformStatus>(_GetPlatformStatus_QNAME, GetPlatformStatus.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getPlatformBuildID")
    public JAXBElement<GetPlatformBuildID> createGetPlatformBuildID(GetPlatformBuildID value) {
        return new JAXBElement<GetPlatformBuildID>(_GetPlatformBuildID_QNAME, GetPlatformBuildID.class, null, value);
    }

    /**
     * This wraps a DataEditionInfo under the capitalised DataEditionInfo tag. The annotation's
     * name and the QName constant above must change together.
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "DataEditionInfo")
    public JAXBElement<DataEditionInfo> createDataEditionInfo(DataEditionInfo value) {
        return new JAXBElement<DataEditionInfo>(_DataEditionInfo_QNAME, DataEditionInfo.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getUserName")
    public JAXBElement<GetUserName> createGetUserName(GetUserName value) {
        return new JAXBElement<GetUserName>(_GetUserName_QNAME, GetUserName.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getAPIVersion")
    public JAXBElement<GetAPIVersion> createGetAPIVersion(GetAPIVersion value) {
        return new JAXBElement<GetAPIVersion>(_GetAPIVersion_QNAME, GetAPIVersion.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getUserPlatformRolesResponse")
    public JAXBElement<GetUserPlatformRolesResponse> createGetUserPlatformRolesResponse(GetUserPlatformRolesResponse value) {
        return new JAXBElement<GetUserPlatformRolesResponse>(_GetUserPlatformRolesResponse_QNAME, GetUserPlatformRolesResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getUserNameResponse")
    public JAXBElement<GetUserNameResponse> createGetUserNameResponse(GetUserNameResponse value) {
        return new JAXBElement<GetUserNameResponse>(_GetUserNameResponse_QNAME, GetUserNameResponse.class, null, value);
    }

    /**
     * This is the last element wrapper. A new element needs a QName constant, a no-argument bean
     * factory and an annotated wrapper like this one, or this registry will not declare it.
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "getPlatformStatusResponse")
    public JAXBElement<GetPlatformStatusResponse> createGetPlatformStatusResponse(GetPlatformStatusResponse value) {
        return new JAXBElement<GetPlatformStatusResponse>(_GetPlatformStatusResponse_QNAME, GetPlatformStatusResponse.class, null, value);
    }

}
