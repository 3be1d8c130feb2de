package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A column of a primary key, unique or foreign key constraint, by name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConstraintColumn")
public class ConstraintColumn {

    /**
     * Read by field access; required marks the attribute as mandatory in the XML schema.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getName() {
        return name;
    }
}
