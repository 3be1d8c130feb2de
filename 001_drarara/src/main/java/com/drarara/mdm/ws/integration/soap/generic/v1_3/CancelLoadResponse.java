package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour CancelLoadResponse complex type. */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelLoadResponse")
public class CancelLoadResponse {

}
