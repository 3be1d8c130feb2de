package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "_return"
})
@XmlRootElement(name = "queryLoadInformationResponse")
public class QueryLoadInformationResponse {

    // Wrapped in the element name "return", a Java keyword, hence the underscore on the field.
    @XmlElement(name = "return")
    protected List<LoadInformation> _return;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the return property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReturn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LoadInformation }
     * 
     * 
     */
    public List<LoadInformation> getReturn() {
        // Created lazily, so an absent or empty result list still returns an empty list, never
        // null.
        if (_return == null) {
            _return = new ArrayList<LoadInformation>();
        }
        // Returns the live list; callers add items to it directly since there is no setter.
        return this._return;
    }

}
