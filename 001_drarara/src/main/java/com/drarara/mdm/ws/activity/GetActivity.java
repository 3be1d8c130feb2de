package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root request element wrapping the activity id to fetch.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "activityUUID"
})
@XmlRootElement(name = "GetActivity")
public class GetActivity {

    // Required only in the schema; a null id is not rejected here.
    @XmlElement(name = "ActivityUUID", required = true)
    protected String activityUUID;

    /**
     * Gets the value of the activityUUID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getActivityUUID() {
        return activityUUID;
    }

    /**
     * Sets the value of the activityUUID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setActivityUUID(String value) {
        this.activityUUID = value;
    }

}
