package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SemQLMatcherTpl", propOrder = {
    "tasks"
})
public class SemQLMatcherTpl
    extends AbstractPhase
{

    // Each repeated task element becomes one list entry, kept in document order.
    @XmlElement(name = "task")
    protected List<AbstractDBTask> tasks;

    /**
     * Gets the value of the tasks property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tasks property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTasks().add(newItem);
     * </pre>
     * 
     * 
     */
    public List<AbstractDBTask> getTasks() {
        // Created lazily, so callers never get null and an empty list stands for no task elements.
        if (tasks == null) {
            tasks = new ArrayList<AbstractDBTask>();
        }
        return this.tasks;
    }

}
