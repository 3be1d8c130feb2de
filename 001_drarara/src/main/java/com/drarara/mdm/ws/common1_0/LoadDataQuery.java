/*
 * Carries a BaseQuery aimed at one entity within the load identified by a numeric load id.
 */
package com.drarara.mdm.ws.common1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoadDataQuery", propOrder = {"loadId", "entityName", "baseQuery"})
public class LoadDataQuery {

    // A primitive, so an unset load id is 0 and is always marshalled. The entity name and base
    // query below are required only in the schema.
    protected long loadId;
    @XmlElement(required = true)
    protected String entityName;
    @XmlElement(required = true)
    protected BaseQuery baseQuery;

    public long getLoadId() {
        return loadId;
    }

    public void setLoadId(long value) {
        this.loadId = value;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String value) {
        this.entityName = value;
    }

    public BaseQuery getBaseQuery() {
        return baseQuery;
    }

    public void setBaseQuery(BaseQuery value) {
        this.baseQuery = value;
    }

}
