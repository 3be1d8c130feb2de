package com.drarara.mdm.dataui.binding.value;

import com.drarara.commons.util.lang.ObjectUtils;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.value.DecoratingObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link TypeConverter} is an implementation of {@link IObservableValue} able to
 * convert value from master to detail, and reverse operation.
 */
public class TypeConverter extends DecoratingObservableValue {
    
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Converter used to convert detail value to master 
     */
    private final IConverter toConverter;
    
    /**
     * Converter used to convert master value to detail
     */
    private final IConverter fromConverter;
   
    /**
     * Creates a new {@link TypeConverter} instance.
     * 
     * @param observableValue decorated master value
     * @param toConverter converter used from detail to master
     * @param fromConverter  converter used from master to detail
     */
    public TypeConverter(IObservableValue observableValue,
            IConverter toConverter, IConverter fromConverter) {
        // The decorated value is passed with false, so disposing this converter does not dispose
        // the master value.
        super(observableValue, false);
        this.toConverter = toConverter;
        this.fromConverter = fromConverter;
    }
    
    /**
     * Returns the converter used to convert master value to detail 
     * 
     * @return The from converter
     */
    public IConverter getFromConverter() {
        return fromConverter;
    }

    /**
     * Returns the converter used to convert detail value to master 
     * 
     * @return The to converter
     */
    public IConverter getToConverter() {
        return toConverter;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.core.databinding.observable.value.AbstractObservableValue#getValue()
     */
    @Override
    public Object getValue() {
        if (logger.isTraceEnabled()) {
            logger.trace(
                    new StringBuilder("Getting converted value from type [")
                            .append(fromConverter.getFromType()).append(
                                    "] to type [").append(
                                    fromConverter.getToType()).append("]")
                            .toString());
        }
        // Every read converts the current master value afresh; nothing is cached, so the converter
        // runs on each call.
        return fromConverter.convert(super.getValue());
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.core.databinding.observable.value.AbstractObservableValue#setValue(java.lang.Object)
     */
    @Override
    public void setValue(Object pValue) {
        if (logger.isTraceEnabled()) {
            logger.trace(
                    new StringBuilder("Setting converted value from type [")
                            .append(toConverter.getFromType()).append(
                                    "] to type [").append(
                                    toConverter.getToType()).append("]")
                            .toString());
        }
        // The detail value is converted before it reaches the master, so the master only ever
        // receives values of the master type.
        super.setValue(toConverter.convert(pValue));
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.core.databinding.observable.value.IObservableValue#getValueType()
     */
    public Object getValueType() {
        // The value type is the detail type, which is the from-type of the detail-to-master
        // converter.
        return toConverter.getFromType();
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.databinding.observable.value.DecoratingObservableValue#handleValueChange(org.eclipse.core.databinding.observable.value.ValueChangeEvent)
     */
    @Override
    protected void handleValueChange(ValueChangeEvent event) {
        // Events whose old and new master values are equal, null included, are dropped so
        // listeners see no empty changes.
        if (hasValueChanged(event.diff.getOldValue(), event.diff
                .getNewValue())) {
            // The old value is converted from the event, while the new value is read again through
            // getValue, so both sides of the diff are in the detail type.
            fireValueChange(Diffs.createValueDiff(fromConverter
                    .convert(event.diff.getOldValue()), getValue()));
        }
    }

    /**
     * Compares master values before conversion; two distinct master values that convert to the
     * same detail value still fire a change.
     */
    private boolean hasValueChanged(Object oldValue, Object newValue) {
        return !ObjectUtils.nullSafeEquals(oldValue, newValue);
    }
}
