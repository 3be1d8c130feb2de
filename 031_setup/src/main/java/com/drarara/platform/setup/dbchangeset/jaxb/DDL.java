/*
 * JAXB binding for the DDL change-set task. It is a ChangeSetTask with one required sql element,
 * which JAXB reads and writes directly through the field.
 */
package com.drarara.platform.setup.dbchangeset.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DDL", propOrder = {
		"sql"
})
public class DDL
	extends ChangeSetTask
{

    @XmlElement(required = true)
    protected String sql;

    public String getSql() {
        return sql;
    }

    public void setSql(String value) {
        this.sql = value;
    }

}
