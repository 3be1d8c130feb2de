/**
 * Gives this package's JAXB types and root elements the service's XML namespace by default.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService")
package com.drarara.mdm.ws.data.soap.generic;

import javax.xml.bind.annotation.XmlSchema;
