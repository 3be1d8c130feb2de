package com.drarara.platform.runtime.xmltemplate.semql.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AttrTpl complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AttrTpl">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="semQLAttr" type="{http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate}SemQLAttrDefinition" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttrTpl", propOrder = {
    "semQLAttrs"
})
@XmlSeeAlso({
    // Lets JAXB know the subtype, so a BuiltInAttrTpl can be bound where an AttrTpl is declared.
    BuiltInAttrTpl.class
})
public class AttrTpl {

    // The schema requires at least one definition, but the getter still creates an empty list when
    // none were read.
    @XmlElement(name = "semQLAttr", required = true)
    protected List<SemQLAttrDefinition> semQLAttrs;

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
        if (semQLAttrs == null) {
            semQLAttrs = new ArrayList<SemQLAttrDefinition>();
        }
        return this.semQLAttrs;
    }

}
