/*
 * Properties table tab descriptor that builds provider-based table section descriptors. Its
 * after-tab id can be overridden to change where the tab is placed.
 */
package com.drarara.ui.platform.modeldesign.properties;

import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.properties.MDATableSectionDescriptor;
import com.drarara.ui.commons.mda.properties.MDATableTabDescriptor;
import com.drarara.ui.commons.mda.widgets.ITableSectionCustomizer;

public class ProviderMDATableTabDescriptor extends MDATableTabDescriptor implements ComparableTabDescriptor {

  private String mAfterTab = null;

  public ProviderMDATableTabDescriptor(UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef,
      boolean displayLabel) {
    super(pSectionDef, pNavNodeDef, displayLabel);
  }

  public ProviderMDATableTabDescriptor(UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef,
      ITableSectionCustomizer customizer, boolean displayLabel) {
    super(pSectionDef, pNavNodeDef, customizer, displayLabel);
  }

  protected MDATableSectionDescriptor createSectionDescriptor() {
    // The tab's own id is passed as the parent tab id, so the created section belongs to this tab,
    // and the customizer and label flag are carried over.
    return new ProviderMDATableSectionDescriptor(getId(), mSectionDef, mNavNodeDef,
        tableSectionCustomizer, displayLabel);
  }

  @Override
  public String getAfterTab() {
    // Null means no override has been set, so the inherited ordering is kept.
    if (mAfterTab == null) {
      return super.getAfterTab();
    }
    return mAfterTab;
  }

  @Override
  public void setAfterTab(String pID) {
    // Passing null restores the inherited after-tab value.
    mAfterTab = pID;
  }


}
