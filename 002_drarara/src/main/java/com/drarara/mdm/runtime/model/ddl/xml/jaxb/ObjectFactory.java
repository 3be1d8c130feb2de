package com.drarara.mdm.runtime.model.ddl.xml.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.drarara.mdm.runtime.model.ddl.xml.
 * jaxb package.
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
   * Create a new ObjectFactory that can be used to create new instances of schema
   * derived classes for package: com.drarara.mdm.runtime.model.ddl.xml.jaxb
   * 
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link DDLStmtSQLDefinition }
   * 
   */
  public DDLStmtSQLDefinition createDDLStmtSQLDefinition() {
    // JAXBContext.newInstance(ObjectFactory.class) discovers the bound classes through this
    // registry, so a new template class needs a factory method here or the context will not know
    // it.
    return new DDLStmtSQLDefinition();
  }

  /**
   * Create an instance of {@link Stmt }
   * 
   */
  public Stmt createStmt() {
    return new Stmt();
  }

  /**
   * Create an instance of {@link DdlTemplate }
   * 
   */
  public DdlTemplate createDdlTemplate() {
    return new DdlTemplate();
  }

  /**
   * Create an instance of {@link DDLStmtWithAlterSQLDefinition }
   * 
   */
  public DDLStmtWithAlterSQLDefinition createDDLStmtWithAlterSQLDefinition() {
    // This method is what puts the alter subtype into the context, in addition to the XmlSeeAlso
    // on its parent.
    return new DDLStmtWithAlterSQLDefinition();
  }

}
