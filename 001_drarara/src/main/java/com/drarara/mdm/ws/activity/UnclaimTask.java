package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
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
 *         &lt;element name="TaskUUID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="NotifyAssignee" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="NotificationLocale" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"taskUUID", "notifyAssignee", "notificationLocale"})
@XmlRootElement(name = "UnclaimTask")
public class UnclaimTask {

    // The only required element; it is held as a String and its format is not checked here.
    @XmlElement(name = "TaskUUID", required = true)
    protected String taskUUID;
    // Primitive boolean; an absent element reads as false.
    @XmlElement(name = "NotifyAssignee")
    protected boolean notifyAssignee;
    // Optional; null when omitted.
    @XmlElement(name = "NotificationLocale")
    protected String notificationLocale;

    /**
     * Gets the value of the taskUUID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTaskUUID() {
        return taskUUID;
    }

    /**
     * Sets the value of the taskUUID property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTaskUUID(String value) {
        this.taskUUID = value;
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

}
