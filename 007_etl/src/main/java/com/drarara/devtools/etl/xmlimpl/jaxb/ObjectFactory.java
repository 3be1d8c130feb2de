package com.drarara.devtools.etl.xmlimpl.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the com.drarara.devtools.etl.xmlimpl.jaxb package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.devtools.etl.xmlimpl.jaxb
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TaskDefinition }
     */
    public TaskDefinition createTaskDefinition() {
        // Each factory method only calls the constructor; nothing is filled in, so required fields
        // start as null or false.
        return new TaskDefinition();
    }

    /**
     * Create an instance of {@link ConnectionDefinition }
     */
    public ConnectionDefinition createConnectionDefinition() {
        return new ConnectionDefinition();
    }

    /**
     * Create an instance of {@link VariableDefinition }
     */
    public VariableDefinition createVariableDefinition() {
        return new VariableDefinition();
    }

    /**
     * Create an instance of {@link Job }
     */
    public Job createJob() {
        // Job is the only class here with a root element, so only it can be read as a whole
        // document.
        return new Job();
    }

}
