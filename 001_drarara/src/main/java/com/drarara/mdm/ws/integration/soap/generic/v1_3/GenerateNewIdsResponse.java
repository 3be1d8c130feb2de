package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type. */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "newId" })
@XmlRootElement(name = "generateNewIdsResponse")
public class GenerateNewIdsResponse {

    // The ids come back as repeated newId elements with no wrapper. The getter creates the list on
    // first access.
    protected List<IdValue> newId;

    /**
     * Gets the value of the newId property. <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE>
     * method for the newId property. <p>For example, to add a new item, do as follows:
     * <pre>
     *    getNewId().add(newItem);
     * </pre> <p>Objects of the following type(s) are allowed in the list
     * {@link IdValue } 
     */
    public List<IdValue> getNewId() {
        // Never returns null, so a response with no ids reads as an empty list.
        if (newId == null) {
            newId = new ArrayList<IdValue>();
        }
        return this.newId;
    }

}
