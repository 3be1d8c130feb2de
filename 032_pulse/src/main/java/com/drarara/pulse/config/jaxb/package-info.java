/**
 * Puts every element bound in this package into this XML namespace.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/pulse/config/PulseConfiguration")
package com.drarara.pulse.config.jaxb;

import javax.xml.bind.annotation.XmlSchema;
