package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Child elements are written in the order columns, primary key, indices, foreign keys.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Table", propOrder = {
    "columns",
    "primaryKey",
    "indices",
    "foreignKeies"
})
public class Table {

    @XmlElement(name = "column")
    protected List<Column> columns;
    // The primary key is required by the schema, but getPrimaryKey returns null when none was
    // read.
    @XmlElement(required = true)
    protected PrimaryKey primaryKey;
    @XmlElement(name = "index")
    protected List<Index> indices;
    // Each foreign key is written as a foreignKey element; the field and getter names must stay as
    // they are.
    @XmlElement(name = "foreignKey")
    protected List<ForeignKey> foreignKeies;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the columns property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the columns property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getColumns().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Column }
     * 
     * 
     */
    public List<Column> getColumns() {
        // Returns the live list and creates it on first access, so the getter never returns null.
        if (columns == null) {
            columns = new ArrayList<Column>();
        }
        return this.columns;
    }

    /**
     * Gets the value of the primaryKey property.
     * 
     * @return
     *     possible object is
     *     {@link PrimaryKey }
     *     
     */
    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Sets the value of the primaryKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link PrimaryKey }
     *     
     */
    public void setPrimaryKey(PrimaryKey value) {
        this.primaryKey = value;
    }

    /**
     * Gets the value of the indices property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the indices property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIndices().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Index }
     * 
     * 
     */
    public List<Index> getIndices() {
        if (indices == null) {
            indices = new ArrayList<Index>();
        }
        return this.indices;
    }

    /**
     * Gets the value of the foreignKeies property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the foreignKeies property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getForeignKeies().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ForeignKey }
     * 
     * 
     */
    public List<ForeignKey> getForeignKeies() {
        // Returns the live list and creates it on first access, so the getter never returns null.
        if (foreignKeies == null) {
            foreignKeies = new ArrayList<ForeignKey>();
        }
        return this.foreignKeies;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
