/*
 * Maps an argument element of the function definition XML through JAXB field access. optional and
 * varArray are boxed, so a missing attribute reads as null, and the getters turn that null into
 * false.
 */
package com.drarara.platform.language.semql.functions.xmlimpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A function argument; optional and var array default to false.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Argument")
public class Argument {

    @XmlAttribute(name = "name", required = true)
    protected String name;

    @XmlAttribute(name = "optional")
    protected Boolean optional;

    @XmlAttribute(name = "varArray")
    protected Boolean varArray;

    public String getName() {
        return name;
    }

    public boolean isOptional() {
        return optional != null && optional.booleanValue();
    }

    public boolean isVarArray() {
        return varArray != null && varArray.booleanValue();
    }
}
