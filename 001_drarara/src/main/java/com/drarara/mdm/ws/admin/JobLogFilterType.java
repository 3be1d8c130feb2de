package com.drarara.mdm.ws.admin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Criteria selecting the job logs to purge.
 *
 *
 * <p>Java class for JobLogFilterType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="JobLogFilterType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="jobName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="createdBy" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="status" type="{http://www.drarara.com/xml/ws/1.0/admin/AdminService}JobLogStatusListType" minOccurs="0"/&gt;
 *         &lt;element name="timeframe" type="{http://www.drarara.com/xml/ws/1.0/admin/AdminService}TimeFrameType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="enabled" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobLogFilterType", propOrder = {
    "jobName",
    "createdBy",
    "status",
    "timeframe"
})
public class JobLogFilterType {

    // These four fields have no annotation and bind as child elements, in the propOrder given on
    // the class; all are optional.
    protected String jobName;
    protected String createdBy;
    protected JobLogStatusListType status;
    protected TimeFrameType timeframe;
    // The name and enabled fields are XML attributes, not elements.
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "enabled")
    protected Boolean enabled;

    /**
     * Gets the value of the jobName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getJobName() {
        return jobName;
    }

    /**
     * Sets the value of the jobName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setJobName(String value) {
        this.jobName = value;
    }

    /**
     * Gets the value of the createdBy property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * Sets the value of the createdBy property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCreatedBy(String value) {
        this.createdBy = value;
    }

    /**
     * Gets the value of the status property.
     *
     * @return
     *     possible object is
     *     {@link JobLogStatusListType }
     *
     */
    public JobLogStatusListType getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     *
     * @param value
     *     allowed object is
     *     {@link JobLogStatusListType }
     *
     */
    public void setStatus(JobLogStatusListType value) {
        this.status = value;
    }

    /**
     * Gets the value of the timeframe property.
     *
     * @return
     *     possible object is
     *     {@link TimeFrameType }
     *
     */
    public TimeFrameType getTimeframe() {
        return timeframe;
    }

    /**
     * Sets the value of the timeframe property.
     *
     * @param value
     *     allowed object is
     *     {@link TimeFrameType }
     *
     */
    public void setTimeframe(TimeFrameType value) {
        this.timeframe = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the enabled property.
     *
     */
    public boolean isEnabled() {
        // A missing enabled attribute reads as false, so null and false cannot be told apart
        // through this getter.
        if (enabled == null) {
            return false;
        } else {
            return enabled;
        }
    }

    /**
     * Sets the value of the enabled property.
     *
     */
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

}
