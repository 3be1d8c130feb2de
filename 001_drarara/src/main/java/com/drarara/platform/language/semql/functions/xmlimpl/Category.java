/*
 * Maps a category element of the function definition XML through JAXB field access; its only data
 * is the required name attribute.
 */
package com.drarara.platform.language.semql.functions.xmlimpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A function category, by name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Category")
public class Category {

    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getName() {
        return name;
    }
}
