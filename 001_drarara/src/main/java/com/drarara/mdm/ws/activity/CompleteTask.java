package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request to complete a task. propOrder fixes the child order of the request element, so
 * reordering the list changes the request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "taskUUID",
    "completionComments",
    "transitionName",
    "completionOptions"
})
@XmlRootElement(name = "CompleteTask")
public class CompleteTask {

    @XmlElement(name = "TaskUUID", required = true)
    protected String taskUUID;
    @XmlElement(name = "CompletionComments")
    protected String completionComments;
    // Required in the schema even though CompletionComments is optional.
    @XmlElement(name = "TransitionName", required = true)
    protected String transitionName;
    // May be null, in which case no CompletionOptions element is sent.
    @XmlElement(name = "CompletionOptions")
    protected CompletionOptions completionOptions;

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
     * Gets the value of the completionComments property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCompletionComments() {
        return completionComments;
    }

    /**
     * Sets the value of the completionComments property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCompletionComments(String value) {
        this.completionComments = value;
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
     * Gets the value of the completionOptions property.
     * 
     * @return
     *     possible object is
     *     {@link CompletionOptions }
     *     
     */
    public CompletionOptions getCompletionOptions() {
        return completionOptions;
    }

    /**
     * Sets the value of the completionOptions property.
     * 
     * @param value
     *     allowed object is
     *     {@link CompletionOptions }
     *     
     */
    public void setCompletionOptions(CompletionOptions value) {
        this.completionOptions = value;
    }

}
