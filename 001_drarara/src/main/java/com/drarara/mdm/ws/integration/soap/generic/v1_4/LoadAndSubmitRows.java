package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import com.drarara.mdm.ws.common1_0.DataBranchId;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="branchId" type="{http://www.drarara.com/xml/ws/common/1.0/drarara-common}DataBranchId"/>
 *         &lt;element name="programName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="loadDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="jobName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="payload" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}LoadRows"/>
 *         &lt;element name="persistOptions" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}PersistOptions"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "branchId", "programName", "loadDescription", "jobName", "payload", "persistOptions" })
@XmlRootElement(name = "loadAndSubmitRows")
public class LoadAndSubmitRows {

    @XmlElement(required = true)
    protected DataBranchId branchId;
    @XmlElement(required = true)
    protected String programName;
    // The only optional element in this request. All the other fields are marked required but are
    // not checked here.
    protected String loadDescription;
    @XmlElement(required = true)
    protected String jobName;
    // The row data for the load, sent in the payload element.
    @XmlElement(required = true)
    protected LoadRows payload;
    // The persist options applied to the rows in payload when they are submitted.
    @XmlElement(required = true)
    protected PersistOptions persistOptions;

    /**
     * Id of the data revision/branch to load.
     *
     * @return possible object is {@link DataBranchId }
     *
     */
    public DataBranchId getBranchId() {
        return branchId;
    }

    /**
     * Sets the value of the branchId property.
     *
     * @param value allowed object is {@link DataBranchId }
     *
     */
    public void setBranchId(final DataBranchId value) {
        this.branchId = value;
    }

    /**
     * Program name of the load.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * Sets the value of the programName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setProgramName(final String value) {
        this.programName = value;
    }

    /**
     * Optional description of the batch.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLoadDescription() {
        return loadDescription;
    }

    /**
     * Sets the value of the loadDescription property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLoadDescription(final String value) {
        this.loadDescription = value;
    }

    /**
     * Name of the job used to submit the batch.
     *
     * @return possible object is {@link String }
     *
     */
    public String getJobName() {
        return jobName;
    }

    /**
     * Sets the value of the jobName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setJobName(final String value) {
        this.jobName = value;
    }

    /**
     * Data for the load.
     *
     * @return possible object is {@link LoadRows }
     *
     */
    public LoadRows getPayload() {
        return payload;
    }

    /**
     * Sets the value of the payload property.
     *
     * @param value allowed object is {@link LoadRows }
     *
     */
    public void setPayload(final LoadRows value) {
        this.payload = value;
    }

    /**
     * Options used to submit the load.
     *
     * @return possible object is {@link PersistOptions }
     *
     */
    public PersistOptions getPersistOptions() {
        return persistOptions;
    }

    /**
     * Sets the value of the persistOptions property.
     *
     * @param value allowed object is {@link PersistOptions }
     *
     */
    public void setPersistOptions(final PersistOptions value) {
        this.persistOptions = value;
    }

}
