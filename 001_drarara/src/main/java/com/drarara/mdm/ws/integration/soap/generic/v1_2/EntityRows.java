package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import com.drarara.mdm.ws.common1_0.DataRow;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EntityRows complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EntityRows">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="entityName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="dataRowsToPersist" type="{http://drarara.com/xml/ws/1.1/platform/Common}DataRow" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityRows", propOrder = { "entityName", "dataRowsToPersist" })
public class EntityRows {

    // This element is required in the schema. A null value here is still allowed in Java, and
    // whether it is rejected depends on whether validation is on.
    @XmlElement(required = true)
    protected String entityName;
    // This element is required, and the schema allows one or more rows. Only an accessor is
    // offered, so callers fill this list in place.
    @XmlElement(required = true)
    protected List<DataRow> dataRowsToPersist;

    /**
     * Gets the value of the entityName property.
     * 
     */
    public String getEntityName() {
        return entityName;
    }

    /**
     * Sets the value of the entityName property.
     * 
     */
    public void setEntityName(String value) {
        this.entityName = value;
    }

    /**
     * Gets the value of the dataRowsToPersist property.
     * 
     */
    public List<DataRow> getDataRowsToPersist() {
        // The list is created on first access, so this getter never returns null. JAXB and callers
        // add rows to this same live list.
        if (dataRowsToPersist == null) {
            dataRowsToPersist = new ArrayList<DataRow>();
        }
        // The internal list itself is returned, not a copy, so changes made by the caller are what
        // gets marshalled.
        return this.dataRowsToPersist;
    }

}
