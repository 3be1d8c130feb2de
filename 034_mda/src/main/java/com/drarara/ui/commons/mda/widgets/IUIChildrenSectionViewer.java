package com.drarara.ui.commons.mda.widgets;

import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
 * An UI component whose children are one to many should extend this interface in order to provide needed information for
 * covariance verification.
 * 
 * 
 */
public interface IUIChildrenSectionViewer
{

    /**
     * 
     * @return the currently selected object in viewer's parent, or ActionSelection.empty() if none.
     */
    ActionSelection getParentSelection();

    /**
     * Returns the selection inside the child viewer, in the same ActionSelection form as
     * getParentSelection.
     */
    ActionSelection getChildSelection();

    /**
     * 
     * @return the children super class.This super class will be used by child UI component to make sure the selection assigned to
     * its container component UI component has an appropriate type.
     */
    Class<?> getChildrenSuperClass();
}
