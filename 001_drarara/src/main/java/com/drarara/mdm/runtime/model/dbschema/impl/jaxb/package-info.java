/**
 * Assigns this package's JAXB types and elements to one XML namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/dbschema")
package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import javax.xml.bind.annotation.XmlSchema;
