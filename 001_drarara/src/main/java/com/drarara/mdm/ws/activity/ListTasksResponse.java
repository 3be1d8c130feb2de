package com.drarara.mdm.ws.activity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A repeated Task element bound to a list. With no Task elements the list is empty once read
 * through getTask.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "task"
})
@XmlRootElement(name = "ListTasksResponse")
public class ListTasksResponse {

    @XmlElement(name = "Task", required = true)
    protected List<ActivityAndTask> task;

    /**
     * Gets the value of the task property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the task property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTask().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ActivityAndTask }
     * 
     * 
     */
    public List<ActivityAndTask> getTask() {
        // The list is created lazily, so callers never get null and can add to it directly; there
        // is no setter.
        if (task == null) {
            task = new ArrayList<ActivityAndTask>();
        }
        return this.task;
    }

}
