package com.drarara.mdm.ws.activity;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.drarara.mdm.ws.activity package. 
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

    private final static QName _StartActivityResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/activity/ActivityService", "StartActivityResponse");
    private final static QName _ListTasks_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/activity/ActivityService", "ListTasks");
    private final static QName _CountTasks_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/activity/ActivityService", "CountTasks");
    private final static QName _CountTasksResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/activity/ActivityService", "CountTasksResponse");
    private final static QName _GetActivityResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/activity/ActivityService", "GetActivityResponse");
    private final static QName _GetTaskResponse_QNAME = new QName("http://www.drarara.com/xml/ws/1.0/activity/ActivityService", "GetTaskResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.mdm.ws.activity
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TaskFilter }
     * 
     */
    public TaskFilter createTaskFilter() {
        // Each create method only calls the no-arg constructor. The registry mainly tells JAXB
        // which classes belong to this package.
        return new TaskFilter();
    }

    /**
     * Create an instance of {@link StartActivity }
     * 
     */
    public StartActivity createStartActivity() {
        return new StartActivity();
    }

    /**
     * Create an instance of {@link ActivityAndTask }
     * 
     */
    public ActivityAndTask createActivityAndTask() {
        return new ActivityAndTask();
    }

    /**
     * Create an instance of {@link CompleteTask }
     * 
     */
    public CompleteTask createCompleteTask() {
        return new CompleteTask();
    }

    /**
     * Create an instance of {@link CompletionOptions }
     * 
     */
    public CompletionOptions createCompletionOptions() {
        return new CompletionOptions();
    }

    /**
     * Create an instance of {@link CompleteTaskResponse }
     * 
     */
    public CompleteTaskResponse createCompleteTaskResponse() {
        return new CompleteTaskResponse();
    }

    /**
     * Create an instance of {@link ClaimTask }
     * 
     */
    public ClaimTask createClaimTask() {
        return new ClaimTask();
    }

    /**
     * Create an instance of {@link ClaimTaskResponse }
     * 
     */
    public ClaimTaskResponse createClaimTaskResponse() {
        return new ClaimTaskResponse();
    }

    /**
     * Create an instance of {@link UnclaimTask }
     * 
     */
    public UnclaimTask createUnclaimTask() {
        return new UnclaimTask();
    }

    /**
     * Create an instance of {@link UnclaimTaskResponse }
     * 
     */
    public UnclaimTaskResponse createUnclaimTaskResponse() {
        return new UnclaimTaskResponse();
    }

    /**
     * Create an instance of {@link ListTasksResponse }
     * 
     */
    public ListTasksResponse createListTasksResponse() {
        return new ListTasksResponse();
    }

    /**
     * Create an instance of {@link GetActivity }
     * 
     */
    public GetActivity createGetActivity() {
        return new GetActivity();
    }

    /**
     * Create an instance of {@link Activity }
     * 
     */
    public Activity createActivity() {
        return new Activity();
    }

    /**
     * Create an instance of {@link GetTask }
     * 
     */
    public GetTask createGetTask() {
        return new GetTask();
    }

    /**
     * Create an instance of {@link ActivityPermissionDeniedFault }
     * 
     */
    public ActivityPermissionDeniedFault createActivityPermissionDeniedFault() {
        return new ActivityPermissionDeniedFault();
    }

    /**
     * Create an instance of {@link ActivityIllegalStateFault }
     * 
     */
    public ActivityIllegalStateFault createActivityIllegalStateFault() {
        return new ActivityIllegalStateFault();
    }

    /**
     * Create an instance of {@link ActivityTask }
     * 
     */
    public ActivityTask createActivityTask() {
        return new ActivityTask();
    }

    /**
     * Create an instance of {@link DupsPreTransitionValidationReport }
     * 
     */
    public DupsPreTransitionValidationReport createDupsPreTransitionValidationReport() {
        return new DupsPreTransitionValidationReport();
    }

    /**
     * Create an instance of {@link DEPreTransitionValidationReport }
     * 
     */
    public DEPreTransitionValidationReport createDEPreTransitionValidationReport() {
        return new DEPreTransitionValidationReport();
    }

    /**
     * Create an instance of {@link TaskFilter.PageCriteria }
     * 
     */
    public TaskFilter.PageCriteria createTaskFilterPageCriteria() {
        // PageCriteria is a nested type of TaskFilter, so its factory name combines both names.
        return new TaskFilter.PageCriteria();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ActivityAndTask }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", name = "StartActivityResponse")
    public JAXBElement<ActivityAndTask> createStartActivityResponse(ActivityAndTask value) {
        // These responses have no wrapper class of their own, so they are built as JAXBElement
        // around the content type. A null scope makes them global elements.
        return new JAXBElement<ActivityAndTask>(_StartActivityResponse_QNAME, ActivityAndTask.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TaskFilter }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", name = "ListTasks")
    public JAXBElement<TaskFilter> createListTasks(TaskFilter value) {
        // ListTasks and CountTasks share the TaskFilter type; only the element name tells them
        // apart.
        return new JAXBElement<TaskFilter>(_ListTasks_QNAME, TaskFilter.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TaskFilter }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", name = "CountTasks")
    public JAXBElement<TaskFilter> createCountTasks(TaskFilter value) {
        return new JAXBElement<TaskFilter>(_CountTasks_QNAME, TaskFilter.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", name = "CountTasksResponse")
    public JAXBElement<Long> createCountTasksResponse(Long value) {
        // CountTasksResponse is a bare Long wrapped in a named element.
        return new JAXBElement<Long>(_CountTasksResponse_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Activity }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", name = "GetActivityResponse")
    public JAXBElement<Activity> createGetActivityResponse(Activity value) {
        return new JAXBElement<Activity>(_GetActivityResponse_QNAME, Activity.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ActivityAndTask }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", name = "GetTaskResponse")
    public JAXBElement<ActivityAndTask> createGetTaskResponse(ActivityAndTask value) {
        return new JAXBElement<ActivityAndTask>(_GetTaskResponse_QNAME, ActivityAndTask.class, null, value);
    }

}
