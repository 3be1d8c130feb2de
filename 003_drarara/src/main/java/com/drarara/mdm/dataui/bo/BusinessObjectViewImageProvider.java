/*
 * Supplies SWT images for node, transition and business object view descriptors, with one overload
 * per descriptor type.
 */
package com.drarara.mdm.dataui.bo;

import org.eclipse.swt.graphics.Image;

public interface BusinessObjectViewImageProvider {

    Image getImage(NodeDescriptor nodeDescriptor);

    Image getImage(TransitionDescriptor transitionDescriptor);

    Image getImage(BusinessObjectViewDescriptor businessObjectViewDescriptor);

}
