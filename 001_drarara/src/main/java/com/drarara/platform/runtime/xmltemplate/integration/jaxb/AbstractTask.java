/*
 * Base of every task, with a required name attribute, an optional errorOK flag and two optional
 * text elements, executeWhenCondition and postExecuteAction, written in that order. XmlSeeAlso
 * ties the database and plugin task families into one JAXB context.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractTask", propOrder = {
    "executeWhenCondition",
    "postExecuteAction"
})
@XmlSeeAlso({
    AbstractDBTask.class,
    AbstractPluginTask.class
})
public abstract class AbstractTask {

    // Unannotated fields bind as elements named after the field; both stay null when absent, and
    // no default is applied.
    protected String executeWhenCondition;
    protected String postExecuteAction;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "errorOK")
    protected Boolean errorOK;

    public String getExecuteWhenCondition() {
        return executeWhenCondition;
    }

    public void setExecuteWhenCondition(String value) {
        this.executeWhenCondition = value;
    }

    public String getPostExecuteAction() {
        return postExecuteAction;
    }

    public void setPostExecuteAction(String value) {
        this.postExecuteAction = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    // Returns false unless errorOK was given as true; calling setErrorOK(null) restores the false
    // default.
    public boolean isErrorOK() {
        if (errorOK == null) {
            return false;
        } else {
            return errorOK;
        }
    }

    public void setErrorOK(Boolean value) {
        this.errorOK = value;
    }

}
