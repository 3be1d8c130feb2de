package com.drarara.mdm.ws.data.soap.generic;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for DataQuery complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DataQuery">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="QuerySource" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}QuerySource"/>
 *         &lt;element name="SelectExpression" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}SelectExpr" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="WhereCondition" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}SQLCondition" minOccurs="0"/>
 *         &lt;element name="GroupByExpression" maxOccurs="unbounded" minOccurs="0">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *             &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *         &lt;element name="HavingCondition" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}SQLCondition" minOccurs="0"/>
 *         &lt;element name="OrderByCriteria" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;simpleContent>
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *                 &lt;attribute name="descending" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *               &lt;/extension>
 *             &lt;/simpleContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="UseDefaultOrderBy" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}Binding" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="PageCriteria" type="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}PageCriteria" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataQuery", propOrder = {
    "querySource",
    "selectExpression",
    "whereCondition",
    "groupByExpression",
    "havingCondition",
    "orderByCriteria",
    "useDefaultOrderBy",
    "binding",
    "pageCriteria"
})
public class DataQuery {

    // This is the only required element; every other part of the query is optional.
    @XmlElement(name = "QuerySource", required = true)
    protected QuerySource querySource;
    // Select expressions are optional; an empty list leaves the choice of columns to the service.
    @XmlElement(name = "SelectExpression")
    protected List<SelectExpr> selectExpression;
    // Where and having conditions are raw strings of the SQLCondition schema type; named
    // placeholders in them are meant to be filled from the binding list.
    @XmlElement(name = "WhereCondition")
    protected String whereCondition;
    @XmlElement(name = "GroupByExpression")
    protected List<String> groupByExpression;
    @XmlElement(name = "HavingCondition")
    protected String havingCondition;
    @XmlElement(name = "OrderByCriteria")
    protected List<DataQuery.OrderByCriteria> orderByCriteria;
    // Kept as a Boolean so that an absent element can be told apart from an explicit false.
    @XmlElement(name = "UseDefaultOrderBy")
    protected Boolean useDefaultOrderBy;
    // Bind values travel as NamedValue entries, typically built with DataWSUtil.createNamedValue.
    @XmlElement(name = "Binding")
    protected List<NamedValue> binding;
    // When absent, no paging criteria are sent with the query.
    @XmlElement(name = "PageCriteria")
    protected PageCriteria pageCriteria;

    /**
     * Gets the value of the querySource property.
     * 
     * @return
     *     possible object is
     *     {@link QuerySource }
     *     
     */
    public QuerySource getQuerySource() {
        return querySource;
    }

    /**
     * Sets the value of the querySource property.
     * 
     * @param value
     *     allowed object is
     *     {@link QuerySource }
     *     
     */
    public void setQuerySource(QuerySource value) {
        this.querySource = value;
    }

    /**
     * Gets the value of the selectExpression property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the selectExpression property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSelectExpression().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SelectExpr }
     * 
     * 
     * @return
     *     The value of the selectExpression property.
     */
    public List<SelectExpr> getSelectExpression() {
        // The list is created on first access, so this getter never returns null, and an empty
        // list marshals to no elements.
        if (selectExpression == null) {
            selectExpression = new ArrayList<SelectExpr>();
        }
        return this.selectExpression;
    }

    /**
     * Gets the value of the whereCondition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWhereCondition() {
        return whereCondition;
    }

    /**
     * Sets the value of the whereCondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWhereCondition(String value) {
        this.whereCondition = value;
    }

    /**
     * Gets the value of the groupByExpression property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the groupByExpression property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGroupByExpression().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     * @return
     *     The value of the groupByExpression property.
     */
    public List<String> getGroupByExpression() {
        // The list is created on first access, so this getter never returns null.
        if (groupByExpression == null) {
            groupByExpression = new ArrayList<String>();
        }
        return this.groupByExpression;
    }

    /**
     * Gets the value of the havingCondition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHavingCondition() {
        return havingCondition;
    }

    /**
     * Sets the value of the havingCondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHavingCondition(String value) {
        this.havingCondition = value;
    }

    /**
     * Gets the value of the orderByCriteria property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the orderByCriteria property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOrderByCriteria().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DataQuery.OrderByCriteria }
     * 
     * 
     * @return
     *     The value of the orderByCriteria property.
     */
    public List<DataQuery.OrderByCriteria> getOrderByCriteria() {
        // The list is created on first access; entries keep the order in which they were added.
        if (orderByCriteria == null) {
            orderByCriteria = new ArrayList<DataQuery.OrderByCriteria>();
        }
        return this.orderByCriteria;
    }

    /**
     * Gets the value of the useDefaultOrderBy property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUseDefaultOrderBy() {
        return useDefaultOrderBy;
    }

    /**
     * Sets the value of the useDefaultOrderBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseDefaultOrderBy(Boolean value) {
        this.useDefaultOrderBy = value;
    }

    /**
     * Gets the value of the binding property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the binding property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBinding().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NamedValue }
     * 
     * 
     * @return
     *     The value of the binding property.
     */
    public List<NamedValue> getBinding() {
        // The list is created on first access; callers add bindings through the returned live
        // list.
        if (binding == null) {
            binding = new ArrayList<NamedValue>();
        }
        return this.binding;
    }

    /**
     * Gets the value of the pageCriteria property.
     * 
     * @return
     *     possible object is
     *     {@link PageCriteria }
     *     
     */
    public PageCriteria getPageCriteria() {
        return pageCriteria;
    }

    /**
     * Sets the value of the pageCriteria property.
     * 
     * @param value
     *     allowed object is
     *     {@link PageCriteria }
     *     
     */
    public void setPageCriteria(PageCriteria value) {
        this.pageCriteria = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
     *       &lt;attribute name="descending" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
     *     &lt;/extension>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class OrderByCriteria {

        // The text content of the element is the ordering expression itself.
        @XmlValue
        protected String value;
        // A null value means the attribute was absent; isDescending then reports the schema
        // default of false.
        @XmlAttribute(name = "descending")
        protected Boolean descending;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the descending property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public boolean isDescending() {
            // This applies the schema default, so callers always get a primitive boolean and never
            // null.
            if (descending == null) {
                return false;
            } else {
                return descending;
            }
        }

        /**
         * Sets the value of the descending property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setDescending(Boolean value) {
            this.descending = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="StartIndex" type="{http://www.w3.org/2001/XMLSchema}long"/>
     *         &lt;element name="PageSize" type="{http://www.w3.org/2001/XMLSchema}int"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "startIndex",
        "pageSize"
    })
    public static class PageCriteria {

        // As primitives, StartIndex and PageSize default to 0 when absent, and nothing here checks
        // their range.
        @XmlElement(name = "StartIndex")
        protected long startIndex;
        @XmlElement(name = "PageSize")
        protected int pageSize;

        /**
         * Gets the value of the startIndex property.
         * 
         */
        public long getStartIndex() {
            return startIndex;
        }

        /**
         * Sets the value of the startIndex property.
         * 
         */
        public void setStartIndex(long value) {
            this.startIndex = value;
        }

        /**
         * Gets the value of the pageSize property.
         * 
         */
        public int getPageSize() {
            return pageSize;
        }

        /**
         * Sets the value of the pageSize property.
         * 
         */
        public void setPageSize(int value) {
            this.pageSize = value;
        }

    }

}
