package com.drarara.platform.setup.dbchangeset.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DBChangeSet complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DBChangeSet">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="task" type="ChangeSetTask" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBChangeSet", propOrder = {
    "tasks"
})
@XmlRootElement(name = "dbChangeSet")
public class DbChangeSet {

    // Each task element maps to one list entry in document order, so tasks run in the order they
    // appear in the file.
    @XmlElement(name = "task")
    protected List<ChangeSetTask> tasks;

    /**
     * Gets the value of the tasks property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tasks property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTasks().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ChangeSetTask }
     * {@link DDL }
     * {@link DML }
     * {@link Java }
     * 
     * 
     */
    public List<ChangeSetTask> getTasks() {
        // Created lazily, so a change set with no task elements gives an empty list rather than
        // null.
        if (tasks == null) {
            tasks = new ArrayList<ChangeSetTask>();
        }
        // Returns the live list, so adding to or removing from it changes this change set
        // directly.
        return this.tasks;
    }

}
