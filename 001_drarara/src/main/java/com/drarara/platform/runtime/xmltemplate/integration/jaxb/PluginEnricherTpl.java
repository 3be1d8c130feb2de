package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps exactly one plugin enrich task; the task element is required by the schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PluginEnricherTpl", propOrder = {
    "task"
})
public class PluginEnricherTpl
    extends AbstractPhase
{

    @XmlElement(required = true)
    protected PluginEnrichTask task;

    /**
     * Gets the value of the task property.
     * 
     * @return
     *     possible object is
     *     {@link PluginEnrichTask }
     *     
     */
    public PluginEnrichTask getTask() {
        // Null if the XML omitted the required task element.
        return task;
    }

    /**
     * Sets the value of the task property.
     * 
     * @param value
     *     allowed object is
     *     {@link PluginEnrichTask }
     *     
     */
    public void setTask(PluginEnrichTask value) {
        this.task = value;
    }

}
