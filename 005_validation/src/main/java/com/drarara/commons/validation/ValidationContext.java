/*
 * HashMap-backed context, so null keys and values are accepted, and a missing key and a stored
 * null both read back as null.
 */
package com.drarara.commons.validation;

import java.util.HashMap;
import java.util.Map;

public class ValidationContext implements IValidationContext{
    
    private Map<String, Object> mContext;
    public ValidationContext(){
        mContext = new HashMap<>();
    }

    /** {@inheritDoc} */
    @Override
    public Object getValue(String pKey) {
        return mContext.get(pKey);
    }

    /** {@inheritDoc} */
    @Override
    public void setValue(String pKey, Object pValue) {
        mContext.put(pKey, pValue);
    }

}
