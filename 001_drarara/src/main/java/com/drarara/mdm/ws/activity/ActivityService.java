/*
 * Defines the SOAP contract of the activity web service as a JAX-WS endpoint interface. Its
 * operations list and count tasks, read an activity or a task, claim, unclaim and complete tasks,
 * and start an activity. Each operation takes one request bean and returns one response bean or a
 * long. claimTask and completeTask may raise both faults, unclaimTask only the illegal-state one
 * and startActivity only the permission one. Listing, counting and the two reads declare no fault.
 */
package com.drarara.mdm.ws.activity;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * With BARE parameter style, each operation's single parameter bean is itself the SOAP body
 * element named by its WebParam, for example ListTasks, instead of sitting inside an operation
 * wrapper. One TaskFilter type serves both the ListTasks and CountTasks elements. XmlSeeAlso
 * points JAXB at ObjectFactory so the related types are bound with this interface. The namespace
 * used here and in each WebMethod, WebParam and WebResult must agree for element names and SOAP
 * actions to match.
 */
@WebService(targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", name = "ActivityService")
@XmlSeeAlso({com.drarara.mdm.ws.activity.ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ActivityService {

    /**
     * @param parameters
     * @return returns com.drarara.mdm.ws.activity.ListTasksResponse
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService/listTasks")
    @WebResult(name = "ListTasksResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters")
    public ListTasksResponse listTasks(
            @WebParam(name = "ListTasks", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters") TaskFilter parameters);

    /**
     * @param parameters
     * @return returns com.drarara.mdm.ws.activity.Activity
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService/getActivity")
    @WebResult(name = "GetActivityResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters")
    public com.drarara.mdm.ws.activity.Activity getActivity(
            @WebParam(name = "GetActivity", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters") GetActivity parameters);

    /**
     * @param parameters
     * @return returns com.drarara.mdm.ws.activity.ClaimTaskResponse
     * @throws ActivityIllegalStateFault_Exception
     * @throws ActivityPermissionDeniedFault_Exception
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService/claimTask")
    @WebResult(name = "ClaimTaskResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters")
    public ClaimTaskResponse claimTask(
            @WebParam(name = "ClaimTask", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters") com.drarara.mdm.ws.activity.ClaimTask parameters)
            throws ActivityIllegalStateFault_Exception, ActivityPermissionDeniedFault_Exception
    ;

    /**
     * @param parameters
     * @return returns com.drarara.mdm.ws.activity.UnclaimTaskResponse
     * @throws ActivityIllegalStateFault_Exception
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService/unclaimTask")
    @WebResult(name = "UnclaimTaskResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters")
    public UnclaimTaskResponse unclaimTask(
            @WebParam(name = "UnclaimTask", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters") UnclaimTask parameters)
            throws ActivityIllegalStateFault_Exception
    ;

    /**
     * @param parameters
     * @return returns long
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService/countTasks")
    @WebResult(name = "CountTasksResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters")
    public long countTasks(
            @WebParam(name = "CountTasks", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters") TaskFilter parameters);

    /**
     * @param parameters
     * @return returns com.drarara.mdm.ws.activity.CompleteTaskResponse
     * @throws ActivityIllegalStateFault_Exception
     * @throws ActivityPermissionDeniedFault_Exception
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService/completeTask")
    @WebResult(name = "CompleteTaskResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters")
    public CompleteTaskResponse completeTask(
            @WebParam(name = "CompleteTask", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters") CompleteTask parameters)
            throws ActivityIllegalStateFault_Exception, ActivityPermissionDeniedFault_Exception
    ;

    /**
     * @param parameters
     * @return returns com.drarara.mdm.ws.activity.ActivityAndTask
     * @throws ActivityPermissionDeniedFault_Exception
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService/startActivity")
    @WebResult(name = "StartActivityResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters")
    public ActivityAndTask startActivity(
            @WebParam(name = "StartActivity", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters") StartActivity parameters)
            throws ActivityPermissionDeniedFault_Exception
    ;

    /**
     * @param parameters
     * @return returns com.drarara.mdm.ws.activity.ActivityAndTask
     */
    @WebMethod(action = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService/getTask")
    @WebResult(name = "GetTaskResponse", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters")
    public ActivityAndTask getTask(
            @WebParam(name = "GetTask", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", partName = "parameters") GetTask parameters);
}
