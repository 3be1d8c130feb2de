package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One column reference inside an index, with an optional sort direction.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndexColRef")
public class IndexColRef {

    /**
     * Required by the schema, but this is not enforced on unmarshalling, so it can still be null.
     */
    @XmlAttribute(name = "colName", required = true)
    protected String colName;
    /**
     * Null when omitted; callers decide the default order.
     */
    @XmlAttribute(name = "descending")
    protected Boolean descending;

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

    /**
     * Gets the value of the descending property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isDescending() {
        // May return null; unboxing without a check throws.
        return descending;
    }

    /**
     * Sets the value of the descending property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setDescending(Boolean value) {
        this.descending = value;
    }

}
