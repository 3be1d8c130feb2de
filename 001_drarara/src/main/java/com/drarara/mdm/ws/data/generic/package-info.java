/**
 * Assigns one XML namespace to all JAXB-mapped types in this package.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService")
package com.drarara.mdm.ws.data.generic;

import javax.xml.bind.annotation.XmlSchema;
