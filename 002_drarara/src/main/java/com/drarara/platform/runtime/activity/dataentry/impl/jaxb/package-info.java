/**
 * Places the JAXB import-mapping classes of this package in one XML namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/ui/databench/prefs/view/importmappings")
package com.drarara.platform.runtime.activity.dataentry.impl.jaxb;

import javax.xml.bind.annotation.XmlSchema;
