/**
 * Places this package's JAXB types and root elements in the load service namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/ws/1.4/platform/IntegrationLoadService")
package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import javax.xml.bind.annotation.XmlSchema;
