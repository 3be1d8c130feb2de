package com.drarara.platform.runtime.xmltemplate.semql.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             	Template providing SemQL Attribute Definition to be associated with an entity that are used for enrichement, matching, filtering and consolidation.
 *             
 * 
 * <p>Java class for SemQLAttrTpl complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SemQLAttrTpl">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="enricherOutput" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrProviderTpl"/>
 *         &lt;element name="matcherInput" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrProviderTpl"/>
 *         &lt;element name="matcherCondition" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrProviderTpl"/>
 *         &lt;element name="consolidatorInput" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrProviderTpl"/>
 *         &lt;element name="consolidatorOutput" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrProviderTpl"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SemQLAttrTpl", propOrder = {
    "enricherOutput",
    "matcherInput",
    "matcherCondition",
    "consolidatorInput",
    "consolidatorOutput"
})
@XmlRootElement(name = "semQLAttributeTemplate")
public class SemQLAttributeTemplate {

    // The schema marks every section as required, but the factory still checks each one for null
    // and skips any that is missing.
    @XmlElement(required = true)
    protected AttrProviderTpl enricherOutput;
    // The matcher sections are bound here but are not read by SemQLModelFactory.
    @XmlElement(required = true)
    protected AttrProviderTpl matcherInput;
    @XmlElement(required = true)
    protected AttrProviderTpl matcherCondition;
    @XmlElement(required = true)
    protected AttrProviderTpl consolidatorInput;
    @XmlElement(required = true)
    protected AttrProviderTpl consolidatorOutput;

    /**
     * Gets the value of the enricherOutput property.
     * 
     * @return
     *     possible object is
     *     {@link AttrProviderTpl }
     *     
     */
    public AttrProviderTpl getEnricherOutput() {
        return enricherOutput;
    }

    /**
     * Sets the value of the enricherOutput property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrProviderTpl }
     *     
     */
    public void setEnricherOutput(AttrProviderTpl value) {
        this.enricherOutput = value;
    }

    /**
     * Gets the value of the matcherInput property.
     * 
     * @return
     *     possible object is
     *     {@link AttrProviderTpl }
     *     
     */
    public AttrProviderTpl getMatcherInput() {
        return matcherInput;
    }

    /**
     * Sets the value of the matcherInput property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrProviderTpl }
     *     
     */
    public void setMatcherInput(AttrProviderTpl value) {
        this.matcherInput = value;
    }

    /**
     * Gets the value of the matcherCondition property.
     * 
     * @return
     *     possible object is
     *     {@link AttrProviderTpl }
     *     
     */
    public AttrProviderTpl getMatcherCondition() {
        return matcherCondition;
    }

    /**
     * Sets the value of the matcherCondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrProviderTpl }
     *     
     */
    public void setMatcherCondition(AttrProviderTpl value) {
        this.matcherCondition = value;
    }

    /**
     * Gets the value of the consolidatorInput property.
     * 
     * @return
     *     possible object is
     *     {@link AttrProviderTpl }
     *     
     */
    public AttrProviderTpl getConsolidatorInput() {
        return consolidatorInput;
    }

    /**
     * Sets the value of the consolidatorInput property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrProviderTpl }
     *     
     */
    public void setConsolidatorInput(AttrProviderTpl value) {
        this.consolidatorInput = value;
    }

    /**
     * Gets the value of the consolidatorOutput property.
     * 
     * @return
     *     possible object is
     *     {@link AttrProviderTpl }
     *     
     */
    public AttrProviderTpl getConsolidatorOutput() {
        return consolidatorOutput;
    }

    /**
     * Sets the value of the consolidatorOutput property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrProviderTpl }
     *     
     */
    public void setConsolidatorOutput(AttrProviderTpl value) {
        this.consolidatorOutput = value;
    }

}
