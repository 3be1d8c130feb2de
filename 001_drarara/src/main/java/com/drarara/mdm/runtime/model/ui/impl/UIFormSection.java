/*
 * Section of a form layout that owns two named indexes, one of column sections and one of
 * expandable form fields, and also serves the platform as a section definition. addColumnSection
 * and addFormField create children linked back to this section and reject names already taken,
 * while the lookups by name throw when a name is missing. Labels and descriptions come from the
 * label provider of the model that owns the layout. The platform sees the fields as expandable
 * definitions and the column count as the number of column sections.
 */
package com.drarara.mdm.runtime.model.ui.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.ui.IUIColumnSection;
import com.drarara.mdm.runtime.model.ui.IUIExpandableFormField;
import com.drarara.mdm.runtime.model.ui.IUIFormLayout;
import com.drarara.mdm.runtime.model.ui.IUIFormSection;
import com.drarara.mdm.runtime.model.ui.exception.DuplicateObjectException;
import com.drarara.mdm.runtime.model.ui.exception.NoSuchObjectException;
import com.drarara.platform.data.ui.IComponentDefinitionExpandable;
import com.drarara.platform.data.ui.IComponentDefinitionSection;

import java.util.List;
import java.util.Locale;

public class UIFormSection implements IUIFormSection, IComponentDefinitionSection {

  private UIFormLayout                   mUIFormLayout;
  private String                         mName;
  /**
   * Sections start expanded; only setDefaultExpanded changes this.
   */
  private boolean                        mDefaultExpanded = true;
  /**
   * Indexed by name; field attributes climb from these back to this section to reach the label
   * provider.
   */
  private IndexedList<String, IUIColumnSection> mColumnSections  = new IndexedList<String, IUIColumnSection>(new Function<IUIColumnSection, String>() {

                                                                       @Override
                                                                       public String apply(IUIColumnSection pElement) {
                                                                         return pElement.getName();
                                                                       }
                                                                     });
  /**
   * Keyed by expandable status identifier, which is the name passed to addFormField, so
   * getFormField with that name finds the field.
   */
  private IndexedList<String, IUIExpandableFormField>   mFields          = new IndexedList<String, IUIExpandableFormField>(new Function<IUIExpandableFormField, String>() {

                                                                             @Override
                                                                             public String apply(IUIExpandableFormField pElement) {
                                                                               return pElement.getExpandableStatusIdentifier();
                                                                             }
                                                                           });

  /**
   * Package-private; UIFormLayout.addFormSection builds sections and passes itself as the layout.
   */
  UIFormSection(UIFormLayout pUIFormLayout, String pName) {
    super();
    mUIFormLayout = pUIFormLayout;
    mName = pName;
  }

  /**
   * Column section names are unique only within one section: left may exist in two sections, but
   * adding it twice to one section throws DuplicateObjectException.
   */
  public UIColumnSection addColumnSection(String pName) {
    if (mColumnSections.getByIndex(pName) != null) {
      throw new DuplicateObjectException(IUIColumnSection.class, pName);
    }
    UIColumnSection section = new UIColumnSection(this, pName);
    mColumnSections.add(section);
    return section;
  }

  /**
   * A taken name throws; the new field still needs at least one field attribute before its label
   * or view attribute can be read.
   */
  public UIExpandableFormField addFormField(String pName) {
    if (mFields.getByIndex(pName) != null) {
      throw new DuplicateObjectException(IUIExpandableFormField.class, pName);
    }
    UIExpandableFormField expandableField = new UIExpandableFormField(this, pName);
    mFields.add(expandableField);
    return expandableField;
  }

  //
  // Getters
  //

  /** {@inheritDoc} */
  @Override
  public List<IUIColumnSection> getColumnSections() {
    // Both list getters return the indexed lists themselves, and entries added through them skip
    // the duplicate checks.
    return mColumnSections;
  }

  /** {@inheritDoc} */
  @Override
  public List<IUIExpandableFormField> getFormFields() {
    return mFields;
  }

  /** {@inheritDoc} */
  @Override
  public IUIColumnSection getColumnSection(String pName) {
    // A missing name throws, for example NoSuchObjectException - IUIColumnSection: right.
    if (mColumnSections.getByIndex(pName) == null) {
      throw new NoSuchObjectException(IUIColumnSection.class, pName);
    }
    return mColumnSections.getByIndex(pName);
  }

  /** {@inheritDoc} */
  @Override
  public IUIExpandableFormField getFormField(String pName) {
    // A missing name throws NoSuchObjectException naming IUIExpandableFormField.
    if (mFields.getByIndex(pName) == null) {
      throw new NoSuchObjectException(IUIExpandableFormField.class, pName);
    }
    return mFields.getByIndex(pName);
  }

  /** {@inheritDoc} */
  @Override
  public IUIFormLayout getFormLayout() {
    return mUIFormLayout;
  }

  /** {@inheritDoc} */
  @Override
  public String getName() {
    return mName;
  }

  @Override
  public String toString() {
    return "UIFormSection [mName=" + mName + "]";
  }

  @Override
  public boolean isDefaultExpanded() {
    return mDefaultExpanded;
  }

  /**
   * Can be changed at any time after construction, and isDefaultExpanded reflects the change at
   * once.
   */
  public void setDefaultExpanded(boolean pDefaultExpanded) {
    this.mDefaultExpanded = pDefaultExpanded;
  }

  @Override
  public int getColumnSize() {
    // A section with column sections left and right reports 2; one with none reports 0.
    return getColumnSections().size();
  }

  @Override
  public String getLabel(Locale pLocale) {
    // Asks the provider about this section itself, reached through the layout and then the model.
    IRuntimeLabelProvider labelProvider = getFormLayout().getModel().getLabelProvider();
    return labelProvider.getLabel(this, pLocale);
  }

  @Override
  public String getDescription(Locale pLocale) {
    // Same lookup path as getLabel, asking for the section's description.
    IRuntimeLabelProvider labelProvider = getFormLayout().getModel().getLabelProvider();
    return labelProvider.getDescription(this, pLocale);

  }

  @Override
  public List<IComponentDefinitionExpandable> getChildrenComponentDefinition() {
    // Re-types the field list without copying it; this holds because addFormField adds only
    // UIExpandableFormField, which implements IComponentDefinitionExpandable.
    List<IUIExpandableFormField> formField = getFormFields();
    return (List<IComponentDefinitionExpandable>)(Object)formField;
  }

}
