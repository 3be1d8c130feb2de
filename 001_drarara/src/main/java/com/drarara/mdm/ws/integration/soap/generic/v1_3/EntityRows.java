package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import com.drarara.mdm.ws.common1_0.DataRow;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contient pour une entité, la liste des enregistrements à insérer.
 * <p>Classe Java pour EntityRows complex type. */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityRows", propOrder = { "entityName", "dataRowsToPersist" })
public class EntityRows {

    // Required. This is the entity that every row in dataRowsToPersist belongs to.
    @XmlElement(required = true)
    protected String entityName;
    // Marked required, but a missing element still yields null until the getter below creates an
    // empty list.
    @XmlElement(required = true)
    protected List<DataRow> dataRowsToPersist;

    /**
     * Obtient la valeur de la propri√©t√© entityName.
     * @return possible object is
     * {@link String }
     */
    public String getEntityName() {
        return entityName;
    }

    /**
     * D√©finit la valeur de la propri√©t√© entityName.
     * @param value allowed object is
     * {@link String }
     */
    public void setEntityName(String value) {
        this.entityName = value;
    }

    /**
     * Gets the value of the dataRowsToPersist property. <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE>
     * method for the dataRowsToPersist property. <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDataRowsToPersist().add(newItem);
     * </pre> <p>Objects of the following type(s) are allowed in the list
     * {@link DataRow } 
     */
    public List<DataRow> getDataRowsToPersist() {
        // Lazy creation means the getter never returns null. Rows are added through the returned
        // live list, since there is no setter.
        if (dataRowsToPersist == null) {
            dataRowsToPersist = new ArrayList<DataRow>();
        }
        return this.dataRowsToPersist;
    }

}
