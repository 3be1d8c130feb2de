package com.drarara.ui.platform.commons.widgets;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;

/**
 * {@link AfterSetUpdateValueStrategy} is a {@link UpdateValueStrategy} that allows to add an
 * {@link #setAfterSetValidator(IValidator) afterSetValidator} allowing to notify the data binding
 * context after the value has been set.
 */
public class AfterSetUpdateValueStrategy
  extends
    UpdateValueStrategy {

  /**
   * Null by default, in which case doSet behaves like the superclass.
   */
  private IValidator mAfterSetValidator;

  public AfterSetUpdateValueStrategy() {
    super();
  }

  public AfterSetUpdateValueStrategy(boolean pProvideDefaults, int pUpdatePolicy) {
    super(pProvideDefaults, pUpdatePolicy);
  }

  public AfterSetUpdateValueStrategy(int pUpdatePolicy) {
    super(pUpdatePolicy);
  }

  /**
   * Returns this strategy so the call can be chained; passing null turns the after-set check off.
   */
  public UpdateValueStrategy setAfterSetValidator(IValidator pValidator) {
    mAfterSetValidator = pValidator;
    return this;
  }

  @Override
  protected IStatus doSet(IObservableValue pObservableValue, Object pValue) {
    // The after-set validator runs only when the superclass set succeeded, so a failed set is
    // reported unchanged. Its result replaces the set status rather than merging with it.
    IStatus status = super.doSet(pObservableValue, pValue);
    if (status.isOK() && mAfterSetValidator != null) {
      // we could return a new status, merging original status ?
      return mAfterSetValidator.validate(pValue);
    }
    return status;
  }
}
