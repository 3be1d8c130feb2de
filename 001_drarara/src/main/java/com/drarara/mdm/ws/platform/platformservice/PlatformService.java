/*
 * Client-side JAX-WS interface for the platform web service. Each method is one SOAP operation,
 * and its request and response are carried by the wrapper classes named in @RequestWrapper and
 * @ResponseWrapper. Parameters are sent as unqualified elements because each @WebParam uses an
 * empty namespace, and every result comes back in an element named "return". Callers get an
 * implementation from PlatformService_Service.getPlatformServicePort rather than implementing it.
 * getDataEditionInfos takes boxed Long IDs, which may be null, while getDataEditionInfo and
 * getDataEditionInfoOpenedAsOfDate take primitive long IDs, which always carry a value.
 */
package com.drarara.mdm.ws.platform.platformservice;

import java.util.Date;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", name = "PlatformService")
@XmlSeeAlso({
    // Lists ObjectFactory so that JAXB also binds the classes it refers to, such as the wrapper
    // classes and DataEditionInfo, when it builds the context for this interface.
    ObjectFactory.class
})
public interface PlatformService {


    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getAPIVersion", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetAPIVersion")
    @ResponseWrapper(localName = "getAPIVersionResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetAPIVersionResponse")
    public String getAPIVersion();

    /**
     * 
     * @param dataEditionID
     * @param dataLocationName
     * @param dataBranchID
     * @return
     *     returns com.drarara.mdm.ws.platform.platformservice.DataEditionInfo
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getDataEditionInfo", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetDataEditionInfo")
    @ResponseWrapper(localName = "getDataEditionInfoResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetDataEditionInfoResponse")
    public DataEditionInfo getDataEditionInfo(
        @WebParam(name = "dataLocationName", targetNamespace = "")
        String dataLocationName,
        @WebParam(name = "dataBranchID", targetNamespace = "")
        long dataBranchID,
        @WebParam(name = "dataEditionID", targetNamespace = "")
        long dataEditionID);

    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getUserName", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetUserName")
    @ResponseWrapper(localName = "getUserNameResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetUserNameResponse")
    public String getUserName();

    /**
     * 
     * @param roleName
     * @return
     *     returns boolean
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "isUserInRole", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.IsUserInRole")
    @ResponseWrapper(localName = "isUserInRoleResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.IsUserInRoleResponse")
    public boolean isUserInRole(
        @WebParam(name = "roleName", targetNamespace = "")
        String roleName);

    /**
     * 
     * @return
     *     returns com.drarara.mdm.ws.platform.platformservice.PlatformStatus
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getPlatformStatus", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetPlatformStatus")
    @ResponseWrapper(localName = "getPlatformStatusResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetPlatformStatusResponse")
    public PlatformStatus getPlatformStatus();

    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getPlatformBuildID", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetPlatformBuildID")
    @ResponseWrapper(localName = "getPlatformBuildIDResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetPlatformBuildIDResponse")
    public String getPlatformBuildID();

    /**
     * 
     * @param dataEditionID
     * @param dataLocationName
     * @param dataBranchID
     * @return
     *     returns java.util.List<com.drarara.mdm.ws.platform.platformservice.DataEditionInfo>
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getDataEditionInfos", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetDataEditionInfos")
    @ResponseWrapper(localName = "getDataEditionInfosResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetDataEditionInfosResponse")
    public List<DataEditionInfo> getDataEditionInfos(
        @WebParam(name = "dataLocationName", targetNamespace = "")
        String dataLocationName,
        @WebParam(name = "dataBranchID", targetNamespace = "")
        Long dataBranchID,
        @WebParam(name = "dataEditionID", targetNamespace = "")
        Long dataEditionID);

    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getPlatformVersion", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetPlatformVersion")
    @ResponseWrapper(localName = "getPlatformVersionResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetPlatformVersionResponse")
    public String getPlatformVersion();

    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "ping", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.Ping")
    @ResponseWrapper(localName = "pingResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.PingResponse")
    public String ping();

    /**
     * 
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getUserPlatformRoles", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetUserPlatformRoles")
    @ResponseWrapper(localName = "getUserPlatformRolesResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetUserPlatformRolesResponse")
    public List<String> getUserPlatformRoles();

    /**
     * 
     * @param dataLocationName
     * @param dataBranchID
     * @param referenceDate
     * @return
     *     returns com.drarara.mdm.ws.platform.platformservice.DataEditionInfo
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getDataEditionInfoOpenedAsOfDate", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetDataEditionInfoOpenedAsOfDate")
    @ResponseWrapper(localName = "getDataEditionInfoOpenedAsOfDateResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService", className = "com.drarara.mdm.ws.platform.platformservice.GetDataEditionInfoOpenedAsOfDateResponse")
    public DataEditionInfo getDataEditionInfoOpenedAsOfDate(
        @WebParam(name = "dataLocationName", targetNamespace = "")
        String dataLocationName,
        @WebParam(name = "dataBranchID", targetNamespace = "")
        long dataBranchID,
        @WebParam(name = "referenceDate", targetNamespace = "")
        Date referenceDate);

}
