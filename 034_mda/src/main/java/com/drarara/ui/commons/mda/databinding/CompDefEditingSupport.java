/*
 * Base for cell editing supports that bind a domain object's bean property, named by a component
 * definition, to a cell editor in a table or tree viewer, using the component context's binding
 * context. canEdit accepts only domain subjects that the context reports as enabled for the
 * component. For each edited element, doCreateElementObservable builds a domain observable on the
 * component's property and records the element as the current subject. Subclasses supply the cell
 * editor and its observable and use getViewerComposite as that editor's parent control.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Composite;

public abstract class CompDefEditingSupport extends ObservableValueEditingSupport
{
    /**
     * The viewer whose control parents the cell editors; it is kept apart from the column viewer
     * handed to the superclass.
     */
    protected ColumnViewer mTableOrTreeViewer;
    protected UIComponentDef mCompDef;
    protected MDAUIComponentContext mContext;
    private IDomainSubject mCurrentDomainSubject;

    public CompDefEditingSupport(MDAUIComponentContext pContext, UIComponentDef pComponentDef, ColumnViewer pTableOrTreeViewer, ColumnViewer pColumnViewer)
    {
        super(pColumnViewer, pContext.getBindingContext());
        this.mContext = pContext;
        this.mTableOrTreeViewer = pTableOrTreeViewer;
        this.mCompDef = pComponentDef;
    }

    @Override
    protected boolean canEdit(Object pElement)
    {
        if (pElement instanceof IDomainSubject)
        {
            return mContext.isComponentEnabled(mCompDef, pElement);
        }
        return false;
    }

    @Override
    protected IObservableValue doCreateElementObservable(Object pElement, ViewerCell pCell)
    {
        String propName = mCompDef.getBeanPropName();
        // The property type is read from the element at runtime, so rows of different classes can
        // give different types.
        Class<?> propType = InvocationUtils.getPropertyType(pElement, propName);
        // Overwritten on every edit, so it holds the last element edited, not a per-row value.
        mCurrentDomainSubject = (IDomainSubject) pElement;
        DomainObservableValue value = new DomainObservableValue(mContext.getEventMgr(), mCurrentDomainSubject, propName, propType);
        // The context's listener is attached so value changes made through the cell reach the
        // component context.
        value.addValueChangeListener(mContext.getValueChangeListener());
        return value;
    }

    protected IDomainSubject getCurrentDomainSubject()
    {
        return mCurrentDomainSubject;
    }

    protected Composite getViewerComposite()
    {
        // Precondition: the viewer must be a table or tree viewer; anything that is not a
        // TableViewer is cast to TreeViewer and otherwise throws ClassCastException.
        if (mTableOrTreeViewer instanceof TableViewer)
        {
            return ((TableViewer) mTableOrTreeViewer).getTable();
        }
        else
        {
            return ((TreeViewer) mTableOrTreeViewer).getTree();
        }
    }
}
