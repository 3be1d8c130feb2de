package com.drarara.platform.runtime.activity.dataentry.impl.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.drarara.platform.runtime.activity.dataentry.impl.jaxb package.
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
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.drarara.platform.runtime.activity.dataentry.impl.jaxb
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link AttrToIndex }
	 * 
	 */
	public AttrToIndex createAttrToIndex() {
		return new AttrToIndex();
	}

	/**
	 * Create an instance of {@link ImportProperties }
	 * 
	 */
	public ImportProperties createImportProperties() {
		return new ImportProperties();
	}

	/**
	 * Create an instance of {@link PersistedImportPropertiesList }
	 * 
	 */
	public PersistedImportPropertiesList createPersistedImportPropertiesList() {
		return new PersistedImportPropertiesList();
	}

}
