package com.drarara.mdm.ws.platform.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getMetaData; the field order must match the order of the service method's
 * parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getMetaData", propOrder = {
    "modelName",
    "modelBranchID",
    "modelEditionID"
})
public class GetMetaData {

    // May be null, since the element is not marked required.
    protected String modelName;
    // Primitive longs, so omitted IDs arrive as 0.
    protected long modelBranchID;
    protected long modelEditionID;

    /**
     * Obtient la valeur de la propriété modelName.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * Définit la valeur de la propriété modelName.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModelName(String value) {
        this.modelName = value;
    }

    /**
     * Obtient la valeur de la propriété modelBranchID.
     * 
     */
    public long getModelBranchID() {
        return modelBranchID;
    }

    /**
     * Définit la valeur de la propriété modelBranchID.
     * 
     */
    public void setModelBranchID(long value) {
        this.modelBranchID = value;
    }

    /**
     * Obtient la valeur de la propriété modelEditionID.
     * 
     */
    public long getModelEditionID() {
        return modelEditionID;
    }

    /**
     * Définit la valeur de la propriété modelEditionID.
     * 
     */
    public void setModelEditionID(long value) {
        this.modelEditionID = value;
    }

}
