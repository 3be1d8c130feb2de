package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A bind value of a binding: the bind variable name, the expression giving its value and,
 * optionally, the view attribute it comes from.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BindValue", propOrder = {
    "expression"
})
public class BindValue {

    // The expression is the only child element, as propOrder lists it. The name and attributeName
    // are attributes of the same element.
    @XmlElement(required = true)
    protected String expression;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // This attribute is not required, so it stays null when the element omits it.
    @XmlAttribute(name = "attributeName")
    protected String attributeName;

    public String getExpression() {
        return expression;
    }

    public String getName() {
        return name;
    }

    /**
     * The name of the view attribute, or null.
     */
    public String getAttributeName() {
        return attributeName;
    }
}
