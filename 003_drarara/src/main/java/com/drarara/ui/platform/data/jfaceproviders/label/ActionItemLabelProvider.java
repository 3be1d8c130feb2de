/*
 * Wraps another LabelProvider: ActionItem elements get their own label and image, and every other
 * element is passed to the wrapped provider.
 */
package com.drarara.ui.platform.data.jfaceproviders.label;

import com.drarara.ui.commons.util.jfaceproviders.items.ActionItem;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ActionItemLabelProvider extends LabelProvider{

    private LabelProvider mBaseLabelProvider;


    /**
     * The wrapped provider is owned by this one and is disposed together with it.
     */
    public ActionItemLabelProvider(LabelProvider pBaseLabelProvider){
        super();
        mBaseLabelProvider=pBaseLabelProvider;
    }


    @Override
    public String getText(Object pElement) {
       if(pElement instanceof ActionItem){
           return ((ActionItem)pElement).getLabel();

       }
       else{
           return mBaseLabelProvider.getText(pElement);
       }
    }


    @Override
    public Image getImage(Object pElement) {
        if(pElement instanceof ActionItem){
            return ((ActionItem)pElement).getImage();

        }
        else{
            return mBaseLabelProvider.getImage(pElement);
        }
    }


    /**
     * Disposes the wrapped provider as well, so callers must not dispose it separately or keep
     * using it.
     */
    @Override
    public void dispose() {
        super.dispose();
        mBaseLabelProvider.dispose();
    }




}
