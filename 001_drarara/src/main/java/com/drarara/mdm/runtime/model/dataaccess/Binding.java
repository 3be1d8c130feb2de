/*
 * Keeps a binding expression together with its bind values, stored in an IndexedList keyed by each
 * value's name. addBindValue rejects a name already present and creates the BindValue with this
 * binding as owner. getBindValue looks up a name and throws when it is absent.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dataaccess.exception.DuplicateBindValueException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchBindValueException;

import java.util.List;

/**
 * Represents a BIND element in the MDL
 */
public class Binding {

    private String mBindingExpression;
    /**
     * The function maps each element to its name, so getByIndex(name) finds the value stored under
     * that name.
     */
    private IndexedList<String, BindValue> mBindValues = new IndexedList<String, BindValue>(
            new Function<BindValue, String>() {
                @Override
                public String apply(BindValue pElement) {
                    return pElement.getName();
                }
            });

    public Binding(String pBindingExpression) {
        mBindingExpression = pBindingExpression;
    }

    public String getBindingExpression() {
        return mBindingExpression;
    }

    public BindValue addBindValue(String pName, String pExpression, IViewAttribute<?> pViewAttribute) {
        // A second value with the same name, such as adding "id" twice, throws
        // DuplicateBindValueException before anything is stored.
        if (mBindValues.getByIndex(pName) != null) {
            throw new DuplicateBindValueException();
        }

        BindValue bv = new BindValue(this, pName, pExpression, pViewAttribute);
        mBindValues.add(bv);
        return bv;
    }

    /**
     * Returns the indexed list itself rather than a copy, so callers see later additions.
     */
    public List<BindValue> getBindValues() {
        return mBindValues;
    }

    public BindValue getBindValue(String pName) {
        if (mBindValues.getByIndex(pName) == null) {
            throw new NoSuchBindValueException();
        }
        return mBindValues.getByIndex(pName);
    }

    @Override
    public String toString() {
        return new StringBuilder("Binding [mBindingExpression=").append(mBindingExpression).append(", mBindValues=")
                .append(mBindValues).append("]").toString();
    }

}
