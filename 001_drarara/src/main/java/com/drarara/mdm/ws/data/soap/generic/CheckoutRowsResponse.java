/*
 * Empty JAXB root element returned by checkoutRows, so a successful checkout reply carries no
 * data.
 */
package com.drarara.mdm.ws.data.soap.generic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "CheckoutRowsResponse")
public class CheckoutRowsResponse {

}
