/*
 * Adds nothing to the base column template. TableDefinition keeps it in its own optional element,
 * separate from the SDPK variant.
 */
package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ForeignAttributeToUDPKTemplate")
public class ForeignAttributeToUDPKTemplate
    extends AbstractAttributeColumnTemplate {


}
