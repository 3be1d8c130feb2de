/*
 * Holds the primary-key view attribute definitions, one list entry per repeated viewAttribute
 * element, which JAXB fills directly through field access.
 */
package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TplPKAttr", propOrder = {
    "viewAttributes"
})
public class TplPKAttr {

    @XmlElement(name = "viewAttribute")
    protected List<PkViewAttributeDefinition> viewAttributes;

    // Creates the list on first call, so the result is never null; with no setter, callers add to
    // the returned live list.
    public List<PkViewAttributeDefinition> getViewAttributes() {
        if (viewAttributes == null) {
            viewAttributes = new ArrayList<PkViewAttributeDefinition>();
        }
        return this.viewAttributes;
    }

}
