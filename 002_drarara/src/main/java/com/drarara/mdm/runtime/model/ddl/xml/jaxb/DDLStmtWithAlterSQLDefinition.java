/*
 * Extends the create and drop lists with an alter list, used by DdlTemplate for columns and
 * sequences; JAXB collects alterSQLStmt elements into it.
 */
package com.drarara.mdm.runtime.model.ddl.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "DDLStmtWithAlterSQLDefinition", propOrder = { "alterSQLStmts" })
public class DDLStmtWithAlterSQLDefinition extends DDLStmtSQLDefinition {

    @XmlElement(name = "alterSQLStmt", required = true)
    protected List<Stmt> alterSQLStmts;

    // Creates the list on first access, so callers never receive null and change the live list.
    public List<Stmt> getAlterSQLStmts() {
        if (alterSQLStmts == null) {
            alterSQLStmts = new ArrayList<Stmt>();
        }
        return this.alterSQLStmts;
    }
}
