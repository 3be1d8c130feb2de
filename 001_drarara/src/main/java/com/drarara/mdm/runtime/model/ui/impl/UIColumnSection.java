/*
 * Holds a name and its owning form section, both set once in the constructor;
 * UIFormSection.addColumnSection creates it and indexes it by that name.
 */
package com.drarara.mdm.runtime.model.ui.impl;

import com.drarara.mdm.runtime.model.ui.IUIColumnSection;
import com.drarara.mdm.runtime.model.ui.IUIFormSection;

public class UIColumnSection implements IUIColumnSection {

  private UIFormSection mUIFormSection;
  private String        mName;

  public UIColumnSection(UIFormSection pUIFormSection, String pName) {
    super();
    mUIFormSection = pUIFormSection;
    mName = pName;
  }

  /** {@inheritDoc} */
  @Override
  public IUIFormSection getFormSection() {
    return mUIFormSection;
  }

  /** {@inheritDoc} */
  @Override
  public String getName() {
    return mName;
  }

  @Override
  public String toString() {
    // Prints only the name and leaves out the parent section.
    return "UIColumnSection [mName=" + mName + "]";
  }

}
