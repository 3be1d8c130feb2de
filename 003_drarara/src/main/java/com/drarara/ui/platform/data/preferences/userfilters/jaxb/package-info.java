/**
 * Assigns the XML namespace that JAXB uses for the filter classes in this package.
 */
@XmlSchema(namespace = "http://www.drarara.com/xml/ui/databench/prefs/view/userfilters")
package com.drarara.ui.platform.data.preferences.userfilters.jaxb;

import javax.xml.bind.annotation.XmlSchema;
