package com.drarara.mdm.runtime.model.ddl.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the template file. It holds one section per object kind in the fixed order of propOrder.
 * The getters return null for a section the XML omits; no fallback exists.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "DDLTemplate", propOrder = { "tableSQL", "primaryKeySQL", "columnSQL", "indexSQL", "sequenceSQL", "sourceCodeSQL" })
@XmlRootElement(name = "ddlTemplate")
public class DdlTemplate {

    @XmlElement(required = true)
    protected DDLStmtSQLDefinition tableSQL;
    @XmlElement(required = true)
    protected DDLStmtSQLDefinition primaryKeySQL;
    // Declared with the alter subtype, so the column section in the XML must match
    // DDLStmtWithAlterSQLDefinition.
    @XmlElement(required = true)
    protected DDLStmtWithAlterSQLDefinition columnSQL;
    @XmlElement(required = true)
    protected DDLStmtSQLDefinition indexSQL;
    // Like columnSQL, the sequence section needs the alter-capable type.
    @XmlElement(required = true)
    protected DDLStmtWithAlterSQLDefinition sequenceSQL;
    @XmlElement(required = true)
    protected DDLStmtSQLDefinition sourceCodeSQL;

    /**
     * Gets the value of the tableSQL property.
     * 
     * @return possible object is {@link DDLStmtSQLDefinition }
     * 
     */
    public DDLStmtSQLDefinition getTableSQL() {
        return tableSQL;
    }

    /**
     * Sets the value of the tableSQL property.
     * 
     * @param value allowed object is {@link DDLStmtSQLDefinition }
     * 
     */
    public void setTableSQL(DDLStmtSQLDefinition value) {
        this.tableSQL = value;
    }

    /**
     * Gets the value of the primaryKeySQL property.
     * 
     * @return possible object is {@link DDLStmtSQLDefinition }
     * 
     */
    public DDLStmtSQLDefinition getPrimaryKeySQL() {
        return primaryKeySQL;
    }

    /**
     * Sets the value of the primaryKeySQL property.
     * 
     * @param value allowed object is {@link DDLStmtSQLDefinition }
     * 
     */
    public void setPrimaryKeySQL(DDLStmtSQLDefinition value) {
        this.primaryKeySQL = value;
    }

    /**
     * Gets the value of the columnSQL property.
     * 
     * @return possible object is {@link DDLStmtWithAlterSQLDefinition }
     * 
     */
    public DDLStmtWithAlterSQLDefinition getColumnSQL() {
        return columnSQL;
    }

    /**
     * Sets the value of the columnSQL property.
     * 
     * @param value allowed object is {@link DDLStmtWithAlterSQLDefinition }
     * 
     */
    public void setColumnSQL(DDLStmtWithAlterSQLDefinition value) {
        this.columnSQL = value;
    }

    /**
     * Gets the value of the indexSQL property.
     * 
     * @return possible object is {@link DDLStmtSQLDefinition }
     * 
     */
    public DDLStmtSQLDefinition getIndexSQL() {
        return indexSQL;
    }

    /**
     * Sets the value of the indexSQL property.
     * 
     * @param value allowed object is {@link DDLStmtSQLDefinition }
     * 
     */
    public void setIndexSQL(DDLStmtSQLDefinition value) {
        this.indexSQL = value;
    }

    /**
     * Gets the value of the sequenceSQL property.
     * 
     * @return possible object is {@link DDLStmtWithAlterSQLDefinition }
     * 
     */
    public DDLStmtWithAlterSQLDefinition getSequenceSQL() {
        return sequenceSQL;
    }

    /**
     * Sets the value of the sequenceSQL property.
     * 
     * @param value allowed object is {@link DDLStmtWithAlterSQLDefinition }
     * 
     */
    public void setSequenceSQL(DDLStmtWithAlterSQLDefinition value) {
        this.sequenceSQL = value;
    }

    /**
     * Gets the value of the sourceCodeSQL property.
     * 
     * @return possible object is {@link DDLStmtSQLDefinition }
     * 
     */
    public DDLStmtSQLDefinition getSourceCodeSQL() {
        return sourceCodeSQL;
    }

    /**
     * Sets the value of the sourceCodeSQL property.
     * 
     * @param value allowed object is {@link DDLStmtSQLDefinition }
     * 
     */
    public void setSourceCodeSQL(DDLStmtSQLDefinition value) {
        this.sourceCodeSQL = value;
    }
}
