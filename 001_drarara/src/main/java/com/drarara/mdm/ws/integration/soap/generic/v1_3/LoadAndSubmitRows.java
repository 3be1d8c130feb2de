package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import com.drarara.mdm.ws.common1_0.DataBranchId;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "branchId",
    "programName",
    "loadDescription",
    "jobName",
    "payload",
    "generateIds"
})
@XmlRootElement(name = "loadAndSubmitRows")
public class LoadAndSubmitRows {

    // Element order on the wire follows propOrder above; reordering the fields alone does not
    // change it. The schema marks this element mandatory, but the setter accepts null.
    @XmlElement(required = true)
    protected DataBranchId branchId;
    @XmlElement(required = true)
    protected String programName;
    // The only optional element of this request; null leaves it out.
    protected String loadDescription;
    @XmlElement(required = true)
    protected String jobName;
    @XmlElement(required = true)
    protected LoadRows payload;
    // The field is a primitive, so a new instance holds false, not true, until setGenerateIds is
    // called. The schema default only comes into play when the element is read from XML.
    @XmlElement(defaultValue = "true")
    protected boolean generateIds;

    /**
     * Obtient la valeur de la propriété branchId.
     * 
     * @return
     *     possible object is
     *     {@link DataBranchId }
     *     
     */
    public DataBranchId getBranchId() {
        return branchId;
    }

    /**
     * Définit la valeur de la propriété branchId.
     * 
     * @param value
     *     allowed object is
     *     {@link DataBranchId }
     *     
     */
    public void setBranchId(DataBranchId value) {
        // No check is made here; a null branch id is only caught if the document is validated
        // against the schema.
        this.branchId = value;
    }

    /**
     * Obtient la valeur de la propriété programName.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * Définit la valeur de la propriété programName.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProgramName(String value) {
        // Stored as given; an empty name is not rejected at this level.
        this.programName = value;
    }

    /**
     * Obtient la valeur de la propriété loadDescription.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLoadDescription() {
        return loadDescription;
    }

    /**
     * Définit la valeur de la propriété loadDescription.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLoadDescription(String value) {
        this.loadDescription = value;
    }

    /**
     * Obtient la valeur de la propriété jobName.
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
     * Définit la valeur de la propriété jobName.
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
     * Obtient la valeur de la propriété payload.
     * 
     * @return
     *     possible object is
     *     {@link LoadRows }
     *     
     */
    public LoadRows getPayload() {
        return payload;
    }

    /**
     * Définit la valeur de la propriété payload.
     * 
     * @param value
     *     allowed object is
     *     {@link LoadRows }
     *     
     */
    public void setPayload(LoadRows value) {
        // The same LoadRows instance is kept, not copied, so later changes to it show up in this
        // request.
        this.payload = value;
    }

    /**
     * Obtient la valeur de la propriété generateIds.
     * 
     */
    public boolean isGenerateIds() {
        return generateIds;
    }

    /**
     * Définit la valeur de la propriété generateIds.
     * 
     */
    public void setGenerateIds(boolean value) {
        // Callers building a request in code must set this explicitly if they want id generation,
        // since the Java default is false.
        this.generateIds = value;
    }

}
