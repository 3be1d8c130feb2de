package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AbstractExprAttributeDefinition complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractExprAttributeDefinition", propOrder = {
	    "dataEntryColName",
	    "expression"
	})
@XmlSeeAlso({
    // Lists the subclasses so that a context built from the base type also knows the concrete
    // types used through xsi:type.
    PkViewAttributeDefinition.class,
    ForeignViewAttributeDefinition.class,
    AtomicViewAttributeDefinition.class,
    ComplexAtomicViewAttributeDefinition.class,
    BuiltInViewAttributeDefinition.class
})
public abstract class AbstractExprAttributeDefinition extends AbstractViewAttributeDefinition {

    // An optional element that stays null when absent. It is written before expression, as
    // propOrder requires.
    protected String dataEntryColName;
    // Required element; the setter does not check for null.
    @XmlElement(required = true)
    protected String expression;

    /**
     * Gets the value of the dataEntryColName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDataEntryColName() {
        return dataEntryColName;
    }

    /**
     * Sets the value of the dataEntryColName property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setDataEntryColName(String value) {
        this.dataEntryColName = value;
    }

    /**
     * Gets the value of the expression property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getExpression() {
        return expression;
    }

    /**
     * Sets the value of the expression property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setExpression(String value) {
        this.expression = value;
    }

}
