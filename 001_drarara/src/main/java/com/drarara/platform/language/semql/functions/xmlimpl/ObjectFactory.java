package com.drarara.platform.language.semql.functions.xmlimpl;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the functions registry binding classes, from which the JAXB context is created.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public FunctionRegistry createFunctionRegistry() {
        return new FunctionRegistry();
    }

    public Category createCategory() {
        return new Category();
    }

    public Function createFunction() {
        return new Function();
    }

    public Argument createArgument() {
        return new Argument();
    }
}
