package com.drarara.mdm.ws.integration1_2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour LoadRows complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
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
@XmlType(name = "LoadRows", propOrder = {
    "defaultPublisherId",
    "entityRows"
})
public class LoadRows {

    // Publisher id applied by default to the rows of this payload; required by the schema.
    @XmlElement(required = true)
    protected String defaultPublisherId;
    // One entry per target entity, each with its own rows; the schema requires at least one.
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
        // Lazily created live list; callers must add through getEntityRows() as there is no
        // setter.
        if (entityRows == null) {
            entityRows = new ArrayList<EntityRows>();
        }
        return this.entityRows;
    }

}
