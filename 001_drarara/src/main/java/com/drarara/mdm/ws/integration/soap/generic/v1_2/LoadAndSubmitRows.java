package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import com.drarara.mdm.ws.common1_0.DataBranchId;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The side effect of this operation is to create a new load for this request
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="branchId" type="{http://drarara.com/xml/ws/1.1/platform/Common}DataBranchId"/>
 *         &lt;element name="programName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="loadDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="jobName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="payload" type="{http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService}LoadRows"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "branchId", "programName", "loadDescription", "jobName", "payload" })
@XmlRootElement(name = "loadAndSubmitRows")
public class LoadAndSubmitRows {

    // The branch is required by the schema. This request both creates a load and submits it, so
    // the same required fields as GetNewLoadId apply, plus jobName and payload.
    @XmlElement(required = true)
    protected DataBranchId branchId;
    @XmlElement(required = true)
    protected String programName;
    // This field is optional (minOccurs="0"), so null leaves the element out of the request.
    protected String loadDescription;
    // The job name is required by the schema. It names the job that is run when the load is
    // submitted by this same call.
    @XmlElement(required = true)
    protected String jobName;
    // The payload is required, and its own rules apply: a default publisher, and one or more
    // entity row groups.
    @XmlElement(required = true)
    protected LoadRows payload;

    /**
     * Gets the value of the branchId property.
     * 
     */
    public DataBranchId getBranchId() {
        return branchId;
    }

    /**
     * Sets the value of the branchId property.
     * 
     */
    public void setBranchId(DataBranchId value) {
        this.branchId = value;
    }

    /**
     * Gets the value of the programName property.
     * 
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * Sets the value of the programName property.
     * 
     */
    public void setProgramName(String value) {
        this.programName = value;
    }

    /**
     * Gets the value of the loadDescription property.
     * 
     */
    public String getLoadDescription() {
        return loadDescription;
    }

    /**
     * Sets the value of the loadDescription property.
     * 
     */
    public void setLoadDescription(String value) {
        this.loadDescription = value;
    }

    /**
     * Gets the value of the jobName property.
     * 
     */
    public String getJobName() {
        return jobName;
    }

    /**
     * Sets the value of the jobName property.
     * 
     */
    public void setJobName(String value) {
        this.jobName = value;
    }

    /**
     * Gets the value of the payload property.
     * 
     */
    public LoadRows getPayload() {
        return payload;
    }

    /**
     * Sets the value of the payload property.
     * 
     */
    public void setPayload(LoadRows value) {
        this.payload = value;
    }

}
