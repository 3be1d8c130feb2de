package com.drarara.ui.platform.modeldesign.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.ui.commons.mda.properties.MDASection;
import com.drarara.ui.commons.mda.properties.MDASectionDescriptor;

import org.eclipse.jface.viewers.IFilter;

/**
 * A section descriptor.
 */
public class ProviderMDASectionDescriptor extends MDASectionDescriptor {

  /**
   * Constructor.
   * 
   * @param tabId The id of the parent tab
   * @param sectionDef The section definition
   * @param displayLabel Flag to indicate whether or not a label should be displayed alongside the
   *        section or not.
   */
  public ProviderMDASectionDescriptor(String tabId, UISectionDef sectionDef, boolean displayLabel) {
    // The default filter accepts only providers whose subject is non-null and an instance of the
    // section's object class; all else is rejected.
    this(tabId, sectionDef, o -> {
      if (o instanceof DomainSubjectPropertiesProvider) {
        IDomainSubject ds = ((DomainSubjectPropertiesProvider) o).getDomainSubjectPropertiesSource();
        if (ds != null) {
          return sectionDef.getObjectClass().isAssignableFrom(ds.getClass());
        }
      }
      return false;
    }, displayLabel);
  }

  /**
   * Constructor.
   * 
   * @param pTabId The parent tab id
   * @param pSectionDef The section definition
   * @param pFilter The filter to apply.
   * @param displayLabel Flag to indicate whether or not a label should be displayed alongside the
   *        section or not.
   */
  public ProviderMDASectionDescriptor(String pTabId, UISectionDef pSectionDef, IFilter pFilter,
      boolean displayLabel) {
    super(pTabId, pSectionDef, pFilter, displayLabel);
  }

  @Override
  protected MDASection createSection() {
    // Sections read their subject through the provider rather than from the selected element
    // itself.
    return new ProviderMDASection(mSectionDef, displayLabel);
  }

}
