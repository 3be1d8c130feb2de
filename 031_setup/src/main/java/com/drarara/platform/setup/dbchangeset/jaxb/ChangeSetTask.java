package com.drarara.platform.setup.dbchangeset.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A task of a change set, named; its kind is given by xsi:type (DDL, DML or Java).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChangeSetTask")
@XmlSeeAlso({ DDL.class, DML.class, Java.class })
public abstract class ChangeSetTask {

	// Required on every task kind; a new kind must also be listed in XmlSeeAlso on the class for
	// JAXB to know it.
	@XmlAttribute(name = "name", required = true)
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(final String value) {
		this.name = value;
	}
}
