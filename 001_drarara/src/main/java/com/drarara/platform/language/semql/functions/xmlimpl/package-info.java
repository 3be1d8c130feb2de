/**
 * JAXB binding of the SemQL functions registry ({@code functions.xml}).
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/semql/functions", elementFormDefault = XmlNsForm.QUALIFIED)
package com.drarara.platform.language.semql.functions.xmlimpl;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
