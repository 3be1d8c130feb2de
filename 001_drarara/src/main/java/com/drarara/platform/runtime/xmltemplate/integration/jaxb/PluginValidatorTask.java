package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Only errorSQL is an element; errorCounter and commit are attributes, so they are left out of
 * propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PluginValidatorTask", propOrder = {
    "errorSQL"
})
public class PluginValidatorTask
    extends AbstractPluginTask
{

    @XmlElement(required = true)
    protected String errorSQL;
    @XmlAttribute(name = "errorCounter")
    protected Boolean errorCounter;
    @XmlAttribute(name = "commit")
    protected Boolean commit;

    /**
     * Gets the value of the errorSQL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getErrorSQL() {
        return errorSQL;
    }

    /**
     * Sets the value of the errorSQL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setErrorSQL(String value) {
        this.errorSQL = value;
    }

    /**
     * Gets the value of the errorCounter property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isErrorCounter() {
        // An absent errorCounter attribute is reported as false instead of failing on unboxing.
        if (errorCounter == null) {
            return false;
        } else {
            return errorCounter;
        }
    }

    /**
     * Sets the value of the errorCounter property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setErrorCounter(Boolean value) {
        this.errorCounter = value;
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
        // An absent commit attribute is reported as false.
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
