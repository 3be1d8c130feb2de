package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder sets the response element order, so any new field must also be added here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "completed",
    "preTransitionValidationReport",
    "workflowSubmitted",
    "submittedBatchID",
    "workflowCanceled",
    "newTaskStarted",
    "newTask"
})
@XmlRootElement(name = "CompleteTaskResponse")
public class CompleteTaskResponse {

    // Primitive flags default to false when their element is absent.
    @XmlElement(name = "Completed")
    protected boolean completed;
    // Declared as the abstract base type. The concrete subclass arrives through xsi:type and is
    // resolved via @XmlSeeAlso on the base.
    @XmlElement(name = "PreTransitionValidationReport")
    protected PreTransitionValidationReport preTransitionValidationReport;
    @XmlElement(name = "WorkflowSubmitted")
    protected boolean workflowSubmitted;
    // A boxed Long, so an absent batch id stays null rather than becoming 0, unlike the primitive
    // flags.
    @XmlElement(name = "SubmittedBatchID")
    protected Long submittedBatchID;
    @XmlElement(name = "WorkflowCanceled")
    protected boolean workflowCanceled;
    @XmlElement(name = "NewTaskStarted")
    protected boolean newTaskStarted;
    // Null when no element is present, which can be checked together with newTaskStarted.
    @XmlElement(name = "NewTask")
    protected ActivityAndTask newTask;

    /**
     * Gets the value of the completed property.
     * 
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Sets the value of the completed property.
     * 
     */
    public void setCompleted(boolean value) {
        this.completed = value;
    }

    /**
     * Gets the value of the preTransitionValidationReport property.
     * 
     * @return
     *     possible object is
     *     {@link PreTransitionValidationReport }
     *     
     */
    public PreTransitionValidationReport getPreTransitionValidationReport() {
        return preTransitionValidationReport;
    }

    /**
     * Sets the value of the preTransitionValidationReport property.
     * 
     * @param value
     *     allowed object is
     *     {@link PreTransitionValidationReport }
     *     
     */
    public void setPreTransitionValidationReport(PreTransitionValidationReport value) {
        this.preTransitionValidationReport = value;
    }

    /**
     * Gets the value of the workflowSubmitted property.
     * 
     */
    public boolean isWorkflowSubmitted() {
        return workflowSubmitted;
    }

    /**
     * Sets the value of the workflowSubmitted property.
     * 
     */
    public void setWorkflowSubmitted(boolean value) {
        this.workflowSubmitted = value;
    }

    /**
     * Gets the value of the submittedBatchID property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getSubmittedBatchID() {
        return submittedBatchID;
    }

    /**
     * Sets the value of the submittedBatchID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setSubmittedBatchID(Long value) {
        this.submittedBatchID = value;
    }

    /**
     * Gets the value of the workflowCanceled property.
     * 
     */
    public boolean isWorkflowCanceled() {
        return workflowCanceled;
    }

    /**
     * Sets the value of the workflowCanceled property.
     * 
     */
    public void setWorkflowCanceled(boolean value) {
        this.workflowCanceled = value;
    }

    /**
     * Gets the value of the newTaskStarted property.
     * 
     */
    public boolean isNewTaskStarted() {
        return newTaskStarted;
    }

    /**
     * Sets the value of the newTaskStarted property.
     * 
     */
    public void setNewTaskStarted(boolean value) {
        this.newTaskStarted = value;
    }

    /**
     * Gets the value of the newTask property.
     * 
     * @return
     *     possible object is
     *     {@link ActivityAndTask }
     *     
     */
    public ActivityAndTask getNewTask() {
        return newTask;
    }

    /**
     * Sets the value of the newTask property.
     * 
     * @param value
     *     allowed object is
     *     {@link ActivityAndTask }
     *     
     */
    public void setNewTask(ActivityAndTask value) {
        this.newTask = value;
    }

}
