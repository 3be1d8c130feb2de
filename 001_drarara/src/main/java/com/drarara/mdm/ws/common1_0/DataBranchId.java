/*
 * Identifies a data branch by its data location name and a numeric branch id, as a JAXB value
 * holder.
 */
package com.drarara.mdm.ws.common1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataBranchId", propOrder = {"dataLocationName", "branchId"})
public class DataBranchId {

    // Required only in the schema; the setter accepts null. The primitive branchId defaults to 0
    // and is always marshalled.
    @XmlElement(required = true)
    protected String dataLocationName;
    protected long branchId;

    public String getDataLocationName() {
        return dataLocationName;
    }

    public void setDataLocationName(String value) {
        this.dataLocationName = value;
    }

    public long getBranchId() {
        return branchId;
    }

    public void setBranchId(long value) {
        this.branchId = value;
    }

}
