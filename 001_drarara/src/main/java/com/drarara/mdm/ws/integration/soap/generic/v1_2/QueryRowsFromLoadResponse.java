package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import com.drarara.mdm.ws.common1_0.DataRow;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour QueryRowsFromLoadResponse complex type. */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryRowsFromLoadResponse", propOrder = { "row" })
public class QueryRowsFromLoadResponse {

    // Each entry is written as a repeated "Row" element, not wrapped in a container. An empty list
    // and a null list both produce no Row elements, so the two cases look the same on the wire.
    @XmlElement(name = "Row")
    protected List<DataRow> row;

    /**
     * Gets the value of the row property. <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE>
     * method for the row property. <p>For example, to add a new item, do as follows:
     * <pre>
     *    getRow().add(newItem);
     * </pre> <p>Objects of the following type(s) are allowed in the list
     * {@link DataRow } 
     */
    public List<DataRow> getRow() {
        // The list is created lazily, so callers always get a non-null list they can add to. A
        // response that was never touched stays null and marshals no rows.
        if (row == null) {
            row = new ArrayList<DataRow>();
        }
        return this.row;
    }

}
