package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A named primary key over an ordered list of column references.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PhysicalPrimaryKey", propOrder = {
    "pkColumns"
})
public class PhysicalPrimaryKey {

    // Required in the schema, but a key with no pkColumn elements still loads as an empty list.
    @XmlElement(name = "pkColumn", required = true)
    protected List<PKColRef> pkColumns;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Live list in document order; the order gives the key column order.
    public List<PKColRef> getPkColumns() {
        if (pkColumns == null) {
            pkColumns = new ArrayList<PKColRef>();
        }
        return this.pkColumns;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

}
