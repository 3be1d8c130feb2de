/*
 * JAXB binding for one data edition record, with a nested modelEditionInfo child element and XML
 * attributes for location, branch ID, edition ID, the open flag and two timestamps. Field access
 * lets JAXB read and write the fields directly, so the getters and setters serve only Java
 * callers. Instances come back inside GetDataEditionInfoResponse and
 * GetDataEditionInfoOpenedAsOfDateResponse, and as list items in GetDataEditionInfosResponse.
 */
package com.drarara.mdm.ws.platform.platformservice;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataEditionInfo", propOrder = {
    "modelEditionInfo"
})
public class DataEditionInfo {

    // The only child element; it stays null when the XML carries no modelEditionInfo element.
    protected ModelEditionInfo modelEditionInfo;
    @XmlAttribute(name = "dataLocationName")
    protected String dataLocationName;
    // These are primitive longs, so they are always written out, and an absent attribute leaves 0,
    // which cannot be told apart from a real 0.
    @XmlAttribute(name = "dataBranchID", required = true)
    protected long dataBranchID;
    @XmlAttribute(name = "dataEditionID", required = true)
    protected long dataEditionID;
    // Primitive, so it reads false when never set or absent from the XML.
    @XmlAttribute(name = "open", required = true)
    protected boolean open;
    // Both dates are optional attributes typed as xs:dateTime and converted through Adapter1, so
    // either may be null.
    @XmlAttribute(name = "dataEditionCreationDate")
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Date dataEditionCreationDate;
    @XmlAttribute(name = "dataEditionUpdateDate")
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Date dataEditionUpdateDate;

    public ModelEditionInfo getModelEditionInfo() {
        return modelEditionInfo;
    }

    public void setModelEditionInfo(ModelEditionInfo value) {
        this.modelEditionInfo = value;
    }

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

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean value) {
        this.open = value;
    }

    public Date getDataEditionCreationDate() {
        return dataEditionCreationDate;
    }

    public void setDataEditionCreationDate(Date value) {
        this.dataEditionCreationDate = value;
    }

    public Date getDataEditionUpdateDate() {
        return dataEditionUpdateDate;
    }

    public void setDataEditionUpdateDate(Date value) {
        this.dataEditionUpdateDate = value;
    }

}
