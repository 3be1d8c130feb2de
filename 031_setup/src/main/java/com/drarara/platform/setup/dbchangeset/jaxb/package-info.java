/**
 * Binds this package's root element and schema types to the dbChangeSet XML namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/dbChangeSet")
package com.drarara.platform.setup.dbchangeset.jaxb;

import javax.xml.bind.annotation.XmlSchema;
