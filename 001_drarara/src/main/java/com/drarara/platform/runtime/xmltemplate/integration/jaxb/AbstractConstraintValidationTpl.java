/*
 * Abstract validation phase that adds a required list of task elements, each one a database task,
 * to the pre-task and post-task lists inherited from AbstractPhase. XmlSeeAlso registers its five
 * concrete subclasses, so JAXB can bind any of them wherever this type appears.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractConstraintValidationTpl", propOrder = {
    "tasks"
})
@XmlSeeAlso({
    UniqueKeyValidationTpl.class,
    ForeignValidationTpl.class,
    CheckValidationTpl.class,
    MandatoryValidationTpl.class,
    LovValidationTpl.class
})
public abstract class AbstractConstraintValidationTpl
    extends AbstractPhase
{

    @XmlElement(name = "task", required = true)
    protected List<AbstractDBTask> tasks;

    // Lazily creates the list, so callers never get null even when no task element was read.
    public List<AbstractDBTask> getTasks() {
        if (tasks == null) {
            tasks = new ArrayList<AbstractDBTask>();
        }
        return this.tasks;
    }

}
