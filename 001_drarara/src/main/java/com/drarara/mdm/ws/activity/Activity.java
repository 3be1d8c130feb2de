package com.drarara.mdm.ws.activity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for Activity complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="Activity">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ActivityUUID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ActivityLabel" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ApplicationName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="WorkflowName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="LoadID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Priority" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="CreationDate"  minOccurs="1" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Initiator" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="StartComments" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Status" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SubmitDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TaskHistory" type="{http://www.drarara.com/xml/ws/1.0/activity/ActivityService}ActivityTaskList" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Activity", propOrder = {"activityUUID", "activityLabel", "applicationName", "workflowName", "loadID", "type",
        "priority", "creationDate", "initiator", "startComments", "status", "submitDate", "taskHistory"})
public class Activity {

    // Field access mode means JAXB reads these fields directly, so the element names here, not the
    // getters, define the XML.
    @XmlElement(name = "ActivityUUID", required = true)
    protected String activityUUID;
    @XmlElement(name = "ActivityLabel", required = true)
    protected String activityLabel;
    @XmlElement(name = "ApplicationName", required = true)
    protected String applicationName;
    @XmlElement(name = "WorkflowName", required = true)
    protected String workflowName;
    // A primitive long, so an absent LoadID reads as 0 and cannot be told apart from an explicit
    // 0.
    @XmlElement(name = "LoadID")
    protected long loadID;
    // The enum is written as its constant name, which must match the schema strings exactly.
    @XmlElement(name = "Type", required = true)
    @XmlSchemaType(name = "string")
    protected ActivityType type;
    @XmlElement(name = "Priority", required = true)
    @XmlSchemaType(name = "string")
    protected ActivityPriority priority;
    // Carried as a dateTime string on the wire; Adapter1 converts to and from Date, so its format
    // governs parsing.
    @XmlElement(name = "CreationDate", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Date creationDate;
    @XmlElement(name = "Initiator", required = true)
    protected String initiator;
    // Optional; stays null when the element is absent.
    @XmlElement(name = "StartComments")
    protected String startComments;
    @XmlElement(name = "Status", required = true)
    @XmlSchemaType(name = "string")
    protected ActivityStatus status;
    // Optional, unlike CreationDate; null means the element is absent. It uses the same adapter as
    // CreationDate.
    @XmlElement(name = "SubmitDate", type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Date submitDate;
    // Absent history leaves this null until the getter creates an empty list.
    @XmlElement(name = "TaskHistory")
    protected List<ActivityTask> taskHistory;

    /**
     * Gets the value of the activityUUID property.
     *
     * @return possible object is {@link String }
     */
    public String getActivityUUID() {
        return activityUUID;
    }

    /**
     * Sets the value of the activityUUID property.
     *
     * @param value allowed object is {@link String }
     */
    public void setActivityUUID(final String value) {
        activityUUID = value;
    }

    /**
     * Gets the value of the activityLabel property.
     *
     * @return possible object is {@link String }
     */
    public String getActivityLabel() {
        return activityLabel;
    }

    /**
     * Sets the value of the activityLabel property.
     *
     * @param value allowed object is {@link String }
     */
    public void setActivityLabel(final String value) {
        activityLabel = value;
    }

    /**
     * Gets the value of the applicationName property.
     *
     * @return possible object is {@link String }
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Sets the value of the applicationName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setApplicationName(final String value) {
        applicationName = value;
    }

    /**
     * Gets the value of the workflowName property.
     *
     * @return possible object is {@link String }
     */
    public String getWorkflowName() {
        return workflowName;
    }

    /**
     * Sets the value of the workflowName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setWorkflowName(final String value) {
        workflowName = value;
    }

    /**
     * Gets the value of the loadID property.
     */
    public long getLoadID() {
        return loadID;
    }

    /**
     * Sets the value of the loadID property.
     */
    public void setLoadID(final long value) {
        loadID = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link ActivityType }
     */
    public ActivityType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is {@link ActivityType }
     */
    public void setType(final ActivityType value) {
        type = value;
    }

    /**
     * Gets the value of the priority property.
     *
     * @return possible object is {@link ActivityPriority }
     */
    public ActivityPriority getPriority() {
        return priority;
    }

    /**
     * Sets the value of the priority property.
     *
     * @param value allowed object is {@link ActivityPriority }
     */
    public void setPriority(final ActivityPriority value) {
        priority = value;
    }

    /**
     * Gets the value of the creationDate property.
     *
     * @return possible object is {@link Date }
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * Sets the value of the creationDate property.
     *
     * @param value allowed object is {@link Date }
     */
    public void setCreationDate(final Date value) {
        creationDate = value;
    }

    /**
     * Gets the value of the initiator property.
     *
     * @return possible object is {@link String }
     */
    public String getInitiator() {
        return initiator;
    }

    /**
     * Sets the value of the initiator property.
     *
     * @param value allowed object is {@link String }
     */
    public void setInitiator(final String value) {
        initiator = value;
    }

    /**
     * Gets the value of the startComments property.
     *
     * @return possible object is {@link String }
     */
    public String getStartComments() {
        return startComments;
    }

    /**
     * Sets the value of the startComments property.
     *
     * @param value allowed object is {@link String }
     */
    public void setStartComments(final String value) {
        startComments = value;
    }

    /**
     * Gets the value of the status property.
     *
     * @return possible object is {@link ActivityStatus }
     */
    public ActivityStatus getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     *
     * @param value allowed object is {@link ActivityStatus }
     */
    public void setStatus(final ActivityStatus value) {
        status = value;
    }

    /**
     * Gets the value of the submitDate property.
     *
     * @return possible object is {@link Date }
     */
    public Date getSubmitDate() {
        return submitDate;
    }

    /**
     * Sets the value of the submitDate property.
     *
     * @param value allowed object is {@link Date }
     */
    public void setSubmitDate(final Date value) {
        submitDate = value;
    }

    /**
     * Gets the value of the taskHistory property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the taskHistory property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getTaskHistory().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ActivityTask }
     */
    public List<ActivityTask> getTaskHistory() {
        // Created lazily, so callers never see null; an empty list then marshals as no TaskHistory
        // elements.
        if (taskHistory == null) {
            taskHistory = new ArrayList<>();
        }
        return taskHistory;
    }

}
