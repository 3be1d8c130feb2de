package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Type for the rows to load
 * 
 * <p>Java class for LoadRows complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="LoadRows">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="defaultPublisherId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="entityRows" type="{http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService}EntityRows" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoadRows", propOrder = { "defaultPublisherId", "entityRows" })
public class LoadRows {

    // The publisher id is required by the schema, and the Java type does not enforce it.
    @XmlElement(required = true)
    protected String defaultPublisherId;
    // The schema allows one or more entries. The list is reached only through its getter, which
    // creates it when needed.
    @XmlElement(required = true)
    protected List<EntityRows> entityRows;

    /**
     * Gets the value of the defaultPublisherId property.
     * 
     */
    public String getDefaultPublisherId() {
        return defaultPublisherId;
    }

    /**
     * Sets the value of the defaultPublisherId property.
     * 
     */
    public void setDefaultPublisherId(String value) {
        this.defaultPublisherId = value;
    }

    /**
     * Gets the value of the entityRows property.
     * 
     */
    public List<EntityRows> getEntityRows() {
        // The list is created on first access, so this getter never returns null. Callers add to
        // the returned live list.
        if (entityRows == null) {
            entityRows = new ArrayList<EntityRows>();
        }
        return this.entityRows;
    }

}
