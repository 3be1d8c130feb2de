package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Only outputUpdateSQL is an element; updateCounter and commit are XML attributes, so they stay
 * out of propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PluginEnrichTask", propOrder = {
    "outputUpdateSQL"
})
public class PluginEnrichTask
    extends AbstractPluginTask
{

    // Marked required in the schema, but nothing here enforces it; the field stays null if the
    // element is missing.
    @XmlElement(required = true)
    protected String outputUpdateSQL;
    @XmlAttribute(name = "updateCounter")
    protected Boolean updateCounter;
    @XmlAttribute(name = "commit")
    protected Boolean commit;

    /**
     * Gets the value of the outputUpdateSQL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOutputUpdateSQL() {
        return outputUpdateSQL;
    }

    /**
     * Sets the value of the outputUpdateSQL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOutputUpdateSQL(String value) {
        this.outputUpdateSQL = value;
    }

    /**
     * Gets the value of the updateCounter property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isUpdateCounter() {
        // A missing attribute leaves the Boolean null, which is read as false rather than unboxed
        // into a NullPointerException.
        if (updateCounter == null) {
            return false;
        } else {
            return updateCounter;
        }
    }

    /**
     * Sets the value of the updateCounter property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUpdateCounter(Boolean value) {
        this.updateCounter = value;
    }

    /**
     * Gets the value of the commit property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isCommit() {
        // Same default as updateCounter: an absent commit attribute means false.
        if (commit == null) {
            return false;
        } else {
            return commit;
        }
    }

    /**
     * Sets the value of the commit property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCommit(Boolean value) {
        this.commit = value;
    }

}
