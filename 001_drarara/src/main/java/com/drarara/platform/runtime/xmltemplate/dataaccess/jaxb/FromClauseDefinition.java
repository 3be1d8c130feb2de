package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FromClauseDefinition complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FromClauseDefinition", propOrder = {
    "subQuerySQL",
    "joinClauseDefinitions"
})
public class FromClauseDefinition {

    // Optional element, written before joinClauseDefinitions as propOrder requires. It is null
    // when absent.
    protected String subQuerySQL;
    @XmlElement(name = "joinClauseDefinition")
    protected List<JoinClauseDefinition> joinClauseDefinitions;
    // tableName is optional while tableAlias is required, so code reading this class must handle a
    // null table name, for example when subQuerySQL is used instead.
    @XmlAttribute(name = "tableName")
    protected String tableName;
    @XmlAttribute(name = "tableAlias", required = true)
    protected String tableAlias;
    // Boxed so that an absent attribute stays null; isSubQueryClause reads null as false.
    @XmlAttribute(name = "subQueryClause")
    protected Boolean subQueryClause;

    /**
     * Gets the value of the subQuerySQL property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSubQuerySQL() {
        return subQuerySQL;
    }

    /**
     * Sets the value of the subQuerySQL property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setSubQuerySQL(String value) {
        this.subQuerySQL = value;
    }

    /**
     * Gets the value of the joinClauseDefinitions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the joinClauseDefinition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getJoinClauseDefinitions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JoinClauseDefinition }
     * 
     * 
     */
    public List<JoinClauseDefinition> getJoinClauseDefinitions() {
        // Never null after this call; an element without join clauses yields an empty list.
        if (joinClauseDefinitions == null) {
            joinClauseDefinitions = new ArrayList<JoinClauseDefinition>();
        }
        return this.joinClauseDefinitions;
    }

    /**
     * Gets the value of the tableName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Sets the value of the tableName property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setTableName(String value) {
        this.tableName = value;
    }

    /**
     * Gets the value of the tableAlias property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTableAlias() {
        return tableAlias;
    }

    /**
     * Sets the value of the tableAlias property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setTableAlias(String value) {
        this.tableAlias = value;
    }

    /**
     * Gets the value of the subQueryClause property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isSubQueryClause() {
        // A missing attribute is treated as false. Setting null restores that default and leaves
        // the attribute out when marshalling.
        if (subQueryClause == null) {
            return false;
        } else {
            return subQueryClause;
        }
    }

    /**
     * Sets the value of the subQueryClause property.
     * 
     * @param value
     *     allowed object is {@link Boolean }
     * 
     */
    public void setSubQueryClause(Boolean value) {
        this.subQueryClause = value;
    }

}
