package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Names one column taking part in a physical primary key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PKColRef")
public class PKColRef {

    /**
     * Required by the schema, though nothing here stops it from being null.
     */
    @XmlAttribute(name = "colName", required = true)
    protected String colName;

    /**
     * Gets the value of the colName property.
     *
     * @return possible object is {@link String }
     */
    public String getColName() {
        return colName;
    }

    /**
     * Sets the value of the colName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setColName(String value) {
        this.colName = value;
    }

}
