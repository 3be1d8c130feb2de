/**
 * Sets the XML namespace that this package's JAXB bindings use.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/codegen/entityTableMappingTemplate")
package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import javax.xml.bind.annotation.XmlSchema;
