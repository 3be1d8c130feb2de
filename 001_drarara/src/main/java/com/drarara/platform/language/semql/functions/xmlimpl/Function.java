/*
 * Maps a function element of the function definition XML through JAXB field access: the name and
 * flags come from attributes, while the SQL template and then the arguments come from child
 * elements, in the order propOrder sets. A missing aggregateFunction attribute reads as false.
 */
package com.drarara.platform.language.semql.functions.xmlimpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A function: its name, whether it aggregates, its comma separated category names, its SQL
 * rewrite template (absent when the SQL is the SemQL call itself) and its arguments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Function", propOrder = { "sqlRewrite", "arguments" })
public class Function {

    @XmlElement(name = "sqlRewrite")
    protected String sqlRewrite;

    @XmlElement(name = "argument")
    protected List<Argument> arguments;

    @XmlAttribute(name = "name", required = true)
    protected String name;

    @XmlAttribute(name = "aggregateFunction")
    protected Boolean aggregateFunction;

    // A single string holding the comma separated category names, for example "Text,Numeric"; it
    // is not split here.
    @XmlAttribute(name = "categories")
    protected String categories;

    public String getName() {
        return name;
    }

    public boolean isAggregateFunction() {
        return aggregateFunction != null && aggregateFunction.booleanValue();
    }

    public String getCategories() {
        return categories;
    }

    public String getSQLRewrite() {
        return sqlRewrite;
    }

    public List<Argument> getArguments() {
        // Created on first call, so callers get an empty list rather than null when there are no
        // argument children; the list returned is the field itself.
        if (arguments == null) {
            arguments = new ArrayList<Argument>();
        }
        return this.arguments;
    }
}
