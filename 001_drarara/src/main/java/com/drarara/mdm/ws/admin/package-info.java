/**
 * Sets the default XML namespace for the JAXB-mapped types in this package.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService")
package com.drarara.mdm.ws.admin;

import javax.xml.bind.annotation.XmlSchema;
