/*
 * Holds the boolean role check result; JAXB binds the field directly and maps _return to the XML
 * element return.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper of the isUserInRole operation: the result as the return element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isUserInRoleResponse", propOrder = {
    "_return"
})
public class IsUserInRoleResponse {

    // A primitive boolean, so a missing return element reads as false, never null.
    @XmlElement(name = "return")
    protected boolean _return;

    public boolean getReturn() {
        return _return;
    }

    public void setReturn(boolean value) {
        this._return = value;
    }

}
