/*
 * Binds the empty ClaimTaskResponse root element; with no fields, marshalling it yields an element
 * with no content.
 */
package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ClaimTaskResponse")
public class ClaimTaskResponse {


}
