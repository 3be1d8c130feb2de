package com.drarara.devtools.etl.xmlimpl.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder fixes the element order on output: all connections first, then variables, then
 * tasks.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobDefinition", propOrder = {
        "connections",
        "variables",
        "tasks"
})
@XmlRootElement(name = "job")
public class Job {

    // Connection and task elements are required by the schema, yet the field stays null until the
    // getter is first called if none were read.
    @XmlElement(name = "connection", required = true)
    protected List<ConnectionDefinition> connections;
    @XmlElement(name = "variable")
    protected List<VariableDefinition> variables;
    @XmlElement(name = "task", required = true)
    protected List<TaskDefinition> tasks;
    // The job name is a required attribute on the root job element.
    @XmlAttribute(name = "jobName", required = true)
    protected String jobName;

    /**
     * Gets the value of the connections property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the connections property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConnections().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ConnectionDefinition }
     */
    public List<ConnectionDefinition> getConnections() {
        // The list is created on first use, so callers never get null and an empty job comes back
        // as an empty list.
        if (connections == null) {
            connections = new ArrayList<>();
        }
        return this.connections;
    }

    /**
     * Gets the value of the variables property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the variables property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVariables().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VariableDefinition }
     */
    public List<VariableDefinition> getVariables() {
        if (variables == null) {
            variables = new ArrayList<>();
        }
        return this.variables;
    }

    /**
     * Gets the value of the tasks property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tasks property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTasks().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaskDefinition }
     */
    public List<TaskDefinition> getTasks() {
        // Tasks are kept in document order, which is the order they were listed in the XML.
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        return tasks;
    }

    /**
     * Gets the value of the jobName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getJobName() {
        return jobName;
    }

    /**
     * Sets the value of the jobName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setJobName(String value) {
        this.jobName = value;
    }

}
