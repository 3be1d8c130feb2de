package com.drarara.mdm.ws.common1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A SemQL expression to select, as the element text, with the optional alias naming its value in
 * the returned rows.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SelectExpr", propOrder = {
    "value"
})
public class SelectExpr {

    // The expression is the element's text content, so the element has no children.
    @XmlValue
    protected String value;
    // Optional; when the attribute is absent this stays null and the value gets no alias.
    @XmlAttribute(name = "alias")
    protected String alias;

    public String getValue() {
        return value;
    }

    public String getAlias() {
        return alias;
    }

}
