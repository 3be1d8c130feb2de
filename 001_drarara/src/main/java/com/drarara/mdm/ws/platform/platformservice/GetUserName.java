/*
 * Empty JAXB request wrapper for the getUserName operation, with no fields or parameters.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getUserName")
public class GetUserName {

}
