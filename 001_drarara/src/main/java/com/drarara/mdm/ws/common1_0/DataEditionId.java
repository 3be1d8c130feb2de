/*
 * Identifies an edition by nesting the DataBranchId of its branch together with a numeric edition
 * id.
 */
package com.drarara.mdm.ws.common1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataEditionId", propOrder = {"branchId", "editionId"})
public class DataEditionId {

    // The whole branch identity sits inside this element, so an edition needs both a location name
    // and a branch number to be complete.
    @XmlElement(required = true)
    protected DataBranchId branchId;
    protected long editionId;

    public DataBranchId getBranchId() {
        return branchId;
    }

    public void setBranchId(DataBranchId value) {
        this.branchId = value;
    }

    public long getEditionId() {
        return editionId;
    }

    public void setEditionId(long value) {
        this.editionId = value;
    }

}
