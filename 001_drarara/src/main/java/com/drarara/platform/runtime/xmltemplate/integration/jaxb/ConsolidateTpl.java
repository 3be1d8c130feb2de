/*
 * Phase that holds an optional list of task elements, bound after the inherited preTask and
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
@XmlType(name = "ConsolidateTpl", propOrder = {
    "tasks"
})
public class ConsolidateTpl
    extends AbstractPhase
{

    @XmlElement(name = "task")
    protected List<AbstractDBTask> tasks;

    // Lazily creates the list so it is never null; unlike the constraint templates, this task list
    // is not marked required.
    public List<AbstractDBTask> getTasks() {
        if (tasks == null) {
            tasks = new ArrayList<AbstractDBTask>();
        }
        return this.tasks;
    }

}
