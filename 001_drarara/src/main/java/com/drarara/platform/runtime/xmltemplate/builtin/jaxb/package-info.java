/**
 * Binds the JAXB classes of this package to one XML namespace, which template elements must use to
 * unmarshal.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/codegen/builtInMetadataRegistry")
package com.drarara.platform.runtime.xmltemplate.builtin.jaxb;

import javax.xml.bind.annotation.XmlSchema;
