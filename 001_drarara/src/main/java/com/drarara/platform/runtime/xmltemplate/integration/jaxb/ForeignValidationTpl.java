/*
 * Concrete foreign validation phase that adds no fields and only gives JAXB a type it can
 * instantiate.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ForeignValidationTpl")
public class ForeignValidationTpl
    extends AbstractConstraintValidationTpl
{


}
