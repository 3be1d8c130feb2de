/*
 * Diagram link between two entity shapes. The bend points, width and absolute-bend-points flag go
 * to the LinkImpl base, and this class keeps only the from and to shapes.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntityShape;
import com.drarara.mdm.runtime.model.logical.IExtensionLink;

import java.util.List;

public class ExtensionLinkImpl extends LinkImpl implements IExtensionLink {
    /**
     * Both endpoints are set once in the constructor and have no setters.
     */
    private IEntityShape mFromShape;
    private IEntityShape mToShape;
    
    public ExtensionLinkImpl(IEntityShape pFromShape, IEntityShape pToShape, List<int[]> pBendPoints, Integer pWidth,
            boolean pAbsoluteBendPoints) {
        super(pBendPoints, pWidth, pAbsoluteBendPoints);
        mFromShape=pFromShape;
        mToShape=pToShape;
    }

    @Override
    public IEntityShape getFromShape() {
        return mFromShape;
    }

    @Override
    public IEntityShape getToShape() {
        return mToShape;
    }

    
}
