/*
 * JAXB response wrapper holding a single DataEditionInfo under the element name return. The field
 * is named _return because return is a Java keyword.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDataEditionInfoOpenedAsOfDateResponse", propOrder = {
    "_return"
})
public class GetDataEditionInfoOpenedAsOfDateResponse {

    @XmlElement(name = "return")
    protected DataEditionInfo _return;

    // Null when the response carried no return element.
    public DataEditionInfo getReturn() {
        return _return;
    }

    public void setReturn(DataEditionInfo value) {
        this._return = value;
    }

}
