package com.drarara.mdm.ws.integration1_2;

import com.drarara.mdm.ws.common1_0.DataRow;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour EntityRows complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="EntityRows">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="entityName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="dataRowsToPersist" type="{http://www.drarara.com/xml/ws/1.0/common}DataRow" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityRows", propOrder = {
    "entityName",
    "dataRowsToPersist"
})
public class EntityRows {

    // Required by the schema, but JAXB does not stop marshalling when this is null; a missing
    // entity name only surfaces if schema validation is enabled.
    @XmlElement(required = true)
    protected String entityName;
    // Schema says at least one row; an empty list still marshals as no elements, so a caller must
    // add rows itself.
    @XmlElement(required = true)
    protected List<DataRow> dataRowsToPersist;

    /**
     * Obtient la valeur de la propriété entityName.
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
     * Définit la valeur de la propriété entityName.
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
     * Gets the value of the dataRowsToPersist property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dataRowsToPersist property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataRowsToPersist().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DataRow }
     * 
     * 
     */
    public List<DataRow> getDataRowsToPersist() {
        // Created lazily so JAXB and callers share one live list; there is no setter, and rows are
        // added through the returned list.
        if (dataRowsToPersist == null) {
            dataRowsToPersist = new ArrayList<DataRow>();
        }
        return this.dataRowsToPersist;
    }

}
