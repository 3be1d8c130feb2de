/*
 * Diagram shape for one entity that adds a border colour and a title font colour to the ShapeImpl
 * base. Both colours stay null until their setters run.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityShape;

public class EntityShapeImpl extends ShapeImpl implements IEntityShape {
    private IEntity mEntity;
    private String mBorderColor;
    private String mFontTitleColor;
    
    public EntityShapeImpl(IEntity pEntity) {
        mEntity = pEntity;
    }

    @Override
    public IEntity getEntity() {
        return mEntity;
    }


    @Override
    public String getBoderColor() {
        // Implements the interface getter under its existing spelling and returns the value stored
        // by setBorderColor.
        return mBorderColor;
    }

    public String getFontTitleColor() {
        return mFontTitleColor;
    }

    public void setBorderColor(String pBorderColor) {
        mBorderColor = pBorderColor;
    }

    public void setFontTitleColor(String pFontTitleColor) {
        mFontTitleColor = pFontTitleColor;
    }

    @Override
    public String toString() {
        // Reads the entity's name, so a shape built with a null entity throws here.
        return "IEntityShape for "+getEntity().getName();
    }

}
