/*
 * Adds nothing to the base column template. A TableDefinition holds at most one, in its
 * pkAttributeColumnTemplate element.
 */
package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PKAttributeColumnTemplate")
public class PKAttributeColumnTemplate
    extends AbstractAttributeColumnTemplate {


}
