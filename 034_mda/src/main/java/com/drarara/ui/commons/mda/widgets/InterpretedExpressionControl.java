/*
 * Wraps an SWT control and notifies PropertyChangeListeners when a subclass reports a value change
 * through fireValueChangeEvent. Each listener gets its own event, with the control as source and
 * "value" as the property name.
 */
package com.drarara.ui.commons.mda.widgets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.widgets.Control;

/*
 * A control that accepts the input of an expression and interprets it.
 */
public abstract class InterpretedExpressionControl
{

    protected Control control;

    private ListenerList<PropertyChangeListener> listenerList = new ListenerList<>();

    public InterpretedExpressionControl(Control control)
    {
        this.control = control;
        // This runs inside the constructor, so a subclass override runs before the subclass's own
        // field initializers and can rely only on control.
        registerControlListener();
    }
    
    public void addValueChangeListener(PropertyChangeListener valueChangeListener)
    {
        listenerList.add(valueChangeListener);
    }
    
    public void removeValueChangeListener(PropertyChangeListener valueChangeListener)
    {
        listenerList.remove(valueChangeListener);
    }
    
    protected void fireValueChangeEvent(Object oldValue, Object newValue)
    {
        for(PropertyChangeListener iValueChangeListener : listenerList)
        {
            iValueChangeListener.propertyChange(new PropertyChangeEvent(this.control, "value", oldValue, newValue));
        }
    }
    
    protected abstract void registerControlListener();

    public abstract void setValue(Object newValue);
    
    public Control getControl()
    {
        return control;
    }
}
