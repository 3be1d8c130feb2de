/*
 * Builds a page from its definition and passes an input to the section viewers it creates. A form
 * page gets one table or form section viewer per section the metamodel lists for it, in that order
 * and with each section's expanded flag; a table page gets a single expanded table section viewer
 * tied to the navigation node given to the constructor. doSetInput hands the same input to every
 * section viewer and then re-lays out the page, and dispose disposes each section viewer.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIFormPageDef;
import com.drarara.commons.mda.metadata.ui.UIFormPageSection;
import com.drarara.commons.mda.metadata.ui.UIFormSectionDef;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.commons.mda.metadata.ui.UITablePageDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Pour les pages Id+FormPages tous les Form Sections sont sur la meme page
 */
public class UIPageViewer extends AbstractUIPageViewer {

  /**
   * Filled by doCreateContent; read by doSetInput and dispose.
   */
  private List<UIFormSectionViewer> mFormSections = new ArrayList<UIFormSectionViewer>();
  private List<UITableSectionViewer> mTableSections = new ArrayList<UITableSectionViewer>();
  /**
   * Set only by the table page constructor and null for other pages.
   */
  private UINavNodeDef mUINavNodeDef;

  protected UIPageViewer(MDAUIComponentContext pContext, UIPageDef pComponentDef) {
    super(pContext, pComponentDef);
  }

  /**
   * Table pages require a navigation node; null is rejected with a RuntimeException.
   */
  protected UIPageViewer(MDAUIComponentContext pContext, UITablePageDef pComponentDef, UINavNodeDef pUINavNodeDef) {
    super(pContext, pComponentDef);
    if(pUINavNodeDef == null) {
      throw new RuntimeException("UINavNodeDef cannot be null for UITablePage");
    }
    mUINavNodeDef = pUINavNodeDef;
  }

  @Override
  protected void doCreateContent(Composite pPageComposite) {
    if(mComponentDef instanceof UIFormPageDef) {
      UIFormPageDef formPage = (UIFormPageDef)mComponentDef;
      List<UIFormPageSection> formPageSections = formPage.getUIMetaModel().getFormPageSections(formPage);
      // A null section list leaves the page empty.
      if(formPageSections != null) {
        for (UIFormPageSection formPageSection : formPageSections) {
          UISectionDef sectiondef = formPageSection.getSectionDef();
          // Sections that are neither table nor form sections are skipped.
          if(sectiondef instanceof UITableSectionDef) {
            UITableSectionViewer viewer = new UITableSectionViewer(getContext(), (UITableSectionDef) sectiondef, formPageSection.getNavNodeDef(), formPageSection.isExpanded(), TABLE_SECTION_HEIGHT_HINT);
            viewer.createContent(pPageComposite);
            mTableSections.add(viewer);
          } else if(sectiondef instanceof UIFormSectionDef) {
            UIFormSectionViewer viewer = new UIFormSectionViewer(getContext(), (UIFormSectionDef) sectiondef, formPageSection.isExpanded());
            viewer.createContent(pPageComposite);
            mFormSections.add(viewer);
          }
        }
      }
    } else if(mComponentDef instanceof UITablePageDef) {
      UITablePageDef tablePageDef = (UITablePageDef)mComponentDef;
      UITableSectionDef tableSectionDef = tablePageDef.getTableSectionDef();
      // A table page's only section is always expanded and uses the page height hint instead of
      // the section one.
      UITableSectionViewer viewer = new UITableSectionViewer(getContext(), tableSectionDef, mUINavNodeDef, true, TABLE_PAGE_HEIGHT_HINT);
      viewer.createContent(pPageComposite);
      mTableSections.add(viewer);
    }
  }

  @Override
  protected void doSetInput(IDomainSubject pInput) {
    for (UIFormSectionViewer viewer : mFormSections) {
      viewer.setInput(pInput);
    }

    for (UITableSectionViewer viewer : mTableSections) {
      viewer.setInput(pInput);
    }
    // layout(false, true) keeps cached sizes but lays out every descendant, so sections resized by
    // their new input are arranged again.
    getPageComposite().layout(false, true);
  }

  @Override
  public void dispose() {
    // Form sections are disposed first, then table sections.
    for (UIFormSectionViewer viewer : mFormSections) {
      viewer.dispose();
    }
    for (UITableSectionViewer viewer : mTableSections) {
      viewer.dispose();
    }
  }
}
