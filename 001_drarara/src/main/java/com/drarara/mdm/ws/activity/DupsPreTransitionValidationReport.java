/*
 * Field-less concrete PreTransitionValidationReport subtype, listed in the base's XmlSeeAlso so
 * JAXB can bind its type name.
 */
package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DupsPreTransitionValidationReport")
public class DupsPreTransitionValidationReport
    extends PreTransitionValidationReport
{


}
