/*
 * Named column section that knows the form section it belongs to.
 */
package com.drarara.mdm.runtime.model.ui;

public interface IUIColumnSection {

  public IUIFormSection getFormSection();

  public String getName();
}
