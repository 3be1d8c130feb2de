package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so JAXB reads and writes them without the getters and setters. The
 * propOrder names the fields, and an element is emitted in that order, so renaming a field means
 * editing this list too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegrationTaskTemplate", propOrder = { "init", "enrich", "validateSource", "integrate", "match",
        "consolidate", "validatePostConso", "writeGold", "_final" })
@XmlRootElement(name = "integrationTaskTemplate")
public class IntegrationTaskTemplate {

    // Every phase element is optional and stays null when absent from the XML; callers must check
    // each getter for null.
    protected InitTpl init;
    protected EnrichTpl enrich;
    // validateSource and validatePostConso share the ValidationTpl type and differ only by their
    // element name.
    protected ValidationTpl validateSource;
    protected IntegrateTpl integrate;
    protected MatcherTpl match;
    protected ConsolidateTpl consolidate;
    protected ValidationTpl validatePostConso;
    protected WriteGoldTpl writeGold;
    // The Java field cannot be named after the keyword final, so the element name is given here
    // and the field carries an underscore.
    @XmlElement(name = "final")
    protected FinalTpl _final;

    /**
     * Gets the value of the init property.
     * 
     * @return
     *     possible object is
     *     {@link InitTpl }
     *     
     */
    public InitTpl getInit() {
        // Returns null when the document has no init element.
        return init;
    }

    /**
     * Sets the value of the init property.
     * 
     * @param value
     *     allowed object is
     *     {@link InitTpl }
     *     
     */
    public void setInit(InitTpl value) {
        this.init = value;
    }

    /**
     * Gets the value of the enrich property.
     * 
     * @return
     *     possible object is
     *     {@link EnrichTpl }
     *     
     */
    public EnrichTpl getEnrich() {
        return enrich;
    }

    /**
     * Sets the value of the enrich property.
     * 
     * @param value
     *     allowed object is
     *     {@link EnrichTpl }
     *     
     */
    public void setEnrich(EnrichTpl value) {
        this.enrich = value;
    }

    /**
     * Gets the value of the validateSource property.
     * 
     * @return
     *     possible object is
     *     {@link ValidationTpl }
     *     
     */
    public ValidationTpl getValidateSource() {
        return validateSource;
    }

    /**
     * Sets the value of the validateSource property.
     * 
     * @param value
     *     allowed object is
     *     {@link ValidationTpl }
     *     
     */
    public void setValidateSource(ValidationTpl value) {
        this.validateSource = value;
    }

    /**
     * Gets the value of the integrate property.
     * 
     * @return
     *     possible object is
     *     {@link IntegrateTpl }
     *     
     */
    public IntegrateTpl getIntegrate() {
        return integrate;
    }

    /**
     * Sets the value of the integrate property.
     * 
     * @param value
     *     allowed object is
     *     {@link IntegrateTpl }
     *     
     */
    public void setIntegrate(IntegrateTpl value) {
        this.integrate = value;
    }

    /**
     * Gets the value of the match property.
     * 
     * @return
     *     possible object is
     *     {@link MatcherTpl }
     *     
     */
    public MatcherTpl getMatch() {
        return match;
    }

    /**
     * Sets the value of the match property.
     * 
     * @param value
     *     allowed object is
     *     {@link MatcherTpl }
     *     
     */
    public void setMatch(MatcherTpl value) {
        this.match = value;
    }

    /**
     * Gets the value of the consolidate property.
     * 
     * @return
     *     possible object is
     *     {@link ConsolidateTpl }
     *     
     */
    public ConsolidateTpl getConsolidate() {
        return consolidate;
    }

    /**
     * Sets the value of the consolidate property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConsolidateTpl }
     *     
     */
    public void setConsolidate(ConsolidateTpl value) {
        this.consolidate = value;
    }

    /**
     * Gets the value of the validatePostConso property.
     * 
     * @return
     *     possible object is
     *     {@link ValidationTpl }
     *     
     */
    public ValidationTpl getValidatePostConso() {
        return validatePostConso;
    }

    /**
     * Sets the value of the validatePostConso property.
     * 
     * @param value
     *     allowed object is
     *     {@link ValidationTpl }
     *     
     */
    public void setValidatePostConso(ValidationTpl value) {
        this.validatePostConso = value;
    }

    /**
     * Gets the value of the writeGold property.
     * 
     * @return
     *     possible object is
     *     {@link WriteGoldTpl }
     *     
     */
    public WriteGoldTpl getWriteGold() {
        return writeGold;
    }

    /**
     * Sets the value of the writeGold property.
     * 
     * @param value
     *     allowed object is
     *     {@link WriteGoldTpl }
     *     
     */
    public void setWriteGold(WriteGoldTpl value) {
        this.writeGold = value;
    }

    /**
     * Gets the value of the final property.
     * 
     * @return
     *     possible object is
     *     {@link FinalTpl }
     *     
     */
    public FinalTpl getFinal() {
        // Returns null when the document has no final element.
        return _final;
    }

    /**
     * Sets the value of the final property.
     * 
     * @param value
     *     allowed object is
     *     {@link FinalTpl }
     *     
     */
    public void setFinal(FinalTpl value) {
        this._final = value;
    }

}
