package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A named index over an ordered list of columns; the list order is the column order of the index.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndexDefinition", propOrder = {
    "indexColumns"
})
public class IndexDefinition {

    // Required in the schema, yet an input with no indexColumn elements still loads and yields an
    // empty list.
    @XmlElement(name = "indexColumn", required = true)
    protected List<IndexColRef> indexColumns;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "unique")
    protected Boolean unique;

    // Live list kept in document order; reordering it changes the index column order.
    public List<IndexColRef> getIndexColumns() {
        if (indexColumns == null) {
            indexColumns = new ArrayList<IndexColRef>();
        }
        return this.indexColumns;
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

    /**
     * Gets the value of the unique property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isUnique() {
        // Null when unique is absent from the XML, which is distinct from false.
        return unique;
    }

    /**
     * Sets the value of the unique property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setUnique(Boolean value) {
        this.unique = value;
    }

}
