/*
 * Common base of every template phase. Each phase has a required name attribute and optional lists
 * of preTask and postTask database tasks. XmlSeeAlso lists the concrete phases and
 * AbstractConstraintValidationTpl, so a JAXB context built from this class also knows them.
 * Elements that subclasses declare are written after these two lists.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractPhase", propOrder = {
    "preTasks",
    "postTasks"
})
@XmlSeeAlso({
    InitTpl.class,
    EnrichTpl.class,
    ValidationTpl.class,
    IntegrateTpl.class,
    MatcherTpl.class,
    ConsolidateTpl.class,
    WriteGoldTpl.class,
    FinalTpl.class,
    PluginValidationTpl.class,
    SemQLMatcherTpl.class,
    SemQLEnricherTpl.class,
    PluginMatcherTpl.class,
    PluginEnricherTpl.class,
    AbstractConstraintValidationTpl.class
})
public abstract class AbstractPhase {

    @XmlElement(name = "preTask")
    protected List<AbstractDBTask> preTasks;
    @XmlElement(name = "postTask")
    protected List<AbstractDBTask> postTasks;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Lazily creates the list; each repeated preTask element is appended during unmarshalling, and
    // callers edit the returned list in place.
    public List<AbstractDBTask> getPreTasks() {
        if (preTasks == null) {
            preTasks = new ArrayList<AbstractDBTask>();
        }
        return this.preTasks;
    }

    // Same lazy creation for postTask elements, so this never returns null.
    public List<AbstractDBTask> getPostTasks() {
        if (postTasks == null) {
            postTasks = new ArrayList<AbstractDBTask>();
        }
        return this.postTasks;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
