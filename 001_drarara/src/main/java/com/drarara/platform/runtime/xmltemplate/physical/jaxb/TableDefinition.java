package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder fixes element order when marshalling; reordering it changes the XML written and
 * may break readers that expect this sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TableDefinition", propOrder = {
    "builtInAttributeColumnTemplates",
    "pkAttributeColumnTemplate",
    "atomicAttributeColumnTemplate",
    "complexAtomicAttributeColumnTemplate",
    "foreignAttributeToSDPKTemplate",
    "foreignAttributeToUDPKTemplate",
    "physicalPrimaryKey",
    "indexDefinitions"
})
public class TableDefinition {

    // Only built-in templates repeat; each other column template kind occurs at most once per
    // table.
    @XmlElement(name = "builtInAttributeColumnTemplate")
    protected List<BuiltInAttributeColumnTemplate> builtInAttributeColumnTemplates;
    // These fields have no annotation, so with field access each binds as an element named after
    // the field.
    protected PKAttributeColumnTemplate pkAttributeColumnTemplate;
    protected AtomicAttributeColumnTemplate atomicAttributeColumnTemplate;
    protected ComplexAtomicAttributeColumnTemplate complexAtomicAttributeColumnTemplate;
    protected ForeignAttributeToSDPKTemplate foreignAttributeToSDPKTemplate;
    protected ForeignAttributeToUDPKTemplate foreignAttributeToUDPKTemplate;
    // Optional; null when the table declares no physical primary key.
    protected PhysicalPrimaryKey physicalPrimaryKey;
    @XmlElement(name = "indexDefinition")
    protected List<IndexDefinition> indexDefinitions;
    // tableType and tableName are required by the schema, yet nothing here checks them on load.
    @XmlAttribute(name = "tableType", required = true)
    protected String tableType;
    @XmlAttribute(name = "tableName", required = true)
    protected String tableName;
    @XmlAttribute(name = "label")
    protected String label;
    // Null means no primary key type filter; otherwise the table applies to only UDPK or only
    // SDPK.
    @XmlAttribute(name = "pkTypeFilter")
    protected PKTypeEnum pkTypeFilter;

    // Live list in document order; empty, not null, when the table lists no built-in templates.
    public List<BuiltInAttributeColumnTemplate> getBuiltInAttributeColumnTemplates() {
        if (builtInAttributeColumnTemplates == null) {
            builtInAttributeColumnTemplates = new ArrayList<BuiltInAttributeColumnTemplate>();
        }
        return this.builtInAttributeColumnTemplates;
    }

    /**
     * Gets the value of the pkAttributeColumnTemplate property.
     *
     * @return possible object is {@link PKAttributeColumnTemplate }
     */
    public PKAttributeColumnTemplate getPkAttributeColumnTemplate() {
        // Like the other single templates, this returns null when its element is absent from the
        // XML.
        return pkAttributeColumnTemplate;
    }

    /**
     * Sets the value of the pkAttributeColumnTemplate property.
     *
     * @param value allowed object is {@link PKAttributeColumnTemplate }
     */
    public void setPkAttributeColumnTemplate(PKAttributeColumnTemplate value) {
        this.pkAttributeColumnTemplate = value;
    }

    /**
     * Gets the value of the atomicAttributeColumnTemplate property.
     *
     * @return possible object is {@link AtomicAttributeColumnTemplate }
     */
    public AtomicAttributeColumnTemplate getAtomicAttributeColumnTemplate() {
        return atomicAttributeColumnTemplate;
    }

    /**
     * Sets the value of the atomicAttributeColumnTemplate property.
     *
     * @param value allowed object is {@link AtomicAttributeColumnTemplate }
     */
    public void setAtomicAttributeColumnTemplate(AtomicAttributeColumnTemplate value) {
        this.atomicAttributeColumnTemplate = value;
    }

    /**
     * Gets the value of the complexAtomicAttributeColumnTemplate property.
     *
     * @return possible object is {@link ComplexAtomicAttributeColumnTemplate }
     */
    public ComplexAtomicAttributeColumnTemplate getComplexAtomicAttributeColumnTemplate() {
        return complexAtomicAttributeColumnTemplate;
    }

    /**
     * Sets the value of the complexAtomicAttributeColumnTemplate property.
     *
     * @param value allowed object is {@link ComplexAtomicAttributeColumnTemplate }
     */
    public void setComplexAtomicAttributeColumnTemplate(ComplexAtomicAttributeColumnTemplate value) {
        this.complexAtomicAttributeColumnTemplate = value;
    }

    /**
     * Gets the value of the foreignAttributeToSDPKTemplate property.
     *
     * @return possible object is {@link ForeignAttributeToSDPKTemplate }
     */
    public ForeignAttributeToSDPKTemplate getForeignAttributeToSDPKTemplate() {
        return foreignAttributeToSDPKTemplate;
    }

    /**
     * Sets the value of the foreignAttributeToSDPKTemplate property.
     *
     * @param value allowed object is {@link ForeignAttributeToSDPKTemplate }
     */
    public void setForeignAttributeToSDPKTemplate(ForeignAttributeToSDPKTemplate value) {
        this.foreignAttributeToSDPKTemplate = value;
    }

    /**
     * Gets the value of the foreignAttributeToUDPKTemplate property.
     *
     * @return possible object is {@link ForeignAttributeToUDPKTemplate }
     */
    public ForeignAttributeToUDPKTemplate getForeignAttributeToUDPKTemplate() {
        return foreignAttributeToUDPKTemplate;
    }

    /**
     * Sets the value of the foreignAttributeToUDPKTemplate property.
     *
     * @param value allowed object is {@link ForeignAttributeToUDPKTemplate }
     */
    public void setForeignAttributeToUDPKTemplate(ForeignAttributeToUDPKTemplate value) {
        this.foreignAttributeToUDPKTemplate = value;
    }

    /**
     * Gets the value of the physicalPrimaryKey property.
     *
     * @return possible object is {@link PhysicalPrimaryKey }
     */
    public PhysicalPrimaryKey getPhysicalPrimaryKey() {
        return physicalPrimaryKey;
    }

    /**
     * Sets the value of the physicalPrimaryKey property.
     *
     * @param value allowed object is {@link PhysicalPrimaryKey }
     */
    public void setPhysicalPrimaryKey(PhysicalPrimaryKey value) {
        this.physicalPrimaryKey = value;
    }

    // Table-level indexes are separate from those declared on each column template; this returns a
    // live list that is empty when none are declared.
    public List<IndexDefinition> getIndexDefinitions() {
        if (indexDefinitions == null) {
            indexDefinitions = new ArrayList<IndexDefinition>();
        }
        return this.indexDefinitions;
    }

    /**
     * Gets the value of the tableType property.
     *
     * @return possible object is {@link String }
     */
    public String getTableType() {
        return tableType;
    }

    /**
     * Sets the value of the tableType property.
     *
     * @param value allowed object is {@link String }
     */
    public void setTableType(String value) {
        this.tableType = value;
    }

    /**
     * Gets the value of the tableName property.
     *
     * @return possible object is {@link String }
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Sets the value of the tableName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setTableName(String value) {
        this.tableName = value;
    }

    /**
     * Gets the value of the label property.
     *
     * @return possible object is {@link String }
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the pkTypeFilter property.
     *
     * @return possible object is {@link PKTypeEnum }
     */
    public PKTypeEnum getPkTypeFilter() {
        // May be null; callers must treat null as unfiltered.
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
