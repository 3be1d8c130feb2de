/*
 * Binds a purge phase element to an object holding its required name attribute and its task child
 * elements. JAXB fills the task list in document order.
 */
package com.drarara.platform.runtime.xmltemplate.purge.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A named purge phase and its database tasks, in order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Phase", propOrder = {
    "tasks"
})
public class Phase {

    @XmlElement(name = "task")
    protected List<DBTask> tasks;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Creates the list on first call, so a phase without task elements yields an empty list, not
    // null. The list returned is the live one, so changes to it change the phase.
    public List<DBTask> getTasks() {
        if (tasks == null) {
            tasks = new ArrayList<DBTask>();
        }
        return this.tasks;
    }

    public String getName() {
        return name;
    }
}
