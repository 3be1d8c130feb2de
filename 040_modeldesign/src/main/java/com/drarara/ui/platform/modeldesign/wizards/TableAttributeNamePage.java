package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The Define Name page for table attributes.
 * 
 */
public class TableAttributeNamePage extends AbstractDomainWizardPage {

  /*
   * The list of components for this page.
   */
  private List<UIComponentDef>      mComponentDefs    = null;

  /*
   * The component focused by the page.
   */
  private UIComponentDef            mFocusedComp      = null;

  public TableAttributeNamePage() {

    // The page ID and object class are those of FormView, although the components are
    // display-attribute ones.
    super("FormViewNamePage", FormView.class);
  }

  /**
   * The name, SemQL expression and description components.
   */
  @Override
  public List<UIComponentDef> getComponents() {
    if (this.mComponentDefs == null) {
      this.mComponentDefs = new ArrayList<>();
      // The name component is always first, and the same instance getFocusedComponent returns.
      this.mComponentDefs.add(this.getFocusedComponent());
      this.mComponentDefs.add(this.uiMetaModel.getComponentDef("AbstractDisplayAttribute.SemQLExpression"));
      this.mComponentDefs.add(this.uiMetaModel.getComponentDef("AbstractDisplayAttribute.Description"));

    }
    return this.mComponentDefs;
  }

  /**
   * The name is focused component.
   */
  @Override
  public UIComponentDef getFocusedComponent() {
    if (this.mFocusedComp == null) {
      this.mFocusedComp = this.uiMetaModel.getComponentDef("AbstractDisplayAttribute.Name");
    }
    return this.mFocusedComp;
  }
}
