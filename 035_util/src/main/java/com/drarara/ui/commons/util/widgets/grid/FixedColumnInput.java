/*
 * Column input returning the two values fixed at construction, one for inserts and one for
 * updates.
 */
package com.drarara.ui.commons.util.widgets.grid;

public class FixedColumnInput implements IColumnInput {

    private Object mOnInsertValue;
    private Object mOnUpdateValue;

    @Override
    public Object getOnInsertValue() {
        return mOnInsertValue;
    }

    public FixedColumnInput(Object pFixedValue) {
        // The update value is null here.
        this(pFixedValue, null);
    }

    public FixedColumnInput(Object pOnInsert, Object pOnUpdate) {
        mOnInsertValue = pOnInsert;
        mOnUpdateValue = pOnUpdate;
    }

    @Override
    public Object getOnUpdateValue() {
        return mOnUpdateValue;
    }
}
