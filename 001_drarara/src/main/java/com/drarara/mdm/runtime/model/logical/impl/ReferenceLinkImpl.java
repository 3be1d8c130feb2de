/*
 * Draws a reference on a diagram as a link between two entity shapes. The bend points, width and
 * absolute flag go to LinkImpl, and this class holds the reference and its two end shapes.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntityShape;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.IReferenceLink;

import java.util.List;

public class ReferenceLinkImpl extends LinkImpl implements IReferenceLink
{

    private IReference mReference;

    private IEntityShape mFromShape;

    private IEntityShape mToShape;

    public ReferenceLinkImpl(
            IReference pReference,
            IEntityShape pFromShape,
            IEntityShape pToShape,
            List<int[]> pBendPoints,
            Integer pWidth,
            boolean pAbsoluteBendPoints
    )
    {
        // pWidth is unboxed here, so a null width throws NullPointerException.
        super(pBendPoints, pWidth.intValue(), pAbsoluteBendPoints);
        mReference = pReference;
        mFromShape = pFromShape;
        mToShape = pToShape;
    }

    @Override
    public IReference getReference()
    {
        return mReference;
    }

    @Override
    public IEntityShape getFromEntityShape()
    {
        return mFromShape;
    }

    @Override
    public IEntityShape getToEntityShape()
    {
        return mToShape;
    }
    
    @Override
    public String toString()
    {
        // Uses the reference's toString, so the reference must not be null and, for ReferenceImpl,
        // must have both entities set.
        return new StringBuilder("IReferenceLink for ").append(getReference().toString()).toString();
    }

}
