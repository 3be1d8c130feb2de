package com.drarara.mdm.ws.activity;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Fields are bound directly (FIELD access), so the getters and setters below are not used by JAXB.
 * propOrder fixes the element order on the wire and must name every mapped field, or the context
 * fails to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActivityTask", propOrder = {
    "taskUUID",
    "applicationName",
    "workflowName",
    "taskName",
    "activityUUID",
    "taskSequence",
    "taskCreationDate",
    "taskCreationUser",
    "taskPerformer",
    "taskRevision",
    "taskAssigneeRole",
    "taskClaimDate",
    "taskCompletionDate",
    "taskCompletionComments",
    "taskRoleNotified",
    "transitionName",
    "transitionTaskName"
})
public class ActivityTask {

    // required = true shapes the schema only; unmarshalling without schema validation still leaves
    // the field null when the element is absent.
    @XmlElement(name = "TaskUUID", required = true)
    protected String taskUUID;
    @XmlElement(name = "ApplicationName", required = true)
    protected String applicationName;
    @XmlElement(name = "WorkflowName", required = true)
    protected String workflowName;
    @XmlElement(name = "TaskName", required = true)
    protected String taskName;
    @XmlElement(name = "ActivityUUID", required = true)
    protected String activityUUID;
    // A primitive int, so a missing TaskSequence unmarshals as 0 and cannot be told apart from an
    // explicit 0.
    @XmlElement(name = "TaskSequence")
    protected int taskSequence;
    // The Java type is Date, but type = String.class tells JAXB the XML value is text, which
    // Adapter1 converts both ways as a dateTime.
    @XmlElement(name = "TaskCreationDate", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Date taskCreationDate;
    @XmlElement(name = "TaskCreationUser", required = true)
    protected String taskCreationUser;
    @XmlElement(name = "TaskPerformer", required = true)
    protected String taskPerformer;
    // A primitive long, so a missing TaskRevision reads as 0.
    @XmlElement(name = "TaskRevision")
    protected long taskRevision;
    @XmlElement(name = "TaskAssigneeRole", required = true)
    protected String taskAssigneeRole;
    // Not required, so it stays null until the task is claimed; it is converted by Adapter1 like
    // the creation date.
    @XmlElement(name = "TaskClaimDate", type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Date taskClaimDate;
    // Not required and null while the task is open; it is converted by Adapter1.
    @XmlElement(name = "TaskCompletionDate", type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Date taskCompletionDate;
    @XmlElement(name = "TaskCompletionComments")
    protected String taskCompletionComments;
    // A primitive boolean, so an absent element reads as false.
    @XmlElement(name = "TaskRoleNotified")
    protected boolean taskRoleNotified;
    // Optional, so either transition field may be null on a task that has not been completed.
    @XmlElement(name = "TransitionName")
    protected String transitionName;
    @XmlElement(name = "TransitionTaskName")
    protected String transitionTaskName;

    /**
     * Gets the value of the taskUUID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskUUID() {
        return taskUUID;
    }

    /**
     * Sets the value of the taskUUID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskUUID(String value) {
        this.taskUUID = value;
    }

    /**
     * Gets the value of the applicationName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Sets the value of the applicationName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApplicationName(String value) {
        this.applicationName = value;
    }

    /**
     * Gets the value of the workflowName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWorkflowName() {
        return workflowName;
    }

    /**
     * Sets the value of the workflowName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWorkflowName(String value) {
        this.workflowName = value;
    }

    /**
     * Gets the value of the taskName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * Sets the value of the taskName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskName(String value) {
        this.taskName = value;
    }

    /**
     * Gets the value of the activityUUID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getActivityUUID() {
        return activityUUID;
    }

    /**
     * Sets the value of the activityUUID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setActivityUUID(String value) {
        this.activityUUID = value;
    }

    /**
     * Gets the value of the taskSequence property.
     * 
     */
    public int getTaskSequence() {
        return taskSequence;
    }

    /**
     * Sets the value of the taskSequence property.
     * 
     */
    public void setTaskSequence(int value) {
        this.taskSequence = value;
    }

    /**
     * Gets the value of the taskCreationDate property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getTaskCreationDate() {
        return taskCreationDate;
    }

    /**
     * Sets the value of the taskCreationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setTaskCreationDate(Date value) {
        this.taskCreationDate = value;
    }

    /**
     * Gets the value of the taskCreationUser property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskCreationUser() {
        return taskCreationUser;
    }

    /**
     * Sets the value of the taskCreationUser property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskCreationUser(String value) {
        this.taskCreationUser = value;
    }

    /**
     * Gets the value of the taskPerformer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskPerformer() {
        return taskPerformer;
    }

    /**
     * Sets the value of the taskPerformer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskPerformer(String value) {
        this.taskPerformer = value;
    }

    /**
     * Gets the value of the taskRevision property.
     * 
     */
    public long getTaskRevision() {
        return taskRevision;
    }

    /**
     * Sets the value of the taskRevision property.
     * 
     */
    public void setTaskRevision(long value) {
        this.taskRevision = value;
    }

    /**
     * Gets the value of the taskAssigneeRole property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskAssigneeRole() {
        return taskAssigneeRole;
    }

    /**
     * Sets the value of the taskAssigneeRole property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskAssigneeRole(String value) {
        this.taskAssigneeRole = value;
    }

    /**
     * Gets the value of the taskClaimDate property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getTaskClaimDate() {
        return taskClaimDate;
    }

    /**
     * Sets the value of the taskClaimDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setTaskClaimDate(Date value) {
        this.taskClaimDate = value;
    }

    /**
     * Gets the value of the taskCompletionDate property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getTaskCompletionDate() {
        return taskCompletionDate;
    }

    /**
     * Sets the value of the taskCompletionDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setTaskCompletionDate(Date value) {
        this.taskCompletionDate = value;
    }

    /**
     * Gets the value of the taskCompletionComments property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskCompletionComments() {
        return taskCompletionComments;
    }

    /**
     * Sets the value of the taskCompletionComments property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskCompletionComments(String value) {
        this.taskCompletionComments = value;
    }

    /**
     * Gets the value of the taskRoleNotified property.
     * 
     */
    public boolean isTaskRoleNotified() {
        return taskRoleNotified;
    }

    /**
     * Sets the value of the taskRoleNotified property.
     * 
     */
    public void setTaskRoleNotified(boolean value) {
        this.taskRoleNotified = value;
    }

    /**
     * Gets the value of the transitionName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransitionName() {
        return transitionName;
    }

    /**
     * Sets the value of the transitionName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransitionName(String value) {
        this.transitionName = value;
    }

    /**
     * Gets the value of the transitionTaskName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransitionTaskName() {
        return transitionTaskName;
    }

    /**
     * Sets the value of the transitionTaskName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransitionTaskName(String value) {
        this.transitionTaskName = value;
    }

}
