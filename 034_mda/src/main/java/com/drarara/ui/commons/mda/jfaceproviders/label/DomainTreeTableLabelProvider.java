package com.drarara.ui.commons.mda.jfaceproviders.label;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.invocation.InvocationUtils;

import java.util.List;

/**
 * In a tree table every column, including column 0, has a descriptor.
 */
public class DomainTreeTableLabelProvider extends DomainTableLabelProvider  {
    
    /**
     * Constructor.
     * @param pWorkUnit The workUnit in which this label provider is created.
     * @param pColumns Default columns definition.
     */
    public DomainTreeTableLabelProvider(IWorkUnit pWorkUnit,List<DomainTableColumnDescriptor> pColumns) {
        super(pWorkUnit, pColumns);
    }

    @Override
    protected DomainTableColumnDescriptor getTableColumnDescriptor(int pColumnIndex) {
        // Column indexes map directly to list entries, unlike the table provider that skips column
        // 0.
        return mColumns.get(pColumnIndex);
    }
    
    /**
     * The rows of a tree may be of several classes (a named query's query objects and their object
     * properties): a column whose property the row's class does not have shows no value there.
     */
    @Override
    protected Object getPropValue(IDomainSubject pSubject, int pColumnIndex) {
        if (InvocationUtils.getSimpleOrComputedPropertyGetterMethod(pSubject.getClass(),
                getTableColumnDescriptor(pColumnIndex).getPropName().split("\\.")[0]) == null) { //$NON-NLS-1$
            return null;
        }
        return super.getPropValue(pSubject, pColumnIndex);
    }

    /**
     * Return the text of any column, including column zero.
     */
    @Override
    public String getColumnText(Object pElement, int pColumnIndex) {
        String res;
        
        if (pElement instanceof IDomainSubject) {
            // Column 0 also shows a property value here, since it has a descriptor.
            Object value = getPropValue((IDomainSubject) pElement,  pColumnIndex);
            
            if (value != null) {
                if (value instanceof IDomainSubject)
                    res = mProviderForDomainSubjectCols.getText(value);
                else {
                    DomainTableColumnDescriptor colDesc = getTableColumnDescriptor(pColumnIndex);
                    ITableColumnLabelProvider labelProvider = colDesc.getInternalLabelProvider();
                    if (labelProvider != null)
                        res = labelProvider.getText(pElement, value);
                    else if (value instanceof Boolean)
                        res = null;
                    else
                        res = value.toString();

                }
            } else
                res = null;
        } else
            res = null;

        return res;
    }
    

}
