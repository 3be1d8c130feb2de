/**
 * Sets the default XML namespace JAXB uses for the mapped classes of this package.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService")
package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import javax.xml.bind.annotation.XmlSchema;
