/**
 * Binds every type in this package to the common web-service XML namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/ws/1.0/common")
package com.drarara.mdm.ws.common1_0;

import javax.xml.bind.annotation.XmlSchema;
