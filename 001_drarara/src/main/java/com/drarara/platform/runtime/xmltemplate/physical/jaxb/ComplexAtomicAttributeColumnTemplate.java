package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Carries the same optional i18nOnly flag as the atomic template, declared separately because the
 * two classes share only the abstract base.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ComplexAtomicAttributeColumnTemplate")
public class ComplexAtomicAttributeColumnTemplate
    extends AbstractAttributeColumnTemplate {

    @XmlAttribute(name = "i18nOnly")
    protected Boolean i18NOnly;

    /**
     * Gets the value of the i18NOnly property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isI18NOnly() {
        // Null when the attribute is absent; check before unboxing.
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
