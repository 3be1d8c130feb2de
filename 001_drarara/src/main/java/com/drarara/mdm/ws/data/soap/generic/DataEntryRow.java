package com.drarara.mdm.ws.data.soap.generic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DataEntryRow complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DataEntryRow">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="EntityName" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}DataServiceNameString"/>
 *         &lt;element name="New" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="DataRow" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}DataRow"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataEntryRow", propOrder = {
    "entityName",
    "_new",
    "dataRow"
})
public class DataEntryRow {

    // Unlike its siblings, this element names its namespace explicitly, so it stays qualified in
    // the service namespace whatever the package default is.
    @XmlElement(name = "EntityName", namespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", required = true)
    protected String entityName;
    // The field is prefixed with an underscore because new is a Java keyword; the XML element is
    // still named New.
    @XmlElement(name = "New")
    protected boolean _new;
    // The row holds the column values that belong to the entity named above.
    @XmlElement(name = "DataRow", required = true)
    protected DataRow dataRow;

    /**
     * Gets the value of the entityName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEntityName() {
        return entityName;
    }

    /**
     * Sets the value of the entityName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEntityName(String value) {
        this.entityName = value;
    }

    /**
     * Gets the value of the new property.
     * 
     */
    public boolean isNew() {
        return _new;
    }

    /**
     * Sets the value of the new property.
     * 
     */
    public void setNew(boolean value) {
        this._new = value;
    }

    /**
     * Gets the value of the dataRow property.
     * 
     * @return
     *     possible object is
     *     {@link DataRow }
     *     
     */
    public DataRow getDataRow() {
        return dataRow;
    }

    /**
     * Sets the value of the dataRow property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataRow }
     *     
     */
    public void setDataRow(DataRow value) {
        this.dataRow = value;
    }

}
