package com.drarara.ui.commons.mda.jfaceproviders.label;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Interface for an object that can provide a decoration overlay {@literal ImageDescriptor} for a domain subject.
 */
public interface IDecorationImageProvider {
    
    /**
     * Return the decoration image for this domain subject instance. (no constraint is made on the class here).
     * @param pElement The domain subject.
     * @return An image descriptor.
     */
    ImageDescriptor getDecorationImage(Object pElement);

}
