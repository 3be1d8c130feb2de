package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ComplexViewAttributeDefinition complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ComplexViewAttributeDefinition", propOrder = {
	    "complexAtomicAttributeTemplate"
	})
public class ComplexViewAttributeDefinition
    extends AbstractViewAttributeDefinition
{

    // An optional element that stays null when absent. It follows the inherited props in the XML.
    protected TplComplexAtomicAttr complexAtomicAttributeTemplate;

    /**
     * Gets the value of the complexAtomicAttributeTemplate property.
     * 
     * @return possible object is {@link TplComplexAtomicAttr }
     * 
     */
    public TplComplexAtomicAttr getComplexAtomicAttributeTemplate() {
        return complexAtomicAttributeTemplate;
    }

    /**
     * Sets the value of the complexAtomicAttributeTemplate property.
     * 
     * @param value
     *     allowed object is {@link TplComplexAtomicAttr }
     * 
     */
    public void setComplexAtomicAttributeTemplate(TplComplexAtomicAttr value) {
        this.complexAtomicAttributeTemplate = value;
    }

}
