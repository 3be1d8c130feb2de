/*
 * Builds the model privilege grant page from three stacked sections: the name form, the entity
 * privilege grants table and the version form. doCreateContent creates the section fields that
 * doSetInput and dispose use, so it has to run first. Every section gets the same domain subject
 * as input.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;

import org.eclipse.swt.widgets.Composite;

public class ModelPrivGrantPageViewer extends AbstractUIPageViewer {

  private UIFormSectionViewer                 mPrivNameSection;

  private UIFormSectionViewer                 mSystemPropertiesSection;

  private EntityPrivGrantsTableSectionViewer  mEntityPrivGrantesSection;

  public ModelPrivGrantPageViewer(MDAUIComponentContext pContext, UIPageDef pComponentDef) {
    super(pContext, pComponentDef);
  }

  @Override
  protected void doCreateContent(Composite pPageComposite) {
    // Sections are created in display order, because each createContent adds its controls to the
    // page composite in turn.
    mPrivNameSection = createFormSectionViewer("FormSection_ModelPrivGrant_Name");
    mPrivNameSection.createContent(pPageComposite);
    mEntityPrivGrantesSection = new EntityPrivGrantsTableSectionViewer(getContext());
    mEntityPrivGrantesSection.createContent(pPageComposite);

    // The version form is created with the false flag, unlike the name form.
    mSystemPropertiesSection = createFormSectionViewer("FormSection_ModelPrivGrant_Version", false);
    mSystemPropertiesSection.createContent(pPageComposite);

  }

  @Override
  protected void doSetInput(IDomainSubject pInput) {
    mPrivNameSection.setInput(pInput);
    mEntityPrivGrantesSection.setInput(pInput);
    mSystemPropertiesSection.setInput(pInput);
  }

  @Override
  public void dispose() {
    // The page disposes itself first, then each section in creation order.
    super.dispose();
    mPrivNameSection.dispose();
    mEntityPrivGrantesSection.dispose();
    mSystemPropertiesSection.dispose();
  }

}
