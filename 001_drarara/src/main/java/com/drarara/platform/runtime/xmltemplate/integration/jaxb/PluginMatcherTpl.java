package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps exactly one plugin match task; the task element is required by the schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PluginMatcherTpl", propOrder = {
    "task"
})
public class PluginMatcherTpl
    extends AbstractPhase
{

    @XmlElement(required = true)
    protected PluginMatchTask task;

    /**
     * Gets the value of the task property.
     * 
     * @return
     *     possible object is
     *     {@link PluginMatchTask }
     *     
     */
    public PluginMatchTask getTask() {
        // Null if the XML omitted the required task element.
        return task;
    }

    /**
     * Sets the value of the task property.
     * 
     * @param value
     *     allowed object is
     *     {@link PluginMatchTask }
     *     
     */
    public void setTask(PluginMatchTask value) {
        this.task = value;
    }

}
