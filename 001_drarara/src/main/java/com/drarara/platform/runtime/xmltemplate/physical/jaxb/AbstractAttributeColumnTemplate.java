/*
 * Base JAXB binding for a column template. Each subclass carries a required list of column
 * definitions and an optional list of index definitions, and both lists are created empty on first
 * access.
 */
package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractAttributeColumnTemplate", propOrder = {
    "columnDefinitions",
    "indexDefinitions"
})
@XmlSeeAlso({
    // Lists the subclasses so that a JAXB context built from this base type also binds them.
    ComplexAtomicAttributeColumnTemplate.class,
    ForeignAttributeToUDPKTemplate.class,
    ForeignAttributeToSDPKTemplate.class,
    PKAttributeColumnTemplate.class,
    AtomicAttributeColumnTemplate.class,
    BuiltInAttributeColumnTemplate.class
})
public abstract class AbstractAttributeColumnTemplate {

    @XmlElement(name = "columnDefinition", required = true)
    protected List<ColumnDefinition> columnDefinitions;
    @XmlElement(name = "indexDefinition")
    protected List<IndexDefinition> indexDefinitions;

    // Creates the list lazily, so callers never get null. Callers add entries to the live list,
    // since there is no setter.
    public List<ColumnDefinition> getColumnDefinitions() {
        if (columnDefinitions == null) {
            columnDefinitions = new ArrayList<ColumnDefinition>();
        }
        return this.columnDefinitions;
    }

    public List<IndexDefinition> getIndexDefinitions() {
        if (indexDefinitions == null) {
            indexDefinitions = new ArrayList<IndexDefinition>();
        }
        return this.indexDefinitions;
    }

}
