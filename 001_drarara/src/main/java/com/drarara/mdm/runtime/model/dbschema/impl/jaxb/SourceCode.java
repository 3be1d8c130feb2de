package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A stored source code object (package, package body, function, procedure, type): its name and
 * type, its code, and whether it is public (false when absent).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceCode", propOrder = {
    "code"
})
public class SourceCode {

    // The code is element text; the name, type and public flag are attributes of the same element.
    @XmlElement(required = true)
    protected String code;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "type", required = true)
    protected SourceCodeType type;
    // Boxed so that an absent attribute stays null rather than reading as false.
    @XmlAttribute(name = "public")
    protected Boolean _public;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public SourceCodeType getType() {
        return type;
    }

    public boolean isPublic() {
        // A missing public attribute counts as not public instead of failing on unboxing.
        return _public != null && _public.booleanValue();
    }
}
