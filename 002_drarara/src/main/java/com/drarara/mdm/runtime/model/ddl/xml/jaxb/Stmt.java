package com.drarara.mdm.runtime.model.ddl.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A DDL statement template, as the element text, with the optional condition template that must
 * give "true" for the statement to be generated.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Stmt", propOrder = {
    "value"
})
public class Stmt {

    // The element's text content is the statement template.
    @XmlValue
    protected String value;
    // When the attribute is absent this stays null, and getCondition reports that as a statement
    // always generated.
    @XmlAttribute(name = "condition")
    protected String condition;

    public String getValue() {
        return value;
    }

    /**
     * The condition template, or null when the statement is always generated.
     */
    public String getCondition() {
        return condition;
    }
}
