package com.drarara.mdm.ws.admin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Timeframe used to filter job log entries.
 *
 *
 * <p>Java class for TimeFrameType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="TimeFrameType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="unit" type="{http://www.drarara.com/xml/ws/1.0/admin/AdminService}Unit" /&gt;
 *       &lt;attribute name="after" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="number" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeFrameType")
public class TimeFrameType {

    @XmlAttribute(name = "unit")
    protected Unit unit;
    @XmlAttribute(name = "after")
    protected Boolean after;
    /**
     * Boxed, so a missing number stays null, unlike after, which has a default.
     */
    @XmlAttribute(name = "number")
    protected Integer number;

    /**
     * Gets the value of the unit property.
     *
     * @return
     *     possible object is
     *     {@link Unit }
     *
     */
    public Unit getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     *
     * @param value
     *     allowed object is
     *     {@link Unit }
     *
     */
    public void setUnit(Unit value) {
        this.unit = value;
    }

    /**
     * Gets the value of the after property.
     *
     */
    public boolean isAfter() {
        // A missing after attribute reads as true.
        if (after == null) {
            return true;
        } else {
            return after;
        }
    }

    /**
     * Sets the value of the after property.
     *
     */
    public void setAfter(Boolean value) {
        this.after = value;
    }

    /**
     * Gets the value of the number property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setNumber(Integer value) {
        this.number = value;
    }

}
