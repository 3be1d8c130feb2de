/*
 * Holds one named bind value: its name, its expression, the view attribute it targets and the
 * Binding that owns it, all set once at construction and only read afterward.
 */
package com.drarara.mdm.runtime.model.dataaccess;

/**
 * Represent a BIND VALUE element in the MDL
 */
public class BindValue {
    private Binding mBinding;
    private String mName;
    private String mExpression;
    private IViewAttribute<?> mViewAttribute;

    /**
     * Package-private, so values come from Binding.addBindValue, which passes itself as owner
     * after checking the name is unused.
     */
    BindValue(Binding pBinding, String pName, String pExpression, IViewAttribute<?> pViewAttribute) {
        mBinding = pBinding;
        mName = pName;
        mExpression = pExpression;
        mViewAttribute = pViewAttribute;
    }

    public Binding getBinding() {
        return mBinding;
    }

    public String getName() {
        return mName;
    }

    public String getExpression() {
        return mExpression;
    }

    @Override
    public String toString() {
        return new StringBuilder("BindValue [mName=").append(mName).append(", mExpression=").append(mExpression)
                .append("]").toString();
    }

    public IViewAttribute<?> getViewAttribute() {
        return mViewAttribute;
    }

}
