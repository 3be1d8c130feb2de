package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb package.
 * <p>An ObjectFactory allows you to programmatically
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ViewDefinition }
     * 
     */
    public ViewDefinition createViewDefinition() {
        // Each factory method just calls the no-argument constructor. New objects have every field
        // null and every list uninitialised until its getter is called.
        return new ViewDefinition();
    }

    /**
     * Create an instance of {@link BindValue }
     * 
     */
    public BindValue createBindValue() {
        return new BindValue();
    }

    /**
     * Create an instance of {@link FromClauseDefinition }
     * 
     */
    public FromClauseDefinition createFromClauseDefinition() {
        return new FromClauseDefinition();
    }

    /**
     * Create an instance of {@link ForeignViewAttributeDefinition }
     * 
     */
    public ForeignViewAttributeDefinition createForeignViewAttributeDefinition() {
        return new ForeignViewAttributeDefinition();
    }

    /**
     * Create an instance of {@link TplManyToOne }
     * 
     */
    public TplManyToOne createTplManyToOne() {
        return new TplManyToOne();
    }

    /**
     * Create an instance of {@link AtomicViewAttributeDefinition }
     * 
     */
    public AtomicViewAttributeDefinition createAtomicViewAttributeDefinition() {
        return new AtomicViewAttributeDefinition();
    }

    /**
     * Create an instance of {@link BuiltInViewAttributeDefinition }
     * 
     */
    public BuiltInViewAttributeDefinition createBuiltInViewAttributeDefinition() {
        return new BuiltInViewAttributeDefinition();
    }

    /**
     * Create an instance of {@link PropDefinition }
     * 
     */
    public PropDefinition createPropDefinition() {
        return new PropDefinition();
    }

    /**
     * Create an instance of {@link TplBTAttr }
     * 
     */
    public TplBTAttr createTplBTAttr() {
        return new TplBTAttr();
    }

    /**
     * Create an instance of {@link OrderByDefinition }
     * 
     */
    public OrderByDefinition createOrderByDefinition() {
        return new OrderByDefinition();
    }

    /**
     * Create an instance of {@link ManyToOneNodeDefinition }
     * 
     */
    public ManyToOneNodeDefinition createManyToOneNodeDefinition() {
        return new ManyToOneNodeDefinition();
    }

    /**
     * Create an instance of {@link ComplexAtomicViewAttributeDefinition }
     * 
     */
    public ComplexAtomicViewAttributeDefinition createComplexAtomicViewAttributeDefinition() {
        return new ComplexAtomicViewAttributeDefinition();
    }

    /**
     * Create an instance of {@link PkViewAttributeDefinition }
     * 
     */
    public PkViewAttributeDefinition createPkViewAttributeDefinition() {
        return new PkViewAttributeDefinition();
    }

    /**
     * Create an instance of {@link JoinClauseDefinition }
     * 
     */
    public JoinClauseDefinition createJoinClauseDefinition() {
        return new JoinClauseDefinition();
    }

    /**
     * Create an instance of {@link TplAtomicAttr }
     * 
     */
    public TplAtomicAttr createTplAtomicAttr() {
        return new TplAtomicAttr();
    }

    /**
     * Create an instance of {@link ForeignDNViewAttributeDefinition }
     * 
     */
    public ForeignDNViewAttributeDefinition createForeignDNViewAttributeDefinition() {
        return new ForeignDNViewAttributeDefinition();
    }

    /**
     * Create an instance of {@link OrderByExprDefinition }
     * 
     */
    public OrderByExprDefinition createOrderByExprDefinition() {
        return new OrderByExprDefinition();
    }

    /**
     * Create an instance of {@link TplComplexAttr }
     * 
     */
    public TplComplexAttr createTplComplexAttr() {
        return new TplComplexAttr();
    }

    /**
     * Create an instance of {@link OneToManyNodeDefinition }
     * 
     */
    public OneToManyNodeDefinition createOneToManyNodeDefinition() {
        return new OneToManyNodeDefinition();
    }

    /**
     * Create an instance of {@link LineageNodeDefinition }
     * 
     */
    public LineageNodeDefinition createLineageNodeDefinition() {
        return new LineageNodeDefinition();
    }

    /**
     * Create an instance of {@link TplPKAttr }
     * 
     */
    public TplPKAttr createTplPKAttr() {
        return new TplPKAttr();
    }

    /**
     * Create an instance of {@link EntityViewMappingTemplate }
     * 
     */
    public EntityViewMappingTemplate createEntityViewMappingTemplate() {
        // The @XmlRegistry annotation lets a JAXBContext built for this package discover these
        // types. Any new schema type needs a matching create method here to be known through the
        // registry.
        return new EntityViewMappingTemplate();
    }

    /**
     * Create an instance of {@link ComplexViewAttributeDefinition }
     * 
     */
    public ComplexViewAttributeDefinition createComplexViewAttributeDefinition() {
        return new ComplexViewAttributeDefinition();
    }

    /**
     * Create an instance of {@link TplComplexAtomicAttr }
     * 
     */
    public TplComplexAtomicAttr createTplComplexAtomicAttr() {
        return new TplComplexAtomicAttr();
    }

    /**
     * Create an instance of {@link JoinPredicateDefinition }
     * 
     */
    public JoinPredicateDefinition createJoinPredicateDefinition() {
        return new JoinPredicateDefinition();
    }

    /**
     * Create an instance of {@link Binding }
     * 
     */
    public Binding createBinding() {
        return new Binding();
    }

    /**
     * Create an instance of {@link TplOneToMany }
     * 
     */
    public TplOneToMany createTplOneToMany() {
        return new TplOneToMany();
    }

}
