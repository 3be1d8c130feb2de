/*
 * Database task with no fields of its own, reusing the inherited SQL and conditions under its own
 * type name.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBDDL")
public class DBDDL
    extends AbstractDBTask
{


}
