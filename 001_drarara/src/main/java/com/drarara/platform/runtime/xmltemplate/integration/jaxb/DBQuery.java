/*
 * Database task that adds one optional selectCounter attribute to the inherited SQL and
 * conditions.
 */
package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBQuery")
public class DBQuery
    extends AbstractDBTask
{

    @XmlAttribute(name = "selectCounter")
    protected Boolean selectCounter;

    /**
     * Null reads as false, so only selectCounter set to true in the XML turns the flag on.
     */
    public boolean isSelectCounter() {
        if (selectCounter == null) {
            return false;
        } else {
            return selectCounter;
        }
    }

    public void setSelectCounter(Boolean value) {
        this.selectCounter = value;
    }

}
