package com.drarara.mdm.ws.integration1_2;

import com.drarara.mdm.ws.common1_0.DataBranchId;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour GetNewLoadId complex type
 * 
 * <pre>
 * &lt;complexType name="GetNewLoadId">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="branchId" type="{http://www.drarara.com/xml/ws/1.0/common}DataBranchId"/>
 *         &lt;element name="programName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="loadDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetNewLoadId", propOrder = {
    "branchId",
    "programName",
    "loadDescription"
})
public class GetNewLoadId {

    // The branch and program name are required; the description may be left null and is then
    // omitted from the request.
    @XmlElement(required = true)
    protected DataBranchId branchId;
    @XmlElement(required = true)
    protected String programName;
    // Optional (minOccurs 0): null produces no element rather than an empty one.
    protected String loadDescription;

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

}
