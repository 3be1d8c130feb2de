/*
 * Field-less concrete PreTransitionValidationReport subtype; its XML type name alone tells JAXB to
 * pick this class.
 */
package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DEPreTransitionValidationReport")
public class DEPreTransitionValidationReport
    extends PreTransitionValidationReport
{


}
