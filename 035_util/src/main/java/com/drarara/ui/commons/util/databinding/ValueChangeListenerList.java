package com.drarara.ui.commons.util.databinding;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * A simple listener to synchronize a value with multiple listeners.<BR>
 * This implementation avoid to call a unique listener, with a custom implementation calling all listeners
 * previously manually added by the constructor
 * <BR>
 *
 */
public class ValueChangeListenerList implements IValueChangeListener {

    /**
     * Listeners run in constructor order; an exception in one stops the later ones.
     */
    private IValueChangeListener[] mUnderlyingListener;

    /**
     * Constructor
     */
    public ValueChangeListenerList(IValueChangeListener... pChangeListeners) {
        this.mUnderlyingListener = pChangeListeners;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.databinding.observable.value.IValueChangeListener#handleValueChange(org.eclipse.core.databinding.observable.value.ValueChangeEvent)
     */
    @Override
    public void handleValueChange(ValueChangeEvent pEvent) {
        for (final IValueChangeListener listener : mUnderlyingListener) {
            listener.handleValueChange(pEvent);
        }
    }

}
