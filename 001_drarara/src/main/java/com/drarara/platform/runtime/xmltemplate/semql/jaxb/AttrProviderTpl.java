package com.drarara.platform.runtime.xmltemplate.semql.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AttrProviderTpl complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AttrProviderTpl">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="semQLAttr" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}SemQLAttrDefinition" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="sdpkBuiltInAttrTpl" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}BuiltInAttrTpl" minOccurs="0"/>
 *         &lt;element name="udpkBuiltInAttrTpl" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}BuiltInAttrTpl" minOccurs="0"/>
 *         &lt;element name="sdpkPKAttrTpl" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrTpl" minOccurs="0"/>
 *         &lt;element name="udpkPKAttrTpl" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrTpl" minOccurs="0"/>
 *         &lt;element name="atomicAttrTpl" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrTpl" minOccurs="0"/>
 *         &lt;element name="complexAttrTpl" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrTpl" minOccurs="0"/>
 *         &lt;element name="complexAtomicAttrTpl" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrTpl" minOccurs="0"/>
 *         &lt;element name="foreignToSDPKTpl" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrTpl" minOccurs="0"/>
 *         &lt;element name="foreignToUDPKTpl" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}AttrTpl" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttrProviderTpl", propOrder = {
    "semQLAttrs",
    "sdpkBuiltInAttrTpl",
    "udpkBuiltInAttrTpl",
    "sdpkPKAttrTpl",
    "udpkPKAttrTpl",
    "atomicAttrTpl",
    "complexAttrTpl",
    "complexAtomicAttrTpl",
    "foreignToSDPKTpl",
    "foreignToUDPKTpl"
})
public class AttrProviderTpl {

    // Entity-level definitions, registered before any of the per-attribute templates below.
    @XmlElement(name = "semQLAttr")
    protected List<SemQLAttrDefinition> semQLAttrs;
    // The sdpk* templates apply only to fuzzy entities and the udpk* templates only to the rest;
    // the factory reads one pair depending on the entity.
    protected BuiltInAttrTpl sdpkBuiltInAttrTpl;
    protected BuiltInAttrTpl udpkBuiltInAttrTpl;
    protected AttrTpl sdpkPKAttrTpl;
    protected AttrTpl udpkPKAttrTpl;
    // Each definition here is applied once per matching attribute, with that attribute bound as
    // "attribute" during interpretation.
    protected AttrTpl atomicAttrTpl;
    protected AttrTpl complexAttrTpl;
    protected AttrTpl complexAtomicAttrTpl;
    // The two foreign templates are chosen by whether the referenced entity is fuzzy.
    protected AttrTpl foreignToSDPKTpl;
    protected AttrTpl foreignToUDPKTpl;

    /**
     * Gets the value of the semQLAttrs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the semQLAttrs property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSemQLAttrs().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SemQLAttrDefinition }
     * 
     * 
     */
    public List<SemQLAttrDefinition> getSemQLAttrs() {
        // An element absent from the XML still yields an empty list rather than null, so callers
        // can iterate without checks.
        if (semQLAttrs == null) {
            semQLAttrs = new ArrayList<SemQLAttrDefinition>();
        }
        return this.semQLAttrs;
    }

    /**
     * Gets the value of the sdpkBuiltInAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link BuiltInAttrTpl }
     *     
     */
    public BuiltInAttrTpl getSdpkBuiltInAttrTpl() {
        return sdpkBuiltInAttrTpl;
    }

    /**
     * Sets the value of the sdpkBuiltInAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link BuiltInAttrTpl }
     *     
     */
    public void setSdpkBuiltInAttrTpl(BuiltInAttrTpl value) {
        this.sdpkBuiltInAttrTpl = value;
    }

    /**
     * Gets the value of the udpkBuiltInAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link BuiltInAttrTpl }
     *     
     */
    public BuiltInAttrTpl getUdpkBuiltInAttrTpl() {
        return udpkBuiltInAttrTpl;
    }

    /**
     * Sets the value of the udpkBuiltInAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link BuiltInAttrTpl }
     *     
     */
    public void setUdpkBuiltInAttrTpl(BuiltInAttrTpl value) {
        this.udpkBuiltInAttrTpl = value;
    }

    /**
     * Gets the value of the sdpkPKAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getSdpkPKAttrTpl() {
        return sdpkPKAttrTpl;
    }

    /**
     * Sets the value of the sdpkPKAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setSdpkPKAttrTpl(AttrTpl value) {
        this.sdpkPKAttrTpl = value;
    }

    /**
     * Gets the value of the udpkPKAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getUdpkPKAttrTpl() {
        return udpkPKAttrTpl;
    }

    /**
     * Sets the value of the udpkPKAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setUdpkPKAttrTpl(AttrTpl value) {
        this.udpkPKAttrTpl = value;
    }

    /**
     * Gets the value of the atomicAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getAtomicAttrTpl() {
        return atomicAttrTpl;
    }

    /**
     * Sets the value of the atomicAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setAtomicAttrTpl(AttrTpl value) {
        this.atomicAttrTpl = value;
    }

    /**
     * Gets the value of the complexAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getComplexAttrTpl() {
        return complexAttrTpl;
    }

    /**
     * Sets the value of the complexAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setComplexAttrTpl(AttrTpl value) {
        this.complexAttrTpl = value;
    }

    /**
     * Gets the value of the complexAtomicAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getComplexAtomicAttrTpl() {
        return complexAtomicAttrTpl;
    }

    /**
     * Sets the value of the complexAtomicAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setComplexAtomicAttrTpl(AttrTpl value) {
        this.complexAtomicAttrTpl = value;
    }

    /**
     * Gets the value of the foreignToSDPKTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getForeignToSDPKTpl() {
        return foreignToSDPKTpl;
    }

    /**
     * Sets the value of the foreignToSDPKTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setForeignToSDPKTpl(AttrTpl value) {
        this.foreignToSDPKTpl = value;
    }

    /**
     * Gets the value of the foreignToUDPKTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getForeignToUDPKTpl() {
        return foreignToUDPKTpl;
    }

    /**
     * Sets the value of the foreignToUDPKTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setForeignToUDPKTpl(AttrTpl value) {
        this.foreignToUDPKTpl = value;
    }

}
