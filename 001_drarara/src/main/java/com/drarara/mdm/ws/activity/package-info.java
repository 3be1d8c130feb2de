/**
 * Binds every JAXB type in this package to the ActivityService XML namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService")
package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlSchema;
