/*
 * Supplies an enabled state that is fixed at construction, true for the no-argument constructor,
 * and ignores the component definition and input it is given. createObservable wraps that flag in
 * a ConstantObservableValue whose value and type are set once in its constructor.
 */
package com.drarara.ui.commons.util.widgets;

import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Enable factory that can always returns <code>true</code> or <code>false</code> regardless of the component and input.
 *
 */
public class ConstantEnableObservableFactory implements IEnabledObservableFactory {
  
  private boolean mEnabled;
  
  public static class ConstantObservableValue extends AbstractObservableValue {

    /**
     * Both fields are set only by the constructor, so the observable's value never changes
     * afterwards.
     */
    private Object mType;
    private Object mValue;

    ConstantObservableValue(Object pValue, Object pType) {
      mValue = pValue;
      mType = pType;
    }

    @Override
    public Object getValueType() {
      return mType;
    }

    @Override
    protected Object doGetValue() {
      return mValue;
    }
    
  }

  public ConstantEnableObservableFactory() {
    mEnabled = true;
  }

  public ConstantEnableObservableFactory(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  @Override
  public IObservableValue createObservable(Object pViewerComponentDef,
      Object pViewerInput) {
    // Each call returns a new observable holding the boxed flag, with Boolean.class as its value
    // type.
    return new ConstantObservableValue(mEnabled, Boolean.class);
  }

  @Override
  public boolean isEnabled(Object pViewerComponentDef,
      Object pViewerInput) {
    return mEnabled;
  }

}
