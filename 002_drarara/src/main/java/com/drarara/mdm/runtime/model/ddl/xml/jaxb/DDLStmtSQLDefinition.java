package com.drarara.mdm.runtime.model.ddl.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Plain JAXB binding of the create and drop statement lists for a single object kind; the XML
 * gives createSQLStmt and dropSQLStmt elements in that order.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "DDLStmtSQLDefinition", propOrder = { "createSQLStmts", "dropSQLStmts" })
@XmlSeeAlso(DDLStmtWithAlterSQLDefinition.class)
public class DDLStmtSQLDefinition {

    // required only constrains the schema; an absent element still leaves the field null until the
    // getter replaces it with an empty list.
    @XmlElement(name = "createSQLStmt", required = true)
    protected List<Stmt> createSQLStmts;
    @XmlElement(name = "dropSQLStmt")
    protected List<Stmt> dropSQLStmts;

    /**
     * Gets the value of the createSQLStmts property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the createSQLStmt property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getCreateSQLStmts().add( newItem );
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Stmt }
     * 
     * 
     */
    public List<Stmt> getCreateSQLStmts() {
        // Creating the list lazily means callers never get null, so a missing element just
        // produces no statements.
        if (createSQLStmts == null) {
            createSQLStmts = new ArrayList<Stmt>();
        }
        return this.createSQLStmts;
    }

    /**
     * Gets the value of the dropSQLStmts property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the dropSQLStmt property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDropSQLStmts().add( newItem );
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Stmt }
     * 
     * 
     */
    public List<Stmt> getDropSQLStmts() {
        // Since dropSQLStmt is optional, this is commonly empty, and the drop methods then return
        // an empty list.
        if (dropSQLStmts == null) {
            dropSQLStmts = new ArrayList<Stmt>();
        }
        return this.dropSQLStmts;
    }

}
