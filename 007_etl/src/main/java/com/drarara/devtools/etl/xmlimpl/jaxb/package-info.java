/**
 * Sets the namespace for the root job element and the schema type names.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/etl/jobDefinition")
package com.drarara.devtools.etl.xmlimpl.jaxb;

import javax.xml.bind.annotation.XmlSchema;
