package com.drarara.ui.commons.util.actions;

import org.eclipse.jface.action.IAction;

/**
 * Interface to configure a {@link IAction}.
 * 
 */
public interface ActionConfigurer {

    /**
     * Configure the given action using the given parameter instance.
     * 
     * @param action
     *            the action to configure (not <code>null</code>)
     * @param parameterInstance
     *            the action parameters
     * @return the configured action (just a convenience to write some code)
     */
    <T extends IAction> T configure(T action, Object... parameterInstance);

}
