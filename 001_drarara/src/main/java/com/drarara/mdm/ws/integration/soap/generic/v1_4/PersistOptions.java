package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour PersistOptions complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="PersistOptions">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="entitiesPersistOptions" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="entityPersistOptions" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}EntityPersistOptions" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="generateIds" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" default="true" />
 *         &lt;element name="persistRows" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}PersistCondition" minOccurs="0" default="IF_NO_ERROR_OR_MATCH" />
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersistOptions", propOrder = {
    "entitiesPersistOptions",
    "generateIds",
    "persistRows"
})
public class PersistOptions {

    // The wrapper element is optional. A null wrapper omits the element, while an empty wrapper
    // writes an element with no children, so the two produce different XML.
    protected PersistOptions.EntitiesPersistOptions entitiesPersistOptions;
    // defaultValue only describes the schema default. The Java field stays null when the element
    // is missing, so callers must read null here as true.
    @XmlElement(defaultValue = "true")
    protected Boolean generateIds;
    // As with generateIds, a null persistRows means the schema default IF_NO_ERROR_OR_MATCH; the
    // getter does not substitute it.
    @XmlElement(defaultValue = "IF_NO_ERROR_OR_MATCH")
    @XmlSchemaType(name = "string")
    protected PersistCondition persistRows;

    /**
     * Obtient la valeur de la propriété entitiesPersistOptions.
     * 
     * @return
     *     possible object is
     *     {@link PersistOptions.EntitiesPersistOptions }
     *     
     */
    public PersistOptions.EntitiesPersistOptions getEntitiesPersistOptions() {
        return entitiesPersistOptions;
    }

    /**
     * Définit la valeur de la propriété entitiesPersistOptions.
     * 
     * @param value
     *     allowed object is
     *     {@link PersistOptions.EntitiesPersistOptions }
     *     
     */
    public void setEntitiesPersistOptions(PersistOptions.EntitiesPersistOptions value) {
        this.entitiesPersistOptions = value;
    }

    /**
     * Obtient la valeur de la propriété generateIds.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isGenerateIds() {
        // The getter is named "is" for a boxed Boolean and may return null, so unboxing it
        // directly can throw NullPointerException.
        return generateIds;
    }

    /**
     * Définit la valeur de la propriété generateIds.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setGenerateIds(Boolean value) {
        this.generateIds = value;
    }

    /**
     * Obtient la valeur de la propriété persistRows.
     * 
     * @return
     *     possible object is
     *     {@link PersistCondition }
     *     
     */
    public PersistCondition getPersistRows() {
        return persistRows;
    }

    /**
     * Définit la valeur de la propriété persistRows.
     * 
     * @param value
     *     allowed object is
     *     {@link PersistCondition }
     *     
     */
    public void setPersistRows(PersistCondition value) {
        this.persistRows = value;
    }


    /**
     * <p>Classe Java pour anonymous complex type.
     * 
     * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="entityPersistOptions" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}EntityPersistOptions" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "entityPersistOptions"
    })
    public static class EntitiesPersistOptions {

        protected List<EntityPersistOptions> entityPersistOptions;

        /**
         * Gets the value of the entityPersistOptions property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the entityPersistOptions property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getEntityPersistOptions().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link EntityPersistOptions }
         * 
         * 
         */
        public List<EntityPersistOptions> getEntityPersistOptions() {
            // The list is created on first access, so the getter never returns null, and callers
            // add items through the live list.
            if (entityPersistOptions == null) {
                entityPersistOptions = new ArrayList<EntityPersistOptions>();
            }
            return this.entityPersistOptions;
        }

    }

}
