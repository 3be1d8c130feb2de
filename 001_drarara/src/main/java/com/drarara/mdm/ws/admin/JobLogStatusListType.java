package com.drarara.mdm.ws.admin;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * List of several Job Log Statuses.
 *
 *
 * <p>Java class for JobLogStatusListType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="JobLogStatusListType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="status" type="{http://www.drarara.com/xml/ws/1.0/admin/AdminService}JobLogStatus" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobLogStatusListType", propOrder = {
    "status"
})
public class JobLogStatusListType {

    // Stays null until first accessed; unmarshalling an element with no status children may leave
    // it null.
    protected List<JobLogStatus> status;

    /**
     * Gets the value of the status property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the status property.</p>
     *
     * <p>For example, to add a new item, do as follows:</p>
     *
     * <pre>
     *    getStatus().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JobLogStatus }
     *
     *
     * @return
     *     The value of the status property.
     */
    public List<JobLogStatus> getStatus() {
        // Created on demand, so callers never see null and can add to the list directly.
        if (status == null) {
            status = new ArrayList<>();
        }
        return status;
    }

}
