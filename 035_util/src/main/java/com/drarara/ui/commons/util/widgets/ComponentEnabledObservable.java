/*
 * Mirrors, as a Boolean observable, the enabled state that UICompContext computes for one
 * component definition and the current input. Each setInput call replaces the inner observable
 * with a new one from the context, listens to it and recomputes, so the value always follows the
 * latest input.
 */
package com.drarara.ui.commons.util.widgets;

import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.ValueDiff;

/**
 * Utility class to compute the enabled state from components & dependencies.
 *
 */
class ComponentEnabledObservable extends AbstractObservableValue {

  private UICompContext mUICompContext;

  /**
   * False until setInput supplies an inner observable, and reset to false whenever there is none.
   */
  private boolean mEnabled = false;

  private IObservableValue mEnabledObservable;

  private Object mComponentDef;

  public ComponentEnabledObservable(UICompContext pUIComponentContext,
      Object pComponentDef) {
    mUICompContext = pUIComponentContext;
    mComponentDef = pComponentDef;
  }
  
  /**
   * The previous inner observable is disposed first, so only the one for the current input keeps
   * feeding recomputeValue.
   */
  void setInput(Object pInput) {
    if (mEnabledObservable != null) {
      mEnabledObservable.dispose();
    }
    mEnabledObservable = mUICompContext.createEnabledObservable(mComponentDef,
        pInput);
    mEnabledObservable.addValueChangeListener(new IValueChangeListener() {
      @Override
      public void handleValueChange(ValueChangeEvent pEvent) {
        recomputeValue();
      }
    });
    recomputeValue();
  }

  @Override
  public Object getValueType() {
    return Boolean.class;
  }

  @Override
  protected Object doGetValue() {
    return mEnabled;
  }

  private void recomputeValue() {
    final boolean oldValue = mEnabled;
    if (mEnabledObservable == null) {
      mEnabled = false;
    } else {
      // Cast to Boolean, so the context's observable must hold boolean values.
      mEnabled = (Boolean) mEnabledObservable.getValue();
    }
    // Listeners hear about a change only when the boolean flips; recomputing to the same value
    // fires nothing.
    if (oldValue != mEnabled) {
      final boolean newValue = mEnabled;
      fireValueChange(new ValueDiff() {
        @Override
        public Object getOldValue() {
          return oldValue;
        }

        @Override
        public Object getNewValue() {
          return newValue;
        }
      });
    }
  }
  
  @Override
  public void dispose() {
    if (mEnabledObservable != null) {
      mEnabledObservable.dispose();
    }
  }

}
