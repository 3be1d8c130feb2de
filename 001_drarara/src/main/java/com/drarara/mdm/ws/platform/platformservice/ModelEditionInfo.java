/*
 * JAXB binding for a model edition, which appears as the modelEditionInfo element inside
 * DataEditionInfo. The label and description are child elements in propOrder sequence. The root
 * model UUID, name, branch ID, edition ID and open flag are XML attributes. Field access lets JAXB
 * fill the fields directly, bypassing the accessors.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "modelEditionInfo", propOrder = {
    "modelLabel",
    "modelDescription"
})
public class ModelEditionInfo {

    // Written as child elements, label first and then description, as propOrder requires; either
    // is null when absent.
    protected String modelLabel;
    protected String modelDescription;
    // Optional string attributes, so they are null when absent and omitted on output when null.
    @XmlAttribute(name = "rootModelUUID")
    protected String rootModelUUID;
    @XmlAttribute(name = "modelName")
    protected String modelName;
    // Required primitive longs, so they are always written out, and an absent attribute leaves 0.
    @XmlAttribute(name = "modelBranchID", required = true)
    protected long modelBranchID;
    @XmlAttribute(name = "modelEditionID", required = true)
    protected long modelEditionID;
    // Primitive, so it reads false when never set or missing.
    @XmlAttribute(name = "open", required = true)
    protected boolean open;

    public String getModelLabel() {
        return modelLabel;
    }

    public void setModelLabel(String value) {
        this.modelLabel = value;
    }

    public String getModelDescription() {
        return modelDescription;
    }

    public void setModelDescription(String value) {
        this.modelDescription = value;
    }

    public String getRootModelUUID() {
        return rootModelUUID;
    }

    public void setRootModelUUID(String value) {
        this.rootModelUUID = value;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String value) {
        this.modelName = value;
    }

    public long getModelBranchID() {
        return modelBranchID;
    }

    public void setModelBranchID(long value) {
        this.modelBranchID = value;
    }

    public long getModelEditionID() {
        return modelEditionID;
    }

    public void setModelEditionID(long value) {
        this.modelEditionID = value;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean value) {
        this.open = value;
    }

}
