/*
 * Base for database tasks, adding one required SQL text element and an optional generateCondition
 * attribute to the inherited task data. XmlSeeAlso makes the update, query and DDL subtypes known
 * to JAXB when it binds this abstract type.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractDBTask", propOrder = {
    "sql"
})
@XmlSeeAlso({
    DBUpdate.class,
    DBQuery.class,
    DBDDL.class
})
public abstract class AbstractDBTask
    extends AbstractTask
{

    @XmlElement(required = true)
    protected String sql;
    @XmlAttribute(name = "generateCondition")
    protected String generateCondition;

    public String getSql() {
        return sql;
    }

    public void setSql(String value) {
        this.sql = value;
    }

    // Returns the string "true" when the attribute is absent; the value is handed back as text and
    // is not evaluated here.
    public String getGenerateCondition() {
        if (generateCondition == null) {
            return "true";
        } else {
            return generateCondition;
        }
    }

    public void setGenerateCondition(String value) {
        this.generateCondition = value;
    }

}
