package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry that JAXB reads to find the bindable classes of this package; each method only returns
 * a new empty instance with lists unset and attributes null.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.drarara.platform.runtime.xmltemplate.physical.jaxb
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ForeignAttributeToUDPKTemplate }
     */
    public ForeignAttributeToUDPKTemplate createForeignAttributeToUDPKTemplate() {
        return new ForeignAttributeToUDPKTemplate();
    }

    /**
     * Create an instance of {@link IndexDefinition }
     */
    public IndexDefinition createIndexDefinition() {
        return new IndexDefinition();
    }

    /**
     * Create an instance of {@link ForeignAttributeToSDPKTemplate }
     */
    public ForeignAttributeToSDPKTemplate createForeignAttributeToSDPKTemplate() {
        return new ForeignAttributeToSDPKTemplate();
    }

    /**
     * Create an instance of {@link EntityTableTemplate }
     */
    public EntityTableTemplate createEntityTableTemplate() {
        return new EntityTableTemplate();
    }

    /**
     * Create an instance of {@link ColumnDefinition }
     */
    public ColumnDefinition createColumnDefinition() {
        return new ColumnDefinition();
    }

    /**
     * Create an instance of {@link TableDefinition }
     */
    public TableDefinition createTableDefinition() {
        return new TableDefinition();
    }

    /**
     * Create an instance of {@link IndexColRef }
     */
    public IndexColRef createIndexColRef() {
        return new IndexColRef();
    }

    /**
     * Create an instance of {@link PKAttributeColumnTemplate }
     */
    public PKAttributeColumnTemplate createPKAttributeColumnTemplate() {
        return new PKAttributeColumnTemplate();
    }

    /**
     * Create an instance of {@link PhysicalTypeDefinition }
     */
    public PhysicalTypeDefinition createPhysicalTypeDefinition() {
        return new PhysicalTypeDefinition();
    }

    /**
     * Create an instance of {@link PKColRef }
     */
    public PKColRef createPKColRef() {
        return new PKColRef();
    }

    /**
     * Create an instance of {@link ComplexAtomicAttributeColumnTemplate }
     */
    public ComplexAtomicAttributeColumnTemplate createComplexAtomicAttributeColumnTemplate() {
        return new ComplexAtomicAttributeColumnTemplate();
    }

    /**
     * Create an instance of {@link BuiltInAttributeColumnTemplate }
     */
    public BuiltInAttributeColumnTemplate createBuiltInAttributeColumnTemplate() {
        return new BuiltInAttributeColumnTemplate();
    }

    /**
     * Create an instance of {@link AtomicAttributeColumnTemplate }
     */
    public AtomicAttributeColumnTemplate createAtomicAttributeColumnTemplate() {
        return new AtomicAttributeColumnTemplate();
    }

    /**
     * Create an instance of {@link PhysicalPrimaryKey }
     */
    public PhysicalPrimaryKey createPhysicalPrimaryKey() {
        // Newly created keys have a null name and no columns until set or added.
        return new PhysicalPrimaryKey();
    }

}
