package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import com.drarara.mdm.ws.common1_0.DataBranchId;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetNewLoadId complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetNewLoadId">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="branchId" type="{http://drarara.com/xml/ws/1.1/platform/Common}DataBranchId"/>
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
@XmlType(name = "GetNewLoadId", propOrder = { "branchId", "programName", "loadDescription" })
public class GetNewLoadId {

    // This branch element is required by the schema, and the Java type does not enforce it.
    @XmlElement(required = true)
    protected DataBranchId branchId;
    // The program name is required by the schema, and a null here is only caught if validation is
    // on.
    @XmlElement(required = true)
    protected String programName;
    // There is no required flag here, which matches minOccurs="0" in the schema. When this is
    // null, the element is left out of the request.
    protected String loadDescription;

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

}
