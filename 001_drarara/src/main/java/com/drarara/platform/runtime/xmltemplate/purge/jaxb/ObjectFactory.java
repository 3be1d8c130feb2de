package com.drarara.platform.runtime.xmltemplate.purge.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.drarara.platform.runtime.xmltemplate.purge.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.platform.runtime.xmltemplate.purge.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PurgeTaskTemplate }
     * 
     */
    public PurgeTaskTemplate createPurgeTaskTemplate() {
        // JAXBContext.newInstance(ObjectFactory.class) finds the template classes through this
        // registry, so every bound type needs a create method here.
        return new PurgeTaskTemplate();
    }

    /**
     * Create an instance of {@link DataLocPhase }
     * 
     */
    public DataLocPhase createDataLocPhase() {
        return new DataLocPhase();
    }

    /**
     * Create an instance of {@link DBTask }
     * 
     */
    public DBTask createDBTask() {
        return new DBTask();
    }

    /**
     * Create an instance of {@link Phase }
     * 
     */
    public Phase createPhase() {
        return new Phase();
    }

    /**
     * Create an instance of {@link RepoPhase }
     * 
     */
    public RepoPhase createRepoPhase() {
        return new RepoPhase();
    }

}
