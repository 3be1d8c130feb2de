/*
 * Gives JAXB factory methods, found through the XmlRegistry annotation, for creating the schema's
 * bound classes while unmarshalling. Every method returns a new instance with no fields set, so
 * required attributes stay null until parsing or a setter fills them.
 */
package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public View createView() {
        return new View();
    }

    public ForeignKey createForeignKey() {
        return new ForeignKey();
    }

    public Column createColumn() {
        return new Column();
    }

    public Index createIndex() {
        return new Index();
    }

    public UserDefinedType createUserDefinedType() {
        return new UserDefinedType();
    }

    public PrimaryKey createPrimaryKey() {
        return new PrimaryKey();
    }

    public DbSchema createDbSchema() {
        return new DbSchema();
    }

    public Table createTable() {
        return new Table();
    }

    public Sequence createSequence() {
        return new Sequence();
    }

    public SourceCode createSourceCode() {
        return new SourceCode();
    }

    public IndexColumn createIndexColumn() {
        return new IndexColumn();
    }

    /**
     * The nested Reference class gets its own method, named from its outer and inner class names.
     */
    public ForeignKey.Reference createForeignKeyReference() {
        return new ForeignKey.Reference();
    }

    public ConstraintColumn createConstraintColumn() {
        return new ConstraintColumn();
    }

}
