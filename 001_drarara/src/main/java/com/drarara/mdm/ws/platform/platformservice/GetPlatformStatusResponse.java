/*
 * JAXB response wrapper holding one PlatformStatus under the element name return, stored in
 * _return because return is a Java keyword.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getPlatformStatusResponse", propOrder = {
    "_return"
})
public class GetPlatformStatusResponse {

    @XmlElement(name = "return")
    protected PlatformStatus _return;

    public PlatformStatus getReturn() {
        return _return;
    }

    public void setReturn(PlatformStatus value) {
        this._return = value;
    }

}
