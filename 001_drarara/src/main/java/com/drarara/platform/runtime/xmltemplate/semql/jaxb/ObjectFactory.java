package com.drarara.platform.runtime.xmltemplate.semql.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.drarara.platform.runtime.xmltemplate.semql.jaxb package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.platform.runtime.xmltemplate.semql.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AttrProviderTpl }
     * 
     */
    public AttrProviderTpl createAttrProviderTpl() {
        // These factory methods are what the JAXB context created from this class uses to discover
        // the bound types, so a new type must be added here to be readable.
        return new AttrProviderTpl();
    }

    /**
     * Create an instance of {@link AttrTpl }
     * 
     */
    public AttrTpl createAttrTpl() {
        return new AttrTpl();
    }

    /**
     * Create an instance of {@link SemQLAttributeTemplate }
     * 
     */
    public SemQLAttributeTemplate createSemQLAttributeTemplate() {
        return new SemQLAttributeTemplate();
    }

    /**
     * Create an instance of {@link BuiltInAttrTpl }
     * 
     */
    public BuiltInAttrTpl createBuiltInAttrTpl() {
        return new BuiltInAttrTpl();
    }

    /**
     * Create an instance of {@link SemQLAttrDefinition }
     * 
     */
    public SemQLAttrDefinition createSemQLAttrDefinition() {
        return new SemQLAttrDefinition();
    }

}
