/*
 * JAXB binding of a view element: the required name attribute and the required code child element
 * fill the fields directly, because access is by field, and the getters return what unmarshalling
 * stored.
 */
package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A database view: its name, and its query as the code element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "View", propOrder = {
    "code"
})
public class View {

    @XmlElement(required = true)
    protected String code;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
