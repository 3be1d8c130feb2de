/*
 * Holds one result row as a list of NamedValue entries, each written as a "Value" element.
 */
package com.drarara.mdm.ws.common1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataRow", propOrder = {"value"})
public class DataRow {

    @XmlElement(name = "Value")
    protected List<NamedValue> value;

    // Creates the list on first access and returns that list, not a copy, so callers fill a row by
    // adding to it.
    public List<NamedValue> getValue() {
        if (value == null) {
            value = new ArrayList<NamedValue>();
        }
        return this.value;
    }

}
