package com.drarara.mdm.ws.admin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Parameters of the PurgeDataBranch request.
 *
 *
 * <p>Java class for PurgeDataBranchType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="PurgeDataBranchType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="dataLocationName" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="dataBranchId" type="{http://www.w3.org/2001/XMLSchema}long" /&gt;
 *       &lt;attribute name="purgeRepository" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PurgeDataBranchType")
public class PurgeDataBranchType {

    /**
     * Both attributes are optional and boxed, so null means the attribute was absent.
     */
    @XmlAttribute(name = "dataLocationName")
    protected String dataLocationName;
    @XmlAttribute(name = "dataBranchId")
    protected Long dataBranchId;
    @XmlAttribute(name = "purgeRepository")
    protected Boolean purgeRepository;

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
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getDataBranchId() {
        return dataBranchId;
    }

    /**
     * Sets the value of the dataBranchId property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setDataBranchId(Long value) {
        this.dataBranchId = value;
    }

    /**
     * Gets the value of the purgeRepository property.
     *
     */
    public boolean isPurgeRepository() {
        // A missing purgeRepository attribute reads as true, so the default is to purge the
        // repository as well.
        if (purgeRepository == null) {
            return true;
        } else {
            return purgeRepository;
        }
    }

    /**
     * Sets the value of the purgeRepository property.
     *
     */
    public void setPurgeRepository(Boolean value) {
        this.purgeRepository = value;
    }

}
