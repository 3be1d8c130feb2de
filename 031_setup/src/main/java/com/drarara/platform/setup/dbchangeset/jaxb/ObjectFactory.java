package com.drarara.platform.setup.dbchangeset.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.drarara.platform.setup.dbchangeset.jaxb package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.platform.setup.dbchangeset.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DML }
     * 
     */
    public DML createDML() {
        return new DML();
    }

	/**
	 * Factory method for Java tasks, which lets the JAXB context built from this factory bind that
	 * class.
	 */
	public Java createJava() {
		return new Java();
	}

	/**
     * Create an instance of {@link DbChangeSet }
     * 
     */
    public DbChangeSet createDbChangeSet() {
        return new DbChangeSet();
    }

    /**
     * Create an instance of {@link Java.Param }
     * 
     */
    public Java.Param createJavaParam() {
        // Param is a nested type of Java, so its factory method is named after both.
        return new Java.Param();
    }

    /**
     * Create an instance of {@link DDL }
     * 
     */
    public DDL createDDL() {
        return new DDL();
    }

}
