/*
 * Property section that takes its domain subject from the first selected element, but only when
 * that element is a DomainSubjectPropertiesProvider.
 */
package com.drarara.ui.platform.modeldesign.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.ui.commons.mda.properties.MDASection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class ProviderMDASection extends MDASection {

  public ProviderMDASection(UISectionDef pSectionDef, boolean displayLabel) {
    super(pSectionDef, displayLabel);
  }

  protected IDomainSubject extractDomainSubject(ISelection pSelection) {
    if (!pSelection.isEmpty()) {
      // A non-empty selection must be a StructuredSelection, otherwise this cast throws
      // ClassCastException.
      StructuredSelection selection = (StructuredSelection) pSelection;
      Object firstElement = selection.getFirstElement();
      // Elements after the first are ignored, and a bare IDomainSubject yields null rather than
      // itself.
      if (firstElement instanceof DomainSubjectPropertiesProvider) {
        IDomainSubject node = ((DomainSubjectPropertiesProvider) firstElement).getDomainSubjectPropertiesSource();
        return node;
      }
    }
    return null;
  }

}
