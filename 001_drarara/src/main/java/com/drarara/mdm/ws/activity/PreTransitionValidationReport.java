package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract, so JAXB can only build a subclass. Incoming XML needs an xsi:type naming one of the
 * listed subclasses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PreTransitionValidationReport", propOrder = {
    "severity",
    "summary"
})
@XmlSeeAlso({
    // Listing the subclasses here puts them in the context, so a new subclass must be added to
    // this list before it can be read.
    DupsPreTransitionValidationReport.class,
    DEPreTransitionValidationReport.class
})
public abstract class PreTransitionValidationReport {

    // Severity and Summary are free text; no set of allowed values is enforced here.
    @XmlElement(name = "Severity", required = true)
    protected String severity;
    @XmlElement(name = "Summary", required = true)
    protected String summary;

    /**
     * Gets the value of the severity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSeverity() {
        return severity;
    }

    /**
     * Sets the value of the severity property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSeverity(String value) {
        this.severity = value;
    }

    /**
     * Gets the value of the summary property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Sets the value of the summary property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSummary(String value) {
        this.summary = value;
    }

}
