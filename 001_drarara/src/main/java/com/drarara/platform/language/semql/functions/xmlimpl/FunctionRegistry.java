/*
 * JAXB-bound root of a function registry document that binds fields directly, writes the
 * categories before the functions, and hands out each list as a live list. Each list is created
 * empty on first access.
 */
package com.drarara.platform.language.semql.functions.xmlimpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element: the categories, then the functions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FunctionRegistry", propOrder = { "categories", "functions" })
@XmlRootElement(name = "functionRegistry")
public class FunctionRegistry {

    @XmlElement(name = "category")
    protected List<Category> categories;

    @XmlElement(name = "function")
    protected List<Function> functions;

    public List<Category> getCategories() {
        // Null when the XML had no such element or the object was built without unmarshalling;
        // creating it here lets callers add to the returned list directly.
        if (categories == null) {
            categories = new ArrayList<Category>();
        }
        return this.categories;
    }

    public List<Function> getFunctions() {
        if (functions == null) {
            functions = new ArrayList<Function>();
        }
        return this.functions;
    }
}
