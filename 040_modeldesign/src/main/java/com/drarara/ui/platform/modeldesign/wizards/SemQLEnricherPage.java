package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the first page of the SemQL Enricher wizard.
 * It creates the components used to specify name, label etc 
 */
public class SemQLEnricherPage extends AbstractDomainWizardPage {
  private List<UIComponentDef> mComponentDefs = null;
  private UIComponentDef mFocusedComp = null;

  public SemQLEnricherPage() {
    super("Enricher", SemQLEnricher.class);
  }

  public List<UIComponentDef> getComponents() {
    // The list is built once and cached, so later calls return the same instance.
    if (mComponentDefs == null) {
      mComponentDefs = new ArrayList<UIComponentDef>();
      // Add the specific components
      mComponentDefs.add(this.uiMetaModel.getComponentDef("AbstractEnricher.autoCalc"));
      // The name component is the focused one, and it is placed between autoCalc and Label.
      mComponentDefs.add(getFocusedComponent());
      mComponentDefs.add(this.uiMetaModel.getComponentDef("AbstractEnricher.Label"));
    }

    return mComponentDefs;
  }

  public UIComponentDef getFocusedComponent() {
    if (mFocusedComp == null) {
      mFocusedComp = this.uiMetaModel.getComponentDef("AbstractEnricher.Name");
    }
    return mFocusedComp;
  }
	
}
