/*
 * JAXB request wrapper for listing data editions by location name, with a branch ID and an edition
 * ID that may be left out.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDataEditionInfos", propOrder = {
    "dataLocationName",
    "dataBranchID",
    "dataEditionID"
})
public class GetDataEditionInfos {

    protected String dataLocationName;
    // Boxed Long, unlike in GetDataEditionInfo, so a null ID is left out of the request instead of
    // being sent as 0.
    protected Long dataBranchID;
    protected Long dataEditionID;

    public String getDataLocationName() {
        return dataLocationName;
    }

    public void setDataLocationName(String value) {
        this.dataLocationName = value;
    }

    public Long getDataBranchID() {
        return dataBranchID;
    }

    public void setDataBranchID(Long value) {
        this.dataBranchID = value;
    }

    public Long getDataEditionID() {
        return dataEditionID;
    }

    public void setDataEditionID(Long value) {
        this.dataEditionID = value;
    }

}
