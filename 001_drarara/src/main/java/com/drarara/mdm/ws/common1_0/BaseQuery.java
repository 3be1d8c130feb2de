/*
 * Describes a query as JAXB-bound XML: select expressions, where and having condition text,
 * group-by and order-by lists, named value bindings and optional paging. The list properties have
 * no setters; their getters create the list on first use and return it, so callers build a query
 * by adding to those lists. Scalar properties are plain get/set pairs, and the two nested classes
 * hold one sort term and one page window.
 */
package com.drarara.mdm.ws.common1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * With FIELD access JAXB reads and writes the fields directly, not through the getters, and
 * propOrder fixes the order of the child elements when marshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseQuery", propOrder = {"selectExpression", "whereCondition", "groupByExpression", "havingCondition", "orderByCriteria", "useDefaultOrderBy", "binding", "pageCriteria"})
public class BaseQuery {

    protected List<SelectExpr> selectExpression;
    protected String whereCondition;
    protected List<String> groupByExpression;
    protected String havingCondition;
    protected List<BaseQuery.OrderByCriteria> orderByCriteria;
    protected Boolean useDefaultOrderBy;
    protected List<NamedValue> binding;
    protected BaseQuery.PageCriteria pageCriteria;

    // Returns the list held by this query, not a copy, and creates an empty one on the first call.
    // Items added to it become part of the query.
    public List<SelectExpr> getSelectExpression() {
        if (selectExpression == null) {
            selectExpression = new ArrayList<SelectExpr>();
        }
        return this.selectExpression;
    }

    public String getWhereCondition() {
        return whereCondition;
    }

    public void setWhereCondition(String value) {
        this.whereCondition = value;
    }

    public List<String> getGroupByExpression() {
        if (groupByExpression == null) {
            groupByExpression = new ArrayList<String>();
        }
        return this.groupByExpression;
    }

    public String getHavingCondition() {
        return havingCondition;
    }

    public void setHavingCondition(String value) {
        this.havingCondition = value;
    }

    public List<BaseQuery.OrderByCriteria> getOrderByCriteria() {
        if (orderByCriteria == null) {
            orderByCriteria = new ArrayList<BaseQuery.OrderByCriteria>();
        }
        return this.orderByCriteria;
    }

    // Can return null when the flag was never set. OrderByCriteria.isDescending below turns a
    // missing value into false, but this getter does not.
    public Boolean isUseDefaultOrderBy() {
        return useDefaultOrderBy;
    }

    public void setUseDefaultOrderBy(Boolean value) {
        this.useDefaultOrderBy = value;
    }

    public List<NamedValue> getBinding() {
        if (binding == null) {
            binding = new ArrayList<NamedValue>();
        }
        return this.binding;
    }

    public BaseQuery.PageCriteria getPageCriteria() {
        return pageCriteria;
    }

    public void setPageCriteria(BaseQuery.PageCriteria value) {
        this.pageCriteria = value;
    }

    // One sort term: the element's text content is the sort expression, and the direction is
    // carried in a separate descending attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"value"})
    public static class OrderByCriteria {

        @XmlValue
        protected String value;
        @XmlAttribute(name = "descending")
        protected Boolean descending;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        // A missing attribute reads as false, so a term is ascending unless descending was set to
        // true. The setter can still store null, which again reads as false here.
        public boolean isDescending() {
            if (descending == null) {
                return false;
            } else {
                return descending;
            }
        }

        public void setDescending(Boolean value) {
            this.descending = value;
        }

    }

    // Paging window. Both fields are primitives, so an unset criteria object holds start 0 and
    // size 0, and JAXB writes both elements whenever a PageCriteria is present.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"startIndex", "pageSize"})
    public static class PageCriteria {

        protected long startIndex;
        protected int pageSize;

        public long getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(long value) {
            this.startIndex = value;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int value) {
            this.pageSize = value;
        }

    }

}
