/*
 * Final phase that holds an optional list of task elements, bound after the inherited preTask and
 * postTask lists.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FinalTpl", propOrder = {
    "tasks"
})
public class FinalTpl
    extends AbstractPhase
{

    @XmlElement(name = "task")
    protected List<AbstractDBTask> tasks;

    // Lazily creates the list so it is never null; callers add tasks to the returned list
    // directly.
    public List<AbstractDBTask> getTasks() {
        if (tasks == null) {
            tasks = new ArrayList<AbstractDBTask>();
        }
        return this.tasks;
    }

}
