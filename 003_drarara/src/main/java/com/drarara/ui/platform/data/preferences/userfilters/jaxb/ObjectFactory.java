package com.drarara.ui.platform.data.preferences.userfilters.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This is the JAXB registry for the package. A new schema type needs a factory method here so that
 * the context can instantiate it.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package.
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link XMLComplexFilter }
	 */
	public XMLComplexFilter createXMLComplexFilter() {
		return new XMLComplexFilter();
	}

	/**
	 * Create an instance of {@link XMLValue }
	 */
	public XMLValue createXMLValue() {
		return new XMLValue();
	}

	/**
	 * Create an instance of {@link XMLFormFilterPattern }
	 */
	public XMLFormFilterPattern createXMLFormFilterPattern() {
		return new XMLFormFilterPattern();
	}

	/**
	 * Create an instance of {@link XMLFilterScope }
	 */
	public XMLFilterScope createXMLFilterScope() {
		return new XMLFilterScope();
	}

	/**
	 * Create an instance of {@link XMLBindValue }
	 */
	public XMLBindValue createXMLBindValue() {
		return new XMLBindValue();
	}

	/**
	 * Create an instance of {@link XMLNavNodeId }
	 */
	public XMLNavNodeId createXMLNavNodeId() {
		return new XMLNavNodeId();
	}

	/**
	 * Create an instance of {@link XMLFormFilter }
	 */
	public XMLFormFilter createXMLFormFilter() {
		return new XMLFormFilter();
	}

	/**
	 * Create an instance of {@link XMLSimpleConditionClause }
	 */
	public XMLSimpleConditionClause createXMLSimpleConditionClause() {
		return new XMLSimpleConditionClause();
	}

	/**
	 * Create an instance of {@link XMLAbstractFilter }
	 */
	public XMLAbstractFilter createXMLAbstractFilter() {
		// The base type is concrete, so a filter element with no subtype still unmarshals.
		return new XMLAbstractFilter();
	}

	/**
	 * Create an instance of {@link UserDefinedFilters }
	 */
	public UserDefinedFilters createUserDefinedFilters() {
		return new UserDefinedFilters();
	}

	/**
	 * Create an instance of {@link XMLAnyAttributeFilter }
	 */
	public XMLAnyAttributeFilter createXMLAnyAttributeFilter() {
		return new XMLAnyAttributeFilter();
	}

	/**
	 * Create an instance of {@link XMLSimpleFilter }
	 */
	public XMLSimpleFilter createXMLSimpleFilter() {
		return new XMLSimpleFilter();
	}
	
}
