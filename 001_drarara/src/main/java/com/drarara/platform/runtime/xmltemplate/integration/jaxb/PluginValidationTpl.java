package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps exactly one plugin validator task; the task element is required by the schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PluginValidationTpl", propOrder = {
    "task"
})
public class PluginValidationTpl
    extends AbstractPhase
{

    @XmlElement(required = true)
    protected PluginValidatorTask task;

    /**
     * Gets the value of the task property.
     * 
     * @return
     *     possible object is
     *     {@link PluginValidatorTask }
     *     
     */
    public PluginValidatorTask getTask() {
        // Null if the XML omitted the required task element.
        return task;
    }

    /**
     * Sets the value of the task property.
     * 
     * @param value
     *     allowed object is
     *     {@link PluginValidatorTask }
     *     
     */
    public void setTask(PluginValidatorTask value) {
        this.task = value;
    }

}
