package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ApplicationName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="HumanWorkflowName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="StartTaskName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ActivityLabel" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="StartComments" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="NotifyAssignee" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="NotificationLocale" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ClaimTask" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="Priority" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "applicationName",
    "humanWorkflowName",
    "startTaskName",
    "activityLabel",
    "startComments",
    "notifyAssignee",
    "notificationLocale",
    "claimTask",
    "priority"
})
@XmlRootElement(name = "StartActivity")
public class StartActivity {

    // Required element; with field access and propOrder, JAXB writes elements in the declared
    // order, so a renamed or reordered field must also be updated in propOrder.
    @XmlElement(name = "ApplicationName", required = true)
    protected String applicationName;
    @XmlElement(name = "HumanWorkflowName", required = true)
    protected String humanWorkflowName;
    @XmlElement(name = "StartTaskName", required = true)
    protected String startTaskName;
    @XmlElement(name = "ActivityLabel", required = true)
    protected String activityLabel;
    // Optional in the schema (minOccurs 0); stays null when the element is absent from the
    // request.
    @XmlElement(name = "StartComments")
    protected String startComments;
    // A primitive boolean, so an absent element reads as false and a caller cannot tell "not sent"
    // from "false".
    @XmlElement(name = "NotifyAssignee")
    protected boolean notifyAssignee;
    // Optional; null when omitted. The schema does not restrict it to any locale format.
    @XmlElement(name = "NotificationLocale")
    protected String notificationLocale;
    // Primitive, like notifyAssignee: defaults to false when the element is missing.
    @XmlElement(name = "ClaimTask")
    protected boolean claimTask;
    // Mapped as xs:string but bound to the ActivityPriority enum; a text value that matches no
    // constant is unmarshalled as null rather than rejected.
    @XmlElement(name = "Priority", required = true)
    @XmlSchemaType(name = "string")
    protected ActivityPriority priority;

    /**
     * Gets the value of the applicationName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Sets the value of the applicationName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setApplicationName(String value) {
        this.applicationName = value;
    }

    /**
     * Gets the value of the humanWorkflowName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getHumanWorkflowName() {
        return humanWorkflowName;
    }

    /**
     * Sets the value of the humanWorkflowName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setHumanWorkflowName(String value) {
        this.humanWorkflowName = value;
    }

    /**
     * Gets the value of the startTaskName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStartTaskName() {
        return startTaskName;
    }

    /**
     * Sets the value of the startTaskName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setStartTaskName(String value) {
        this.startTaskName = value;
    }

    /**
     * Gets the value of the activityLabel property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getActivityLabel() {
        return activityLabel;
    }

    /**
     * Sets the value of the activityLabel property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setActivityLabel(String value) {
        this.activityLabel = value;
    }

    /**
     * Gets the value of the startComments property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStartComments() {
        return startComments;
    }

    /**
     * Sets the value of the startComments property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setStartComments(String value) {
        this.startComments = value;
    }

    /**
     * Gets the value of the notifyAssignee property.
     * 
     */
    public boolean isNotifyAssignee() {
        return notifyAssignee;
    }

    /**
     * Sets the value of the notifyAssignee property.
     * 
     */
    public void setNotifyAssignee(boolean value) {
        this.notifyAssignee = value;
    }

    /**
     * Gets the value of the notificationLocale property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNotificationLocale() {
        return notificationLocale;
    }

    /**
     * Sets the value of the notificationLocale property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setNotificationLocale(String value) {
        this.notificationLocale = value;
    }

    /**
     * Gets the value of the claimTask property.
     * 
     */
    public boolean isClaimTask() {
        return claimTask;
    }

    /**
     * Sets the value of the claimTask property.
     * 
     */
    public void setClaimTask(boolean value) {
        this.claimTask = value;
    }

    /**
     * Gets the value of the priority property.
     * 
     * @return possible object is {@link ActivityPriority }
     * 
     */
    public ActivityPriority getPriority() {
        return priority;
    }

    /**
     * Sets the value of the priority property.
     * 
     * @param value allowed object is {@link ActivityPriority }
     * 
     */
    public void setPriority(ActivityPriority value) {
        this.priority = value;
    }

}
