package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import com.drarara.mdm.ws.common1_0.DataBranchId;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetNewLoadId complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="GetNewLoadId">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="branchId" type="{http://www.drarara.com/xml/ws/common/1.0/drarara-common}DataBranchId"/>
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

    // Required by the schema, but null is not rejected here. Marshalling a null value leaves the
    // element out.
    @XmlElement(required = true)
    protected DataBranchId branchId;
    @XmlElement(required = true)
    protected String programName;
    // Optional, so null means the loadDescription element is omitted.
    protected String loadDescription;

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

}
