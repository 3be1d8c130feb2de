package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour LoadRows complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoadRows", propOrder = {
    "defaultPublisherId",
    "entityRows"
})
public class LoadRows {

    // Element order is fixed by propOrder: publisher id first, then the entity rows.
    @XmlElement(required = true)
    protected String defaultPublisherId;
    // Left null until first read; the getter creates it on demand.
    @XmlElement(required = true)
    protected List<EntityRows> entityRows;

    /**
     * Obtient la valeur de la propriété defaultPublisherId.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefaultPublisherId() {
        return defaultPublisherId;
    }

    /**
     * Définit la valeur de la propriété defaultPublisherId.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefaultPublisherId(String value) {
        this.defaultPublisherId = value;
    }

    /**
     * Gets the value of the entityRows property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the entityRows property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEntityRows().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EntityRows }
     * 
     * 
     */
    public List<EntityRows> getEntityRows() {
        // Lazy creation means the getter never returns null. An unread list stays null on the
        // instance.
        if (entityRows == null) {
            entityRows = new ArrayList<EntityRows>();
        }
        // Returns the live list. Callers add rows through it because there is no setter.
        return this.entityRows;
    }

}
