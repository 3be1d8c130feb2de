/*
 * Holds a rectangle's position and size as ints, all changeable through setters. The
 * package-private no-argument constructor leaves all four values at zero for later setting, and
 * the public constructor sets them at once.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IShape;

public class ShapeImpl implements IShape
{

    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;

    /**
     * Only instantiable from within this package
     */
    ShapeImpl()
    {

    }

    /**
     * No checks are made, so negative or zero width and height are stored as given.
     */
    public ShapeImpl(
            int pX,
            int pY,
            int pWidth,
            int pHeight
    )
    {
        super();
        this.mX = pX;
        this.mY = pY;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    @Override
    public int getX()
    {
        return mX;
    }

    public void setX(
            int pX
    )
    {
        this.mX = pX;
    }

    @Override
    public int getY()
    {
        return mY;
    }

    public void setY(
            int pY
    )
    {
        this.mY = pY;
    }

    @Override
    public int getWidth()
    {
        return mWidth;
    }

    public void setWidth(
            int pWidth
    )
    {
        this.mWidth = pWidth;
    }

    @Override
    public int getHeight()
    {
        return mHeight;
    }

    public void setHeight(
            int pHeight
    )
    {
        this.mHeight = pHeight;
    }
}
