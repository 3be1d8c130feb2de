package com.drarara.platform.runtime.xmltemplate.builtin.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A built-in column section declared by the built-in template, by name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BuiltInColumnSectionDefinition")
public class BuiltInColumnSectionDefinition {

	/**
	 * Filled from the name attribute; required only marks it required in the schema that JAXB
	 * generates.
	 */
	@XmlAttribute(name = "name", required = true)
	protected String name;

	public String getName() {
		return name;
	}
}
