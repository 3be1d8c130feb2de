package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Sequence defaults apply only when the getters read the values; the fields themselves stay null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Sequence")
public class Sequence {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Kept as BigInteger so that values beyond the range of long are preserved.
     */
    @XmlAttribute(name = "startWith")
    protected BigInteger startWith;
    @XmlAttribute(name = "incrementBy")
    protected BigInteger incrementBy;
    @XmlAttribute(name = "ordered")
    protected Boolean ordered;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the startWith property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getStartWith() {
        // When startWith is absent, the value is 1 and a new instance is created on each call.
        if (startWith == null) {
            return new BigInteger("1");
        } else {
            return startWith;
        }
    }

    /**
     * Sets the value of the startWith property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setStartWith(BigInteger value) {
        this.startWith = value;
    }

    /**
     * Gets the value of the incrementBy property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getIncrementBy() {
        // When incrementBy is absent, the step is 1, so an empty sequence runs 1, 2, 3 and so on.
        if (incrementBy == null) {
            return new BigInteger("1");
        } else {
            return incrementBy;
        }
    }

    /**
     * Sets the value of the incrementBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setIncrementBy(BigInteger value) {
        this.incrementBy = value;
    }

    /**
     * Gets the value of the ordered property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isOrdered() {
        // When the ordered attribute is absent, the sequence is unordered.
        if (ordered == null) {
            return false;
        } else {
            return ordered;
        }
    }

    /**
     * Sets the value of the ordered property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setOrdered(Boolean value) {
        this.ordered = value;
    }

}
