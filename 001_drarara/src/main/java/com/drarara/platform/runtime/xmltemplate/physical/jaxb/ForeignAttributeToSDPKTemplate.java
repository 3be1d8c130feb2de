/*
 * Adds no members to the base column template. TableDefinition holds it in its own element, apart
 * from the other kinds.
 */
package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ForeignAttributeToSDPKTemplate")
public class ForeignAttributeToSDPKTemplate
    extends AbstractAttributeColumnTemplate {


}
