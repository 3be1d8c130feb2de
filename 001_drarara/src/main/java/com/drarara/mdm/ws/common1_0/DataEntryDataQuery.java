/*
 * Carries a BaseQuery aimed at one entity, together with a task UUID. The UUID is held as a
 * string, so its format is not checked here.
 */
package com.drarara.mdm.ws.common1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataEntryDataQuery", propOrder = {"entityName", "taskUuid", "baseQuery"})
public class DataEntryDataQuery {

    // All three elements are required in the schema, but nothing in this class checks for null. A
    // query missing any of them is only caught when marshalling is validated against the schema.
    @XmlElement(required = true)
    protected String entityName;
    @XmlElement(required = true)
    protected String taskUuid;
    @XmlElement(required = true)
    protected BaseQuery baseQuery;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String value) {
        this.entityName = value;
    }

    public String getTaskUuid() {
        return taskUuid;
    }

    public void setTaskUuid(String value) {
        this.taskUuid = value;
    }

    public BaseQuery getBaseQuery() {
        return baseQuery;
    }

    public void setBaseQuery(BaseQuery value) {
        this.baseQuery = value;
    }

}
