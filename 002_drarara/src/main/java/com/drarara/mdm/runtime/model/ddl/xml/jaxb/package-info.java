/**
 * Binds every JAXB class here to the DDL template namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/codegen/ddl")
package com.drarara.mdm.runtime.model.ddl.xml.jaxb;

import javax.xml.bind.annotation.XmlSchema;
