/**
 * Binds all template classes in this package to the template's XML namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/codegen/entitySemQLAttrTemplate")
package com.drarara.platform.runtime.xmltemplate.semql.jaxb;

import javax.xml.bind.annotation.XmlSchema;
