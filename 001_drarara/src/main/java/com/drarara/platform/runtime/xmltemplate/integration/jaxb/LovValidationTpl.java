/*
 * Binds the LovValidationTpl schema type, which ValidationTpl holds as its lovTpl element.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Declares no members, so its content comes wholly from the parent type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LovValidationTpl")
public class LovValidationTpl
    extends AbstractConstraintValidationTpl
{


}
