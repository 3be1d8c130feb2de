package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import com.drarara.mdm.ws.common1_0.DataRow;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type without a root element; the list items are written as "Row" elements with a capital
 * R.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryRowsFromLoadResponse", propOrder = {
    "row"
})
public class QueryRowsFromLoadResponse {

    @XmlElement(name = "Row")
    protected List<DataRow> row;

    /**
     * Gets the value of the row property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the row property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRow().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DataRow }
     * 
     * 
     */
    public List<DataRow> getRow() {
        // Lazy creation means a response with no rows yields an empty list, never null.
        if (row == null) {
            row = new ArrayList<DataRow>();
        }
        // Live list: changes made by callers are what gets marshalled.
        return this.row;
    }

}
