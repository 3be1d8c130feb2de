package com.drarara.ui.commons.mda.jfaceproviders.label;

import java.util.Set;

import org.eclipse.swt.graphics.Image;

/**
 * Interface for an object that can provide a decorated image for a domain subject.
 */
public interface IImageDecorator {
    
    /**
     * Returns the image for the given element ... In fact, the purpose of this interface is to decorate the image of
     * the element.
     * 
     * @param pBaseImg
     * @param pElement
     * @return the (decorated) Image
     */
    public Image decorateImage(Image pBaseImg, Object pElement);
    
    
    /**
     * The set of properties of the element to observe for a potential image change.
     */
    public Set<String> getPropertiesToObserve();
    
}
