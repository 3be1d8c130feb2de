package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**

 *          Definition of the join clause entry
 *       



<p>Java class for JoinClauseDefinition complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="JoinClauseDefinition"&gt;
  &lt;complexContent&gt;
    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
      &lt;sequence&gt;
        &lt;element name="subQuerySQL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
        &lt;element name="joinClause" type="JoinClauseDefinition" maxOccurs="unbounded" minOccurs="0"/&gt;
        &lt;element name="joinOnCondition" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
      &lt;/sequence&gt;
      &lt;attribute name="tableName" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
      &lt;attribute name="tableAlias" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
      &lt;attribute name="joinType" type="JoinTypeEnum" /&gt;
      &lt;attribute name="subQueryClause" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
    &lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JoinClauseDefinition", propOrder = {
    "subQuerySQL",
    "joinClauses",
    "joinOnCondition"
})
public class JoinClauseDefinition {

    // Field order in propOrder fixes the marshalled element order as subQuerySQL, joinClause,
    // joinOnCondition. Reordering these fields alone does not change the XML, but editing
    // propOrder does.
    protected String subQuerySQL;
    // The Java name is plural while each XML element is named joinClause. This lets a join clause
    // nest further join clauses to any depth.
    @XmlElement(name = "joinClause")
    protected List<JoinClauseDefinition> joinClauses;
    // Holds the ON condition as raw text. It is null when the element is absent, because the
    // schema allows zero occurrences.
    protected String joinOnCondition;
    // Optional attribute, so it may be null after unmarshalling. This happens, for example, when
    // the entry is a subquery rather than a named table.
    @XmlAttribute(name = "tableName")
    protected String tableName;
    // Marked required, but JAXB does not reject a missing attribute unless schema validation is
    // switched on. Without validation, callers may still see null.
    @XmlAttribute(name = "tableAlias", required = true)
    protected String tableAlias;
    // Null when the attribute is omitted. No join type is defaulted here.
    @XmlAttribute(name = "joinType")
    protected JoinTypeEnum joinType;
    // A boxed Boolean keeps the difference between an absent attribute (null) and an explicit
    // false. isSubQueryClause hides that difference.
    @XmlAttribute(name = "subQueryClause")
    protected Boolean subQueryClause;

    /**
     * Gets the value of the subQuerySQL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubQuerySQL() {
        return subQuerySQL;
    }

    /**
     * Sets the value of the subQuerySQL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubQuerySQL(String value) {
        this.subQuerySQL = value;
    }

    /**
     * Gets the value of the joinClauses property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * This is why there is not a <CODE>set</CODE> method for the joinClauses property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getJoinClauses().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JoinClauseDefinition }
     * 
     * 
     */
    public List<JoinClauseDefinition> getJoinClauses() {
        // The list is created lazily, so callers never get null. Once this getter has been called,
        // an empty list is marshalled as no joinClause elements.
        if (joinClauses == null) {
            joinClauses = new ArrayList<JoinClauseDefinition>();
        }
        return this.joinClauses;
    }

    /**
     * Gets the value of the joinOnCondition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJoinOnCondition() {
        return joinOnCondition;
    }

    /**
     * Sets the value of the joinOnCondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJoinOnCondition(String value) {
        this.joinOnCondition = value;
    }

    /**
     * Gets the value of the tableName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Sets the value of the tableName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTableName(String value) {
        this.tableName = value;
    }

    /**
     * Gets the value of the tableAlias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTableAlias() {
        return tableAlias;
    }

    /**
     * Sets the value of the tableAlias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTableAlias(String value) {
        this.tableAlias = value;
    }

    /**
     * Gets the value of the joinType property.
     * 
     * @return
     *     possible object is
     *     {@link JoinTypeEnum }
     *     
     */
    public JoinTypeEnum getJoinType() {
        return joinType;
    }

    /**
     * Sets the value of the joinType property.
     * 
     * @param value
     *     allowed object is
     *     {@link JoinTypeEnum }
     *     
     */
    public void setJoinType(JoinTypeEnum value) {
        this.joinType = value;
    }

    /**
     * Gets the value of the subQueryClause property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isSubQueryClause() {
        // An absent attribute reads as false. Both an unset value and setSubQueryClause(null)
        // return false here.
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
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSubQueryClause(Boolean value) {
        this.subQueryClause = value;
    }

}
