/**
 * Gives this package's JAXB-mapped types and root elements their default XML namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/ws/1.3/platform/IntegrationLoadService")
package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import javax.xml.bind.annotation.XmlSchema;
