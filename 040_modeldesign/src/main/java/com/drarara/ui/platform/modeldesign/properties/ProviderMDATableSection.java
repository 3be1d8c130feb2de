/*
 * Table section that takes its domain subject from a properties provider. It reads the subject
 * from the first element of the selection. The two constructors differ only in whether a table
 * customizer is passed on to the inherited section.
 */
package com.drarara.ui.platform.modeldesign.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.properties.MDATableSection;
import com.drarara.ui.commons.mda.widgets.ITableSectionCustomizer;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * A table section whose domain subject comes from a properties provider.
 */
public class ProviderMDATableSection extends MDATableSection {

  public ProviderMDATableSection(UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef,
      ITableSectionCustomizer customizer, boolean displayLabel) {
    super(pSectionDef, pNavNodeDef, customizer, displayLabel);
  }

  public ProviderMDATableSection(UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef,
      boolean displayLabel) {
    super(pSectionDef, pNavNodeDef, displayLabel);
  }

  /**
   * Gives the inherited table section the domain subject behind the provider instead of the
   * selected element itself.
   */
  protected IDomainSubject extractDomainSubject(ISelection pSelection) {
    if (!pSelection.isEmpty()) {
      // A non-empty selection must be a StructuredSelection, otherwise this cast throws
      // ClassCastException.
      StructuredSelection selection = (StructuredSelection) pSelection;
      Object firstElement = selection.getFirstElement();
      // Only the first element counts. A plain IDomainSubject or any other type falls through to
      // null, as does an empty selection.
      if (firstElement instanceof DomainSubjectPropertiesProvider) {
        IDomainSubject node = ((DomainSubjectPropertiesProvider) firstElement).getDomainSubjectPropertiesSource();
        return node;
      }
    }
    return null;
  }

}
