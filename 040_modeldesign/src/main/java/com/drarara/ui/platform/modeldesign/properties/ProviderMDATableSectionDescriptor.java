/*
 * Describes a table section that works with properties providers. It creates
 * ProviderMDATableSection instances. It decides whether the section applies by unwrapping the
 * provider's domain subject before using the inherited selection test.
 */
package com.drarara.ui.platform.modeldesign.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.properties.MDATableSection;
import com.drarara.ui.commons.mda.properties.MDATableSectionDescriptor;
import com.drarara.ui.commons.mda.widgets.ITableSectionCustomizer;

public class ProviderMDATableSectionDescriptor extends MDATableSectionDescriptor {

  public ProviderMDATableSectionDescriptor(String pTabId, UITableSectionDef pSectionDef,
      UINavNodeDef pNavNodeDef, boolean displayLabel) {
    super(pTabId, pSectionDef, pNavNodeDef, displayLabel);
  }

  public ProviderMDATableSectionDescriptor(String pTabId, UITableSectionDef pSectionDef,
      UINavNodeDef pNavNodeDef, ITableSectionCustomizer customizer, boolean displayLabel) {
    super(pTabId, pSectionDef, pNavNodeDef, customizer, displayLabel);
  }

  @Override
  protected MDATableSection createSection() {
    // Passes the inherited definition, navigation node, customizer and label flag unchanged, so
    // only how the subject is extracted differs from the base section.
    return new ProviderMDATableSection(mSectionDef, mNavNodeDef, tableSectionCustomizer,
        displayLabel);
  }

  @Override
  public boolean select(Object pToTest) {
    // Only providers can match: a bare IDomainSubject, any other object, or a provider whose
    // subject is null gives false.
    if (pToTest instanceof DomainSubjectPropertiesProvider) {
      IDomainSubject ds = ((DomainSubjectPropertiesProvider) pToTest).getDomainSubjectPropertiesSource();
      if (ds != null) {
        // The inherited test receives the domain subject, not the provider, so it judges the
        // domain object's type.
        return super.select(ds);
      }
    }
    return false;
  }
}
