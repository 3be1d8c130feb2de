/*
 * JAXB request wrapper that names one data edition by location name, branch ID and edition ID,
 * written as child elements in that propOrder sequence.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDataEditionInfo", propOrder = {
    "dataLocationName",
    "dataBranchID",
    "dataEditionID"
})
public class GetDataEditionInfo {

    protected String dataLocationName;
    // Primitive longs, unlike in GetDataEditionInfos, so both IDs are always sent and default to 0
    // when never set.
    protected long dataBranchID;
    protected long dataEditionID;

    public String getDataLocationName() {
        return dataLocationName;
    }

    public void setDataLocationName(String value) {
        this.dataLocationName = value;
    }

    public long getDataBranchID() {
        return dataBranchID;
    }

    public void setDataBranchID(long value) {
        this.dataBranchID = value;
    }

    public long getDataEditionID() {
        return dataEditionID;
    }

    public void setDataEditionID(long value) {
        this.dataEditionID = value;
    }

}
