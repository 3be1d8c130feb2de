package com.drarara.mdm.ws.data.generic;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Classe Java pour DataQuery complex type.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>{@code
 * <complexType name="DataQuery">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}QuerySource"/>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}SelectExpression" maxOccurs="unbounded" minOccurs="0"/>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}WhereCondition" minOccurs="0"/>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}GroupByExpression" maxOccurs="unbounded" minOccurs="0"/>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}HavingCondition" minOccurs="0"/>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}OrderByCriteria" maxOccurs="unbounded" minOccurs="0"/>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}UseDefaultOrderBy" minOccurs="0"/>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}Binding" maxOccurs="unbounded" minOccurs="0"/>
 *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}PageCriteria" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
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

    // The only required element of a query; every other element may be absent.
    @XmlElement(name = "QuerySource", required = true)
    protected QuerySource querySource;
    // Lists are left null until first read through their getter, which creates them.
    @XmlElement(name = "SelectExpression")
    protected List<SelectExpr> selectExpression;
    @XmlElement(name = "WhereCondition")
    protected String whereCondition;
    @XmlElement(name = "GroupByExpression")
    protected List<String> groupByExpression;
    @XmlElement(name = "HavingCondition")
    protected String havingCondition;
    @XmlElement(name = "OrderByCriteria")
    protected List<DataQuery.OrderByCriteria> orderByCriteria;
    // Boxed so that an absent element stays null, distinct from an explicit false.
    @XmlElement(name = "UseDefaultOrderBy")
    protected Boolean useDefaultOrderBy;
    @XmlElement(name = "Binding")
    protected List<NamedValue> binding;
    // Null when no paging was requested.
    @XmlElement(name = "PageCriteria")
    protected DataQuery.PageCriteria pageCriteria;

    /**
     * Obtient la valeur de la propri√©t√© querySource.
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
     * D√©finit la valeur de la propri√©t√© querySource.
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
     */
    public List<SelectExpr> getSelectExpression() {
        // Lazily created on first access so callers never receive null; the returned list is the
        // live field.
        if (selectExpression == null) {
            selectExpression = new ArrayList<SelectExpr>();
        }
        return this.selectExpression;
    }

    /**
     * Obtient la valeur de la propri√©t√© whereCondition.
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
     * D√©finit la valeur de la propri√©t√© whereCondition.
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
     */
    public List<String> getGroupByExpression() {
        // Same lazy creation as the other list getters; changes to the returned list change this
        // object.
        if (groupByExpression == null) {
            groupByExpression = new ArrayList<String>();
        }
        return this.groupByExpression;
    }

    /**
     * Obtient la valeur de la propri√©t√© havingCondition.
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
     * D√©finit la valeur de la propri√©t√© havingCondition.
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
     */
    public List<DataQuery.OrderByCriteria> getOrderByCriteria() {
        // Lazily created; the returned list is the one marshalled.
        if (orderByCriteria == null) {
            orderByCriteria = new ArrayList<DataQuery.OrderByCriteria>();
        }
        return this.orderByCriteria;
    }

    /**
     * Obtient la valeur de la propri√©t√© useDefaultOrderBy.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUseDefaultOrderBy() {
        // May return null when the element was absent; callers must handle three states.
        return useDefaultOrderBy;
    }

    /**
     * D√©finit la valeur de la propri√©t√© useDefaultOrderBy.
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
     */
    public List<NamedValue> getBinding() {
        // Lazily created; bindings added to the returned list are kept on the object.
        if (binding == null) {
            binding = new ArrayList<NamedValue>();
        }
        return this.binding;
    }

    /**
     * Obtient la valeur de la propri√©t√© pageCriteria.
     * 
     * @return
     *     possible object is
     *     {@link DataQuery.PageCriteria }
     *     
     */
    public DataQuery.PageCriteria getPageCriteria() {
        return pageCriteria;
    }

    /**
     * D√©finit la valeur de la propri√©t√© pageCriteria.
     * 
     * @param value
     *     allowed object is
     *     {@link DataQuery.PageCriteria }
     *     
     */
    public void setPageCriteria(DataQuery.PageCriteria value) {
        this.pageCriteria = value;
    }


    /**
     * <p>
     * 
     * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
     * 
     * <pre>{@code
     * <complexType>
     *   <simpleContent>
     *     <extension base="<http://www.w3.org/2001/XMLSchema>string">
     *       <attribute name="descending" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *     </extension>
     *   </simpleContent>
     * </complexType>
     * }</pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class OrderByCriteria {

        // The element text is the order expression and descending is an attribute on it.
        @XmlValue
        protected String value;
        @XmlAttribute(name = "descending")
        protected Boolean descending;

        /**
         * Obtient la valeur de la propri√©t√© value.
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
         * D√©finit la valeur de la propri√©t√© value.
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
         * Obtient la valeur de la propri√©t√© descending.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public boolean isDescending() {
            // An absent descending attribute means ascending.
            if (descending == null) {
                return false;
            } else {
                return descending;
            }
        }

        /**
         * D√©finit la valeur de la propri√©t√© descending.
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
     * <p>
     * 
     * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
     * 
     * <pre>{@code
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <sequence>
     *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}StartIndex"/>
     *         <element ref="{http://www.drarara.com/xml/ws/1.0/data/GenericDataService}PageSize"/>
     *       </sequence>
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * }</pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "startIndex",
        "pageSize"
    })
    public static class PageCriteria {

        // Primitive fields read as 0 when the element is absent, though the schema requires both.
        @XmlElement(name = "StartIndex")
        protected long startIndex;
        // int, unlike the long start index.
        @XmlElement(name = "PageSize")
        protected int pageSize;

        /**
         * Obtient la valeur de la propri√©t√© startIndex.
         * 
         */
        public long getStartIndex() {
            return startIndex;
        }

        /**
         * D√©finit la valeur de la propri√©t√© startIndex.
         * 
         */
        public void setStartIndex(long value) {
            this.startIndex = value;
        }

        /**
         * Obtient la valeur de la propri√©t√© pageSize.
         * 
         */
        public int getPageSize() {
            return pageSize;
        }

        /**
         * D√©finit la valeur de la propri√©t√© pageSize.
         * 
         */
        public void setPageSize(int value) {
            this.pageSize = value;
        }

    }

}
