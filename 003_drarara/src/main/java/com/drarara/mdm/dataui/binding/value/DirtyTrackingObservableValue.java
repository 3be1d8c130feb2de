package com.drarara.mdm.dataui.binding.value;

import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * {@link DirtyTrackingObservableValue} is an {@link IObservableValue} able to
 * track and reset dirty status on value.
 */
public interface DirtyTrackingObservableValue extends PropertyChangePublisher,
        IObservableValue {
    /**
     * Name of the property use to fire dirty changes.
     */
    public static final String DIRTY_PROPERTY = "dirty";

    /**
     * Returns <code>true</code> if the value has been dirtied.
     * 
     * @return <code>true</code> if the value has been dirtied.
     */
    boolean isDirty();

    /**
     * Resets the dirty flag value.
     * <ul>
     * <li>Fires a {@link #DIRTY_PROPERTY} property change with new value.
     * </ul>
     */
    void clearDirty();

    /**
     * Reverts the value to its original state (normally just before the dirty
     * status shifted to <code>true</code>).
     */
    void revert();
}
