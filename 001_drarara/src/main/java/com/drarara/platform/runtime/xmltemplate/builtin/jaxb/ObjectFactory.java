package com.drarara.platform.runtime.xmltemplate.builtin.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the
 * com.drarara.platform.runtime.xmltemplate.builtin.jaxb package.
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
	 * derived classes for package:
	 * com.drarara.platform.runtime.xmltemplate.builtin.jaxb
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ViewTypeDefinition }
	 *
	 */
	public ViewTypeDefinition createViewTypeDefinition() {
		// Passing this factory class to JAXBContext.newInstance makes every type it creates known
		// to the context, so a new bound type needs a method here too.
		return new ViewTypeDefinition();
	}

	/**
	 * Create an instance of {@link PhysicalTypeDefinition }
	 *
	 */
	public PhysicalTypeDefinition createPhysicalTypeDefinition() {
		// Needed so that nested type elements under udt and builtInColumnAttribute can be bound.
		return new PhysicalTypeDefinition();
	}

	/**
	 * Create an instance of {@link TableTypeDefinition }
	 *
	 */
	public TableTypeDefinition createTableTypeDefinition() {
		return new TableTypeDefinition();
	}

	/**
	 * Create an instance of {@link BuiltInTemplate }
	 *
	 */
	public BuiltInTemplate createBuiltInTemplate() {
		// Creates the root object that builtInTemplate unmarshals to.
		return new BuiltInTemplate();
	}

	/**
	 * Create an instance of {@link BuiltInColumnSectionDefinition }
	 *
	 */
	public BuiltInColumnSectionDefinition createBuiltInColumnSectionDefinition() {
		return new BuiltInColumnSectionDefinition();
	}

	/**
	 * Create an instance of {@link BuiltInSectionDefinition }
	 *
	 */
	public BuiltInSectionDefinition createBuiltInSectionDefinition() {
		return new BuiltInSectionDefinition();
	}

	/**
	 * Create an instance of {@link BuiltInLineageNodeDefinition }
	 *
	 */
	public BuiltInLineageNodeDefinition createBuiltInLineageNodeDefinition() {
		return new BuiltInLineageNodeDefinition();
	}

	/**
	 * Create an instance of {@link AttributePrefixDefinition }
	 *
	 */
	public AttributePrefixDefinition createAttributePrefixDefinition() {
		return new AttributePrefixDefinition();
	}

	/**
	 * Create an instance of {@link UDT }
	 *
	 */
	public UDT createUDT() {
		// Each factory method returns a new, empty instance that holds no shared state.
		return new UDT();
	}

	/**
	 * Create an instance of {@link BuiltInColumnAttribute }
	 *
	 */
	public BuiltInColumnAttribute createBuiltInColumnAttribute() {
		return new BuiltInColumnAttribute();
	}

	/**
	 * Create an instance of {@link ReservedNames }
	 *
	 */
	public ReservedNames createReservedNames() {
		// Creates the optional reservedNames child.
		return new ReservedNames();
	}

}
