package com.drarara.ui.commons.util.control;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Life cycle contract: createControl once, getControl while created, dispose to release and allow
 * re-creation.
 */
public interface ControlManager {

    Control createControl(Composite parent);

    /**
     * @return the manager control if the control has been already created
     * @throws IllegalStateException control has not been already created
     */
    Control getControl() throws IllegalStateException;

    /**
     * Dispose the underlying control
     */
    void dispose();

    /**
     * @return true just in case control is already created
     */
    boolean isControlCreated();
}
