/*
 * JAXB response wrapper for a repeated return element, where each item is one role name string.
 */
package com.drarara.mdm.ws.platform.platformservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getUserPlatformRolesResponse", propOrder = {
    "_return"
})
public class GetUserPlatformRolesResponse {

    @XmlElement(name = "return")
    protected List<String> _return;

    // Creates the list on first call and returns the live list, so a reply with no roles gives an
    // empty list rather than null, and items are added through it.
    public List<String> getReturn() {
        if (_return == null) {
            _return = new ArrayList<String>();
        }
        return this._return;
    }

}
