package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * i18nOnly is optional; null means the attribute was absent, which callers must tell apart from
 * false.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AtomicAttributeColumnTemplate")
public class AtomicAttributeColumnTemplate
    extends AbstractAttributeColumnTemplate {

    @XmlAttribute(name = "i18nOnly")
    protected Boolean i18NOnly;

    /**
     * Gets the value of the i18NOnly property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isI18NOnly() {
        // May return null when the XML omits i18nOnly, so unboxing without a check throws.
        return i18NOnly;
    }

    /**
     * Sets the value of the i18NOnly property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setI18NOnly(Boolean value) {
        this.i18NOnly = value;
    }

}
