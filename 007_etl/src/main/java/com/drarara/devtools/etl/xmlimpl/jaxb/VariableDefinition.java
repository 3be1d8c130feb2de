/*
 * Holds one variable read from a variable element. Its name, optional default and type come from
 * attributes, and its query text comes from a nested SQL child element. JAXB sets the fields
 * directly, so the accessors serve program code only.
 */
package com.drarara.devtools.etl.xmlimpl.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VariableDefinition", propOrder = {
        "sql"
})
public class VariableDefinition {

    // The child element is named SQL in upper case, while the field and accessors use sql and
    // getSQL, so the XML must use the upper-case name.
    @XmlElement(name = "SQL")
    protected String sql;
    @XmlAttribute(name = "variableName", required = true)
    protected String variableName;
    @XmlAttribute(name = "defaultValue")
    protected String defaultValue;
    @XmlAttribute(name = "variableType")
    protected VariableType variableType;

    public String getSQL() {
        return sql;
    }


    public void setSQL(String value) {
        this.sql = value;
    }


    public String getVariableName() {
        return variableName;
    }


    public void setVariableName(String value) {
        this.variableName = value;
    }


    public String getDefaultValue() {
        return defaultValue;
    }


    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }


    public VariableType getVariableType() {
        return variableType;
    }


    public void setVariableType(VariableType value) {
        this.variableType = value;
    }

}
