package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour PersistResult complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersistResult", propOrder = {
    "rowId"
})
public class PersistResult {

    // Null until getRowId is first called; an empty result and an unread one look the same to
    // callers of the getter.
    protected List<IdValue> rowId;

    /**
     * Gets the value of the rowId property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the rowId property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRowId().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link IdValue }
     * 
     * 
     */
    public List<IdValue> getRowId() {
        // Creating the list here keeps the getter from ever returning null.
        if (rowId == null) {
            rowId = new ArrayList<IdValue>();
        }
        // A live reference: entries added through it are written out with this object.
        return this.rowId;
    }

}
