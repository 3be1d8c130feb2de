/**
 * Makes this namespace the default for JAXB elements of the package.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService")
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlSchema;
