/**
 * Binds every class in this package to the purge template namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/codegen/purgeTaskTemplate")
package com.drarara.platform.runtime.xmltemplate.purge.jaxb;

import javax.xml.bind.annotation.XmlSchema;
