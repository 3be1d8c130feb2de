package com.drarara.mdm.ws.data.generic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour DataEntryRow complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code
 * <complexType name="DataEntryRow">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}EntityName"/>
 *         <element name="New" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}DataRow"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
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

    // Only this element sets an explicit namespace; the other elements use the class defaults.
    @XmlElement(name = "EntityName", namespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", required = true)
    protected String entityName;
    // Optional in the schema but held as a primitive, so an absent element reads as false and
    // cannot be told apart from an explicit false.
    @XmlElement(name = "New")
    protected boolean _new;
    // Required element holding the row values.
    @XmlElement(name = "DataRow", required = true)
    protected DataRow dataRow;

    /**
     * Obtient la valeur de la propri√©t√© entityName.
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
     * D√©finit la valeur de la propri√©t√© entityName.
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
     * Obtient la valeur de la propri√©t√© new.
     * 
     */
    public boolean isNew() {
        // Returns false when the New element was absent.
        return _new;
    }

    /**
     * D√©finit la valeur de la propri√©t√© new.
     * 
     */
    public void setNew(boolean value) {
        this._new = value;
    }

    /**
     * Obtient la valeur de la propri√©t√© dataRow.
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
     * D√©finit la valeur de la propri√©t√© dataRow.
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
