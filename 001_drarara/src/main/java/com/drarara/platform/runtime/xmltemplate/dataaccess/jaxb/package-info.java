/**
 * Places every JAXB type in this package in one shared XML namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/codegen/entityViewMappingTemplate")
package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlSchema;
