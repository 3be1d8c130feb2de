package com.drarara.mdm.ws.admin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Response provided to the CloseAndCreateNewDataEdition request.
 *
 *
 * <p>Java class for CloseAndCreateDEResponseType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="CloseAndCreateDEResponseType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="dataLocationName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="dataBranchId" use="required" type="{http://www.w3.org/2001/XMLSchema}long" /&gt;
 *       &lt;attribute name="dataEditionId" use="required" type="{http://www.w3.org/2001/XMLSchema}long" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CloseAndCreateDEResponseType")
public class CloseAndCreateDEResponseType {

    /**
     * All three attributes are required by the schema, yet only the String can be null on the Java
     * side.
     */
    @XmlAttribute(name = "dataLocationName", required = true)
    protected String dataLocationName;
    @XmlAttribute(name = "dataBranchId", required = true)
    protected long dataBranchId;
    @XmlAttribute(name = "dataEditionId", required = true)
    protected long dataEditionId;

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
     * Gets the value of the dataEditionId property.
     *
     */
    public long getDataEditionId() {
        return dataEditionId;
    }

    /**
     * Sets the value of the dataEditionId property.
     *
     */
    public void setDataEditionId(long value) {
        this.dataEditionId = value;
    }

}
