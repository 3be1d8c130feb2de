/*
 * Form layout tied to one view and one UI model that holds form sections indexed by name and also
 * serves the platform as a page definition. addFormSection builds each section with this layout as
 * its owner and rejects a name already taken; getFormSection reads one by name and throws when it
 * is absent. As a page it lists its sections directly as section definitions and reports one
 * column.
 */
package com.drarara.mdm.runtime.model.ui.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.ui.IUIFormLayout;
import com.drarara.mdm.runtime.model.ui.IUIFormSection;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.mdm.runtime.model.ui.exception.DuplicateObjectException;
import com.drarara.mdm.runtime.model.ui.exception.NoSuchObjectException;
import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.data.ui.IComponentDefinitionSection;

import java.util.List;

public class UIFormLayout implements IUIFormLayout, IComponentDefinitionPage {

  private String                            mName;
  private IView                             mView;
  private UIModel                           mUIModel;
  private IndexedList<String, IUIFormSection> mSections = new IndexedList<String, IUIFormSection>(new Function<IUIFormSection, String>() {

                                                          @Override
                                                          public String apply(IUIFormSection pElement) {
                                                            return pElement.getName();
                                                          }
                                                        });

  /**
   * Package-private, so only code in this package can build a layout; the model, name and view
   * have no setters.
   */
  UIFormLayout(UIModel pUIModel, String pName, IView pView) {
    mUIModel = pUIModel;
    mName = pName;
    mView = pView;
  }

  /**
   * Names are unique per layout: a second main in one layout throws DuplicateObjectException,
   * while main in another layout is allowed, since each layout has its own index.
   */
  public UIFormSection addFormSection(String pName) {
    if (mSections.getByIndex(pName) != null) {
      throw new DuplicateObjectException(IUIFormSection.class, pName);
    }
    UIFormSection section = new UIFormSection(this, pName);
    mSections.add(section);
    return section;
  }

  /** {@inheritDoc} */
  @Override
  public List<IUIFormSection> getFormSections() {
    // The indexed list itself is returned, so later additions show up in it; sections added
    // straight into it skip the duplicate check.
    return mSections;
  }

  /** {@inheritDoc} */
  @Override
  public IUIFormSection getFormSection(String pName) {
    // Throws rather than returning null; a missing section x gives NoSuchObjectException -
    // IUIFormSection: x.
    if (mSections.getByIndex(pName) == null) {
      throw new NoSuchObjectException(IUIFormSection.class, pName);
    }
    return mSections.getByIndex(pName);
  }

  //
  // Getters
  //

  /** {@inheritDoc} */
  @Override
  public IUIModel getModel() {
    return mUIModel;
  }

  /** {@inheritDoc} */
  @Override
  public String getName() {
    return mName;
  }

  /** {@inheritDoc} */
  @Override
  public IView getView() {
    return mView;
  }

  @Override
  public String toString() {
    return "UIFormLayout [mName=" + mName + ", mView=" + mView + "]";
  }

  @Override
  public List<IComponentDefinitionSection> getChildrenComponentDefinition() {
    List<IUIFormSection> formSections = getFormSections();
    // The double cast through Object re-types the same list without copying it; this holds because
    // addFormSection adds UIFormSection, which implements IComponentDefinitionSection.
    return (List<IComponentDefinitionSection>)(Object)formSections;
  }

  @Override
  public int getColumnSize() {
    // The page reports a single column, whatever number of column sections its sections hold.
    return 1;
  }

  @Override
  public List<String> getAllSelectExpression() {
    // No select expressions are collected at page level; the result is null, not an empty list.
    return null;
  }

}
