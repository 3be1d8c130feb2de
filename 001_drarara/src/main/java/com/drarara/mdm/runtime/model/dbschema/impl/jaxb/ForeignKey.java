package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Columns are listed before the reference element, following propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ForeignKey", propOrder = {
    "columns",
    "reference"
})
public class ForeignKey {

    // Local columns pair by position with the referenced columns in the Reference.
    @XmlElement(name = "column")
    protected List<ConstraintColumn> columns;
    // The reference element is required in the XML, yet the field stays null until it is set or
    // unmarshalled.
    @XmlElement(required = true)
    protected Reference reference;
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
     * {@link ConstraintColumn }
     * 
     * 
     */
    public List<ConstraintColumn> getColumns() {
        // Returns the live list and creates it on first access, so the getter never returns null.
        if (columns == null) {
            columns = new ArrayList<ConstraintColumn>();
        }
        return this.columns;
    }

    /**
     * Gets the value of the reference property.
     * 
     * @return
     *     possible object is
     *     {@link Reference }
     *     
     */
    public Reference getReference() {
        return reference;
    }

    /**
     * Sets the value of the reference property.
     * 
     * @param value
     *     allowed object is
     *     {@link Reference }
     *     
     */
    public void setReference(Reference value) {
        this.reference = value;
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


    // Anonymous nested type that names the target table and its columns.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "columns"
    })
    public static class Reference {

        @XmlElement(name = "column")
        protected List<ConstraintColumn> columns;
        // The target table is referenced by name as a string, and the name is not resolved here.
        @XmlAttribute(name = "table", required = true)
        protected String table;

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
         * {@link ConstraintColumn }
         * 
         * 
         */
        public List<ConstraintColumn> getColumns() {
            // Returns the live list and creates it on first access, so the getter never returns
            // null.
            if (columns == null) {
                columns = new ArrayList<ConstraintColumn>();
            }
            return this.columns;
        }

        /**
         * Gets the value of the table property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTable() {
            return table;
        }

        /**
         * Sets the value of the table property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTable(String value) {
            this.table = value;
        }

    }

}
