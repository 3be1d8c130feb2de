package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * A wizard page that is based on the FormSection. Computes automatically all the components to be displayed in this
 * section based on the FormSection content. The first component will be focused by this page, unless it is the
 * autocalc boolean component. Filters out the description component of the section.
 */
public class MDAFormSectionBasedWizardPage extends AbstractDomainWizardPage {

  /**
   * Name of the description propertie for automatic filtering.
   */
  private static final String   PROP_NAME_DESCRIPTION = "description";
  /**
   * Name of the Boolean property that is not given the focus.
   */
  private static final String   PROP_NAME_AUTO_CALC   = "autoCalc";

  /*
   * The section from which we get the components.
   */
  private UISectionDef          mSectionDef;

  /*
   * Metadata to handle for this page.
   */
  private IMDADomainMetadata    mMetaData;

  /*
   * The list of components built from the section metadata.
   */
  private List<UIComponentDef>  mComponents;

  /*
   * The focus component for this page.
   */
  private UIComponentDef        mFocusComponent;

  /*
   * Whether the description component is kept.
   */
  private boolean               mAddDescription       = false;

  /**
   * Constructor.
   * 
   * @param pMetadata
   *            The metadata to handle for this page.
   * @param pSectionID
   *            The page and section ID.
   */
  public MDAFormSectionBasedWizardPage(IMDADomainMetadata pMetadata,
      String pSectionID) {
    this(pSectionID, pMetadata, pMetadata.getUIMetaModel().getSectionDef(pSectionID));
  }

  /**
   * Constructor.
   * 
   * @param pSectionID
   *            The page and section ID.
   * @param pMetadata
   *            The metadata to handle for this page.
   * @param pSectionDef
   *            The section definition.
   */
  private MDAFormSectionBasedWizardPage(String pSectionID,
      IMDADomainMetadata pMetadata, UISectionDef pSectionDef) {
    super(pSectionID, pSectionDef.getObjectClass());
    this.mMetaData = pMetadata;
    this.mSectionDef = pSectionDef;

    // mAddDescription is always false here, so the description component is always filtered out.
    if (!this.mAddDescription) {
      this.mComponents = new ArrayList<>();
      for (UIComponentDef compDef : this.mMetaData.getUIMetaModel()
          .getSectionComponents(this.mSectionDef)) {
        if (!PROP_NAME_DESCRIPTION.equals(compDef.getBeanPropName())) {
          this.mComponents.add(compDef);
        }
      }
    } else {
      this.mComponents = new ArrayList<>(this.mMetaData.getUIMetaModel()
          .getSectionComponents(this.mSectionDef));
    }
    // Find the focus component
    if (this.mComponents.size() > 0) {
      if (this.mComponents.size() == 1) {
        this.mFocusComponent = this.mComponents.get(0);
      } else if (this.mComponents.get(0).getBeanPropName()
          .equals(PROP_NAME_AUTO_CALC)) {
        this.mFocusComponent = this.mComponents.get(1);
      } else {
        this.mFocusComponent = this.mComponents.get(0);
      }
    } else {
      // A section with no components left after filtering is rejected at construction.
      throw new RuntimeException("Section " + pSectionID + " is empty cannot use an empty section");
    }
  }

  @Override
  public List<UIComponentDef> getComponents() {
    return this.mComponents;
  }

  @Override
  public UIComponentDef getFocusedComponent() {
    return this.mFocusComponent;
  }

}
