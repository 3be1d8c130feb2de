package com.drarara.mdm.ws.integration1_2;

import com.drarara.mdm.ws.common1_0.DataBranchId;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="branchId" type="{http://www.drarara.com/xml/ws/1.0/common}DataBranchId"/>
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
@XmlType(name = "", propOrder = {
    "branchId",
    "programName",
    "loadDescription",
    "jobName",
    "payload"
})
@XmlRootElement(name = "loadAndSubmitRows")
public class LoadAndSubmitRows {

    // Field order follows propOrder, which must match the schema sequence; reordering fields alone
    // does not change the XML, but editing propOrder does.
    @XmlElement(required = true)
    protected DataBranchId branchId;
    @XmlElement(required = true)
    protected String programName;
    // Only optional element of this request; null leaves it out of the XML.
    protected String loadDescription;
    @XmlElement(required = true)
    protected String jobName;
    // The rows to load, grouped by entity; the load id is returned by the operation rather than
    // supplied here.
    @XmlElement(required = true)
    protected LoadRows payload;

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
        this.payload = value;
    }

}
