package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Options to submit the batch for a given entity.
 *
 * <p>
 * Java class for EntityPersistOptions complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="EntityPersistOptions">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="entityName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="enrichers" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}EntityPersistOptions.Enrichers"/>
 *         &lt;element name="validations" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}EntityPersistOptions.Validations"/>
 *         &lt;element name="queryPotentialMatches" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityPersistOptions", propOrder = { "entityName", "enrichers", "validations", "queryPotentialMatches" })
public class EntityPersistOptions {

    // The schema requires these three elements, but JAXB does not stop a null from being set here.
    @XmlElement(required = true)
    protected String entityName;
    @XmlElement(required = true)
    protected Enrichers enrichers;
    @XmlElement(required = true)
    protected Validations validations;
    // A primitive boolean, so when the element is absent on unmarshal the field stays false,
    // matching the schema default. Once marshalled, false is always written out.
    @XmlElement(defaultValue = "false")
    protected boolean queryPotentialMatches;

    /**
     * Name of the entity.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEntityName() {
        return entityName;
    }

    /**
     * Sets the value of the entityName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setEntityName(final String value) {
        this.entityName = value;
    }

    /**
     * Lists of enrichers to submit for this entity.
     *
     * @return possible object is {@link Enrichers }
     *
     */
    public Enrichers getEnrichers() {
        return enrichers;
    }

    /**
     * Sets the value of the enrichers property.
     *
     * @param value allowed object is {@link Enrichers }
     *
     */
    public void setEnrichers(final Enrichers value) {
        this.enrichers = value;
    }

    /**
     * Lists of validations to submit for this entity.
     *
     * @return possible object is {@link Validations }
     *
     */
    public Validations getValidations() {
        return validations;
    }

    /**
     * Sets the value of the validations property.
     *
     * @param value allowed object is {@link Validations }
     *
     */
    public void setValidations(final Validations value) {
        this.validations = value;
    }

    // Reports whether potential matches are to be queried for this entity. The value is false
    // unless the element or the setter set it to true.
    public boolean isQueryPotentialMatches() {
        return queryPotentialMatches;
    }

    public void setQueryPotentialMatches(boolean queryPotentialMatches) {
        this.queryPotentialMatches = queryPotentialMatches;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="enricher" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "enricher" })
    public static class Enrichers {

        // Left null until the getter is first called, so an empty list and an absent one look
        // alike to callers.
        protected List<String> enricher;

        /**
         * Gets the value of the enricher property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the enricher property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         *
         * <pre>
         * getEnricher().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list {@link String }
         *
         *
         */
        public List<String> getEnricher() {
            // Lazily creates the list, so callers always get a list they can modify and never
            // null. Adding to it changes this object directly.
            if (enricher == null) {
                enricher = new ArrayList<>();
            }
            return this.enricher;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="validation" type="ValidationId" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "validation" })
    public static class Validations {

        // Left null until the getter is first called, as with the enricher list.
        protected List<ValidationId> validation;

        /**
         * Gets the value of the validation property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the validation property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         *
         * <pre>
         * getValidation().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list {@link ValidationId }
         *
         *
         */
        public List<ValidationId> getValidation() {
            // Lazily creates the list. Elements added here are marshalled in list order.
            if (validation == null) {
                validation = new ArrayList<>();
            }
            return this.validation;
        }

    }

}
