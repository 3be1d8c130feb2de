/*
 * Properties tab descriptor built from a UI section definition. Its section reads the subject
 * through a DomainSubjectPropertiesProvider, and its after-tab id can be overridden.
 */
package com.drarara.ui.platform.modeldesign.properties;

import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.ui.commons.mda.properties.MDASectionDescriptor;
import com.drarara.ui.commons.mda.properties.MDATabDescriptor;

import org.eclipse.jface.viewers.IFilter;

public class ProviderMDAFormTabDescriptor extends MDATabDescriptor implements ComparableTabDescriptor {

  private String mAfterTab = null;

  public ProviderMDAFormTabDescriptor(UISectionDef pSectionDef) {
    super(pSectionDef);
  }

  public ProviderMDAFormTabDescriptor(UISectionDef pSectionDef, IFilter filter) {
    super(pSectionDef, filter);
  }
  
  protected MDASectionDescriptor createSectionDescriptor() {
    // Without a filter, the section descriptor's default filter matches providers whose subject's
    // class is assignable to the section definition's object class.
    return filter == null ? new ProviderMDASectionDescriptor(getId(), mSectionDef, false)
        : new ProviderMDASectionDescriptor(getId(), mSectionDef, filter, false);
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
    mAfterTab = pID;
  }


}
