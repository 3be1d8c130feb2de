/**
 * Places this package's JAXB types and elements in the metadata service namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/ws/1.0/platform/MetaDataService")
package com.drarara.mdm.ws.platform.metadata;

import javax.xml.bind.annotation.XmlSchema;
