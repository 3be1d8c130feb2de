package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import com.drarara.mdm.ws.common1_0.DataRow;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A persisted row of an entity, with its failed validations and potential matches
 * 
 * <p>Classe Java pour PersistResultRow complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="PersistResultRow">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="entityName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="rowValues" type="{http://www.drarara.com/xml/ws/1.0/common}DataRow"/>
 *         &lt;element name="failedValidations">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="validation" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}ValidationId" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="potentialMatches">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="potentialMatch" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}PotentialMatch" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersistResultRow", propOrder = {
    "entityName",
    "rowValues",
    "failedValidations",
    "potentialMatches"
})
public class PersistResultRow {

    // All four elements are required, so the failedValidations and potentialMatches wrappers must
    // be present even when they hold no entries.
    @XmlElement(required = true)
    protected String entityName;
    @XmlElement(required = true)
    protected DataRow rowValues;
    // A null wrapper leaves out an element the schema requires; to report no failures, set an
    // empty FailedValidations instead.
    @XmlElement(required = true)
    protected PersistResultRow.FailedValidations failedValidations;
    // This follows the same rule as failedValidations: use an empty PotentialMatches rather than
    // null when there are no matches.
    @XmlElement(required = true)
    protected PersistResultRow.PotentialMatches potentialMatches;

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
     * Obtient la valeur de la propriété rowValues.
     * 
     * @return
     *     possible object is
     *     {@link DataRow }
     *     
     */
    public DataRow getRowValues() {
        return rowValues;
    }

    /**
     * Définit la valeur de la propriété rowValues.
     * 
     * @param value
     *     allowed object is
     *     {@link DataRow }
     *     
     */
    public void setRowValues(DataRow value) {
        this.rowValues = value;
    }

    /**
     * Obtient la valeur de la propriété failedValidations.
     * 
     * @return
     *     possible object is
     *     {@link PersistResultRow.FailedValidations }
     *     
     */
    public PersistResultRow.FailedValidations getFailedValidations() {
        return failedValidations;
    }

    /**
     * Définit la valeur de la propriété failedValidations.
     * 
     * @param value
     *     allowed object is
     *     {@link PersistResultRow.FailedValidations }
     *     
     */
    public void setFailedValidations(PersistResultRow.FailedValidations value) {
        this.failedValidations = value;
    }

    /**
     * Obtient la valeur de la propriété potentialMatches.
     * 
     * @return
     *     possible object is
     *     {@link PersistResultRow.PotentialMatches }
     *     
     */
    public PersistResultRow.PotentialMatches getPotentialMatches() {
        return potentialMatches;
    }

    /**
     * Définit la valeur de la propriété potentialMatches.
     * 
     * @param value
     *     allowed object is
     *     {@link PersistResultRow.PotentialMatches }
     *     
     */
    public void setPotentialMatches(PersistResultRow.PotentialMatches value) {
        this.potentialMatches = value;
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
     *         &lt;element name="validation" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}ValidationId" maxOccurs="unbounded" minOccurs="0"/>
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
        "validation"
    })
    public static class FailedValidations {

        protected List<ValidationId> validation;

        /**
         * Gets the value of the validation property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the validation property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getValidation().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ValidationId }
         * 
         * 
         */
        public List<ValidationId> getValidation() {
            // validation may be empty (minOccurs 0), and the getter never returns null.
            if (validation == null) {
                validation = new ArrayList<ValidationId>();
            }
            return this.validation;
        }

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
     *         &lt;element name="potentialMatch" type="{http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService}PotentialMatch" maxOccurs="unbounded" minOccurs="0"/>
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
        "potentialMatch"
    })
    public static class PotentialMatches {

        protected List<PotentialMatch> potentialMatch;

        /**
         * Gets the value of the potentialMatch property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the potentialMatch property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getPotentialMatch().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link PotentialMatch }
         * 
         * 
         */
        public List<PotentialMatch> getPotentialMatch() {
            // potentialMatch may be empty (minOccurs 0), and the getter never returns null.
            if (potentialMatch == null) {
                potentialMatch = new ArrayList<PotentialMatch>();
            }
            return this.potentialMatch;
        }

    }

}
