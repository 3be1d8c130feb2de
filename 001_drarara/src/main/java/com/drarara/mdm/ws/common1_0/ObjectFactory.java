/*
 * Registry that JAXB uses to find and create this package's bound types. Each method returns a
 * new, empty instance with nothing set.
 */
package com.drarara.mdm.ws.common1_0;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public BaseQuery createBaseQuery() {
        return new BaseQuery();
    }

    public DataBranchId createDataBranchId() {
        return new DataBranchId();
    }

    public DataEditionId createDataEditionId() {
        return new DataEditionId();
    }

    public NamedValue createNamedValue() {
        return new NamedValue();
    }

    public SelectExpr createSelectExpr() {
        return new SelectExpr();
    }

    public DataRow createDataRow() {
        return new DataRow();
    }

    public DataQuery createDataQuery() {
        return new DataQuery();
    }

    public LoadDataQuery createLoadDataQuery() {
        return new LoadDataQuery();
    }

    public DataEntryDataQuery createDataEntryDataQuery() {
        return new DataEntryDataQuery();
    }

    /**
     * The nested classes are created under names prefixed with their outer class, so the factory
     * can also build the sort and paging parts of a BaseQuery.
     */
    public BaseQuery.OrderByCriteria createBaseQueryOrderByCriteria() {
        return new BaseQuery.OrderByCriteria();
    }

    public BaseQuery.PageCriteria createBaseQueryPageCriteria() {
        return new BaseQuery.PageCriteria();
    }

}
