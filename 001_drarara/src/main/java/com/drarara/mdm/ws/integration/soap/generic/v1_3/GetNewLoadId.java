package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import com.drarara.mdm.ws.common1_0.DataBranchId;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour GetNewLoadId complex type. */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetNewLoadId", propOrder = { "branchId", "programName", "loadDescription" })
public class GetNewLoadId {

    // Required. This names the branch the new load is created on.
    @XmlElement(required = true)
    protected DataBranchId branchId;
    // Required in the schema.
    @XmlElement(required = true)
    protected String programName;
    // Optional. Null is allowed and means no description was given.
    protected String loadDescription;

    /**
     * Obtient la valeur de la propri√©t√© branchId.
     * @return possible object is
     * {@link DataBranchId }
     */
    public DataBranchId getBranchId() {
        return branchId;
    }

    /**
     * D√©finit la valeur de la propri√©t√© branchId.
     * @param value allowed object is
     * {@link DataBranchId }
     */
    public void setBranchId(DataBranchId value) {
        this.branchId = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© programName.
     * @return possible object is
     * {@link String }
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * D√©finit la valeur de la propri√©t√© programName.
     * @param value allowed object is
     * {@link String }
     */
    public void setProgramName(String value) {
        this.programName = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© loadDescription.
     * @return possible object is
     * {@link String }
     */
    public String getLoadDescription() {
        return loadDescription;
    }

    /**
     * D√©finit la valeur de la propri√©t√© loadDescription.
     * @param value allowed object is
     * {@link String }
     */
    public void setLoadDescription(String value) {
        this.loadDescription = value;
    }

}
