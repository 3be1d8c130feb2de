package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * All three children are optional, and the primitive booleans read as false when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompletionOptions", propOrder = {
    "notifyNextTaskAssignee",
    "notificationLocale",
    "claimNextTask"
})
public class CompletionOptions {

    @XmlElement(name = "NotifyNextTaskAssignee")
    protected boolean notifyNextTaskAssignee;
    // Kept as a plain String; no locale parsing or checking happens in this class.
    @XmlElement(name = "NotificationLocale")
    protected String notificationLocale;
    @XmlElement(name = "ClaimNextTask")
    protected boolean claimNextTask;

    /**
     * Gets the value of the notifyNextTaskAssignee property.
     * 
     */
    public boolean isNotifyNextTaskAssignee() {
        return notifyNextTaskAssignee;
    }

    /**
     * Sets the value of the notifyNextTaskAssignee property.
     * 
     */
    public void setNotifyNextTaskAssignee(boolean value) {
        this.notifyNextTaskAssignee = value;
    }

    /**
     * Gets the value of the notificationLocale property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNotificationLocale() {
        return notificationLocale;
    }

    /**
     * Sets the value of the notificationLocale property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNotificationLocale(String value) {
        this.notificationLocale = value;
    }

    /**
     * Gets the value of the claimNextTask property.
     * 
     */
    public boolean isClaimNextTask() {
        return claimNextTask;
    }

    /**
     * Sets the value of the claimNextTask property.
     * 
     */
    public void setClaimNextTask(boolean value) {
        this.claimNextTask = value;
    }

}
