/*
 * Keeps one SWT control per manager and guards its life cycle. createControl asks the subclass's
 * doCreateControl to build the control and stores it. getControl returns it only while it is
 * stored, and dispose releases it and clears the field. Calls must go create, then get, then
 * dispose, and a new control may be created after dispose.
 */
package com.drarara.ui.commons.util.control;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A control manager which is responsible for the life cycle of a {@link Control}
 */
public abstract class AbstractControlManager implements ControlManager, Serializable {
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    private Control control;

    /**
     * Constructor
     */
    protected AbstractControlManager() {
    }

    @Override
    public void dispose() {
        if (control != null) {
            if (!control.isDisposed()) {
                control.dispose();
            }
            control = null;
        }
    }

    @Override
    public Control getControl() {
        Assert.assertState(isControlCreated(), "Control not created, or disposed");
        return control;
    }

    @Override
    public final Control createControl(Composite parent) {
        // A second creation is refused while a control is held, even if that control was disposed
        // elsewhere.
        Assert.assertState(!isControlCreated(), "Control has already been created for this control manager");
        control = doCreateControl(parent);
        return control;
    }

    @Override
    public boolean isControlCreated()
    {
        // Only the field is tested, so a control disposed by its parent still counts as created
        // until dispose() clears the reference.
        return (control != null)?true:false;
    }

    protected abstract Control doCreateControl(Composite parent);

}
