/*
 * Builds the named query page from four sections, top to bottom: a name form, a tree table of
 * query objects and their object properties, a query parameter table and a version form. The tree
 * section is a NamedQueryTreeTableSectionViewer rooted at the query object properties navigation
 * node, not a generic table section. doCreateContent creates the fields that doSetInput and
 * dispose use, so it must run before them.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;

import org.eclipse.swt.widgets.Composite;

public class NamedQueryPageViewer extends AbstractUIPageViewer {

  private UIFormSectionViewer  descriptionSection;

  private UITableSectionViewer hierarchySection;

  private UITableSectionViewer paramSection;

  private UIFormSectionViewer  builtInSection;

  public NamedQueryPageViewer(MDAUIComponentContext pConfig, UIPageDef pComponentDef) {
    super(pConfig, pComponentDef);
  }

  @Override
  protected void doCreateContent(Composite pageComposite) {

    UIMetaModel metaModel = getContext().getUIMetaModel();
    descriptionSection = createFormSectionViewer("FormSection_NamedQuery_Name");
    descriptionSection.createContent(pageComposite);

    // The navigation node is resolved from the meta model because the hierarchy viewer's
    // constructor takes a UINavNodeDef, not an ID.
    UINavNodeDef uiNavaNode = metaModel.getNavNodeDef("Node_QueryObject_ObjectProperties");
    hierarchySection = createHierarchyTableSectionViewer("TableSection_ObjectProperty_Table",
        uiNavaNode);
    hierarchySection.createContent(pageComposite);

    // The parameter table uses the standard table section factory, keyed by section ID and
    // navigation node ID.
    paramSection = createTableSectionViewer("TableSection_QueryParameter_Table",
        "Node_NamedQuery_QueryParameters", 150);
    paramSection.createContent(pageComposite);

    builtInSection = createFormSectionViewer("FormSection_NamedQuery_Version", false);
    builtInSection.createContent(pageComposite);

  }

  /**
   * Looks up the section definition by ID and casts it to UITableSectionDef; true is passed as the
   * expanded flag.
   */
  private UITableSectionViewer createHierarchyTableSectionViewer(String pUISectionDefID, UINavNodeDef pNavNodeDef) {
    return new NamedQueryTreeTableSectionViewer(getContext(),
        (UITableSectionDef) getContext().getUIMetaModel().getSectionDef(pUISectionDefID),
        pNavNodeDef, true);
  }

  @Override
  protected void doSetInput(IDomainSubject pInput) {
    descriptionSection.setInput(pInput);
    hierarchySection.setInput(pInput);
    paramSection.setInput(pInput);
    builtInSection.setInput(pInput);
  }

  @Override
  public void dispose() {
    // The page is disposed before its four sections.
    super.dispose();
    descriptionSection.dispose();
    hierarchySection.dispose();
    paramSection.dispose();
    builtInSection.dispose();

  }

}
