/*
 * Base for view attributes: it ties a named attribute of a view to its underlying attribute and an
 * optional type descriptor, and keeps a list of expanded child attributes and a map of free-form
 * properties. Writability and data type are not computed here; both are passed to ViewAttrUtil
 * with this attribute. Visibility defaults to PUBLIC unless a subclass overrides it.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An abstract view attribute object.
 */
public abstract class AbstractViewAttribute<T extends IAttribute> implements IViewAttribute<T> {
    private final String mName;
    private final String mSimpleName;
    private final T mAttribute;
    private final IView mView;
    /**
     * Protected and not final so subclasses read it directly; when it is null, the classes
     * extending AbstractExprAttribute fall back to the underlying attribute's own type details.
     */
    protected LogicalTypeDescriptor mTypeDescriptor;
    /**
     * Starts as an empty mutable list, so getExpandedChildren never returns null unless the list
     * setter is given null.
     */
    private List<IViewAttribute<? extends IAttribute>> childrenList = new ArrayList<>();
    private final Map<String, Object> mProps = new HashMap<>();

    AbstractViewAttribute(IView pView, String pName, String pSimpleName, T pAttribute, LogicalTypeDescriptor pTypeDescriptor) {
        this.mName = pName;
        this.mAttribute = pAttribute;
        this.mView = pView;
        this.mSimpleName = pSimpleName;
        this.mTypeDescriptor = pTypeDescriptor;
    }

    @Override
    public IView getView() {
        return this.mView;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getSimpleName() {
        return mSimpleName;
    }

    @Override
    public T getAttribute() {
        return mAttribute;
    }

    @Override
    public String toString() {
        return new StringBuilder("(").append(getClass().getSimpleName()).append(")\t").append(mName).append(" ").append(getDataTypeInfo()).toString();
    }

    @Override
    public List<IViewAttribute<? extends IAttribute>> getExpandedChildren() {
        // Returns the stored list itself, not a copy; after the varargs setter it is immutable,
        // otherwise it is whatever list was last set.
        return this.childrenList;
    }

    @Override
    public boolean isWritable(boolean pNewRecord) {
        return ViewAttrUtil.isWritable(pNewRecord, this);
    }

    @Override
    public DataTypeInfo getDataTypeInfo() {
        return ViewAttrUtil.getDataTypeInfo(this);
    }
    
    public void setExpandedChildren(IViewAttribute<?>... childAttribute) {
        // Copies the arguments into an ImmutableList, so later changes to an array passed in do
        // not show through; null elements throw NullPointerException.
        this.childrenList = ImmutableList.copyOf(childAttribute);
    }

    @SuppressWarnings("unchecked")
    public void setExpandedChildren(List<? extends IViewAttribute> childrenList){
       // Keeps the caller's list without copying it or checking its element types, so changes the
       // caller makes afterwards are seen through getExpandedChildren.
       this.childrenList = (List<IViewAttribute<? extends IAttribute>>) childrenList;
    }
    
    @Override
    public Object getProp(String pName) {
        // Returns null both for an unknown name and for a name stored with a null value; calling
        // setProp with an existing name replaces its value.
        return mProps.get(pName);
    }

    public void setProp(String pName, Object pValue) {
        mProps.put(pName, pValue);
    }

    @Override
	public Visibility getVisibility() {
    	return Visibility.PUBLIC;
	}
	
}
