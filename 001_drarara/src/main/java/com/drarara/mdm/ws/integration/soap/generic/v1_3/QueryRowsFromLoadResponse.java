package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import com.drarara.mdm.ws.common1_0.DataRow;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour QueryRowsFromLoadResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryRowsFromLoadResponse", propOrder = {
    "row"
})
public class QueryRowsFromLoadResponse {

    // The XML element name is Row with a capital letter, unlike the field name; renaming the field
    // leaves the wire name unchanged.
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
        // Created on first access so callers never get null, even when no rows came back.
        if (row == null) {
            row = new ArrayList<DataRow>();
        }
        // The live list: changes through it are written out with this response.
        return this.row;
    }

}
