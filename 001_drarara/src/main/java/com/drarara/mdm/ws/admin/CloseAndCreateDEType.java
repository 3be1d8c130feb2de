package com.drarara.mdm.ws.admin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CloseAndCreateDEType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="CloseAndCreateDEType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="dataLocationName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="dataBranchId" use="required" type="{http://www.w3.org/2001/XMLSchema}long" /&gt;
 *       &lt;attribute name="newEditionDescription" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CloseAndCreateDEType")
public class CloseAndCreateDEType {

    /**
     * Required by the schema, but nothing here stops the field being left null before marshalling.
     */
    @XmlAttribute(name = "dataLocationName", required = true)
    protected String dataLocationName;
    @XmlAttribute(name = "dataBranchId", required = true)
    protected long dataBranchId;
    /**
     * Optional, so it may be null.
     */
    @XmlAttribute(name = "newEditionDescription")
    protected String newEditionDescription;

    /**
     * Gets the value of the dataLocationName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDataLocationName() {
        return dataLocationName;
    }

    /**
     * Sets the value of the dataLocationName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDataLocationName(String value) {
        this.dataLocationName = value;
    }

    /**
     * Gets the value of the dataBranchId property.
     *
     */
    public long getDataBranchId() {
        return dataBranchId;
    }

    /**
     * Sets the value of the dataBranchId property.
     *
     */
    public void setDataBranchId(long value) {
        this.dataBranchId = value;
    }

    /**
     * Gets the value of the newEditionDescription property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNewEditionDescription() {
        return newEditionDescription;
    }

    /**
     * Sets the value of the newEditionDescription property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNewEditionDescription(String value) {
        this.newEditionDescription = value;
    }

}
