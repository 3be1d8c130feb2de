package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Built-in column templates can be narrowed by attribute name lists and by primary key type; every
 * filter is optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BuiltInAttributeColumnTemplate")
public class BuiltInAttributeColumnTemplate
    extends AbstractAttributeColumnTemplate {

    /**
     * Held as one raw string exactly as written in the XML; any splitting into separate names is
     * left to the caller.
     */
    @XmlAttribute(name = "filterAttributeNames")
    protected String filterAttributeNames;
    @XmlAttribute(name = "mandatoryAttributeNames")
    protected String mandatoryAttributeNames;
    /**
     * Null means no primary key type filter was given; otherwise it is UDPK or SDPK.
     */
    @XmlAttribute(name = "pkTypeFilter")
    protected PKTypeEnum pkTypeFilter;

    /**
     * Gets the value of the filterAttributeNames property.
     *
     * @return possible object is {@link String }
     */
    public String getFilterAttributeNames() {
        return filterAttributeNames;
    }

    /**
     * Sets the value of the filterAttributeNames property.
     *
     * @param value allowed object is {@link String }
     */
    public void setFilterAttributeNames(String value) {
        this.filterAttributeNames = value;
    }

    /**
     * Gets the value of the mandatoryAttributeNames property.
     *
     * @return possible object is {@link String }
     */
    public String getMandatoryAttributeNames() {
        return mandatoryAttributeNames;
    }

    /**
     * Sets the value of the mandatoryAttributeNames property.
     *
     * @param value allowed object is {@link String }
     */
    public void setMandatoryAttributeNames(String value) {
        this.mandatoryAttributeNames = value;
    }

    /**
     * Gets the value of the pkTypeFilter property.
     *
     * @return possible object is {@link PKTypeEnum }
     */
    public PKTypeEnum getPkTypeFilter() {
        // May be null; callers must treat null as unfiltered, not as one of the enum values.
        return pkTypeFilter;
    }

    /**
     * Sets the value of the pkTypeFilter property.
     *
     * @param value allowed object is {@link PKTypeEnum }
     */
    public void setPkTypeFilter(PKTypeEnum value) {
        this.pkTypeFilter = value;
    }

}
