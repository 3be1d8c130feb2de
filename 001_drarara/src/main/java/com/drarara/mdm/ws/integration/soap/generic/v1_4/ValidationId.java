package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Both elements are required and appear type first, then name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationId", propOrder = {
    "constraintType",
    "constraintName"
})
public class ValidationId {

    // Required; JAXB does not stop a null from being set here.
    @XmlElement(required = true)
    protected String constraintType;
    // Required in the schema, like constraintType.
    @XmlElement(required = true)
    protected String constraintName;

    /**
     * Obtient la valeur de la propriété constraintType.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConstraintType() {
        return constraintType;
    }

    /**
     * Définit la valeur de la propriété constraintType.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConstraintType(String value) {
        this.constraintType = value;
    }

    /**
     * Obtient la valeur de la propriété constraintName.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConstraintName() {
        return constraintName;
    }

    /**
     * Définit la valeur de la propriété constraintName.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConstraintName(String value) {
        this.constraintName = value;
    }

}
