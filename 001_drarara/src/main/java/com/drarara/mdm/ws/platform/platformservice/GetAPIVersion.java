/*
 * Empty JAXB request wrapper for the getAPIVersion operation, with no parameters.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAPIVersion")
public class GetAPIVersion {
}
