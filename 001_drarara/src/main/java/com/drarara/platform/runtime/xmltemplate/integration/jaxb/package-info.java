/**
 * Declares the XML namespace JAXB binds to this package's schema types.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/codegen/integrationTaskTemplate")
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlSchema;
