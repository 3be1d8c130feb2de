/*
 * JAXB response wrapper for a repeated return element, where each item binds to a DataEditionInfo.
 */
package com.drarara.mdm.ws.platform.platformservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDataEditionInfosResponse", propOrder = {
    "_return"
})
public class GetDataEditionInfosResponse {

    @XmlElement(name = "return")
    protected List<DataEditionInfo> _return;

    // Creates the list on first call and returns the live list, with no setter. Callers add items
    // through it, and a reply with no items gives an empty list, not null.
    public List<DataEditionInfo> getReturn() {
        if (_return == null) {
            _return = new ArrayList<DataEditionInfo>();
        }
        return this._return;
    }

}
