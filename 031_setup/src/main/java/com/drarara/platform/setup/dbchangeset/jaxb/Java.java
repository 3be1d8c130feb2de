/*
 * JAXB binding of a change set task that runs a class, given by the className attribute, with any
 * number of param child elements, each having a name and an optional value.
 */
package com.drarara.platform.setup.dbchangeset.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A change set task running a Java class, with parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Java", propOrder = { "params" })
public class Java extends ChangeSetTask {

	// In JAXB, required affects the generated schema; unmarshalling does not reject a missing
	// attribute.
	@XmlAttribute(name = "className", required = true)
	protected String className;

	// Each param element becomes one entry, in document order.
	@XmlElement(name = "param")
	protected List<Param> params;

	public String getClassName() {
		return className;
	}

	public void setClassName(final String value) {
		this.className = value;
	}

	// Creates the list on first access, so it is never null and callers add to it directly; the
	// live list is returned, not a copy.
	public List<Param> getParams() {
		if (params == null) {
			params = new ArrayList<Param>();
		}
		return this.params;
	}

	/**
	 * A named parameter of the class.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Param {

		@XmlAttribute(name = "name", required = true)
		protected String name;

		/**
		 * Null when the attribute is absent.
		 */
		@XmlAttribute(name = "value")
		protected String value;

		public String getName() {
			return name;
		}

		public void setName(final String value) {
			this.name = value;
		}

		public String getValue() {
			return value;
		}

		public void setValue(final String value) {
			this.value = value;
		}
	}
}
