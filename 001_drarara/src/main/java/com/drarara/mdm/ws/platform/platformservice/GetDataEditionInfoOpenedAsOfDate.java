/*
 * JAXB request wrapper carrying a location name, a branch ID and a reference date, written as
 * child elements in that order.
 */
package com.drarara.mdm.ws.platform.platformservice;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDataEditionInfoOpenedAsOfDate", propOrder = {
    "dataLocationName",
    "dataBranchID",
    "referenceDate"
})
public class GetDataEditionInfoOpenedAsOfDate {

    protected String dataLocationName;
    // Primitive long, so it is always sent and defaults to 0 when never set.
    protected long dataBranchID;
    // type = String.class tells JAXB that the element content is text. Adapter1 converts that
    // xs:dateTime text to a Date on reading and back to text on writing.
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Date referenceDate;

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

    public Date getReferenceDate() {
        return referenceDate;
    }

    public void setReferenceDate(Date value) {
        this.referenceDate = value;
    }

}
