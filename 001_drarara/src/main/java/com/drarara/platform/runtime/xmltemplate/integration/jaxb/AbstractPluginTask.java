/*
 * Task that feeds a plugin. Three required string elements hold the input SQL, the input mapping
 * and the id column names, and an optional selectCounter attribute sits alongside them. XmlSeeAlso
 * registers the validator, enrich and match task subclasses. The class is concrete, so JAXB can
 * also create it directly.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractPluginTask", propOrder = {
    "inputSQL",
    "inputMapping",
    "idColNames"
})
@XmlSeeAlso({
    PluginValidatorTask.class,
    PluginEnrichTask.class,
    PluginMatchTask.class
})
public class AbstractPluginTask
    extends AbstractTask
{

    // required = true only shapes the derived schema; without validation, a missing element leaves
    // the field null.
    @XmlElement(required = true)
    protected String inputSQL;
    @XmlElement(required = true)
    protected String inputMapping;
    @XmlElement(required = true)
    protected String idColNames;
    @XmlAttribute(name = "selectCounter")
    protected Boolean selectCounter;

    public String getInputSQL() {
        return inputSQL;
    }

    public void setInputSQL(String value) {
        this.inputSQL = value;
    }

    public String getInputMapping() {
        return inputMapping;
    }

    public void setInputMapping(String value) {
        this.inputMapping = value;
    }

    public String getIdColNames() {
        return idColNames;
    }

    public void setIdColNames(String value) {
        this.idColNames = value;
    }

    // An absent attribute reads as false; only an explicit true turns the flag on, and
    // setSelectCounter(null) brings back false.
    public boolean isSelectCounter() {
        if (selectCounter == null) {
            return false;
        } else {
            return selectCounter;
        }
    }

    public void setSelectCounter(Boolean value) {
        this.selectCounter = value;
    }

}
