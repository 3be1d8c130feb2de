/*
 * Carries a BaseQuery aimed at one entity, together with a view type given as free text. It has
 * the same shape as the other query wrappers in this package.
 */
package com.drarara.mdm.ws.common1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataQuery", propOrder = {"entityName", "viewType", "baseQuery"})
public class DataQuery {

    // Entity name, view type and base query are all required in the schema only; the setters store
    // whatever they are given, null included.
    @XmlElement(required = true)
    protected String entityName;
    @XmlElement(required = true)
    protected String viewType;
    @XmlElement(required = true)
    protected BaseQuery baseQuery;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String value) {
        this.entityName = value;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String value) {
        this.viewType = value;
    }

    public BaseQuery getBaseQuery() {
        return baseQuery;
    }

    public void setBaseQuery(BaseQuery value) {
        this.baseQuery = value;
    }

}
