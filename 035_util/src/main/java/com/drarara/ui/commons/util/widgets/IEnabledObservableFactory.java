package com.drarara.ui.commons.util.widgets;

import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * An observable factory for Jface structured viewer which computes if a feature is enabled
 * on content elements and produces observables for the feature.
 *
 */
public interface IEnabledObservableFactory {

  /**
   * Create an observable for a content element object and feature.
   * @param pElement observed object.
   * @param pFeature feature.
   * @return the observable
   */
  public IObservableValue createObservable(Object pElement, Object pFeature);
  
  /**
   * check if feature is enabled for a content element.
   * @param pElement the element
   * @param pFeature the feature to test
   * @return true if element supports feature
   */
  public boolean isEnabled(Object pElement, Object pFeature);
}
