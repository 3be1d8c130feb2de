/*
 * Expandable form field that sits in the UI model and also serves as a platform component
 * definition. It belongs to one form section and owns simple child fields indexed by identifier,
 * which addFormField creates and getFormField reads back. Label, description, view attribute and
 * select expression all come from its first field attribute, so at least one must be added through
 * addFieldAttribute before these are read.
 */
package com.drarara.mdm.runtime.model.ui.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;
import com.drarara.mdm.runtime.model.ui.IUIExpandableFormField;
import com.drarara.mdm.runtime.model.ui.IUIFormFieldAttribute;
import com.drarara.mdm.runtime.model.ui.IUIFormSection;
import com.drarara.mdm.runtime.model.ui.IUISimpleFormField;
import com.drarara.mdm.runtime.model.ui.exception.DuplicateObjectException;
import com.drarara.mdm.runtime.model.ui.exception.NoSuchObjectException;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IComponentDefinitionExpandable;

import java.util.List;
import java.util.Locale;

public class UIExpandableFormField extends AbstractUIFormField implements IUIExpandableFormField, IComponentDefinitionExpandable {


  private UIFormSection                        mSection;
  /**
   * Children are keyed by their expandable status identifier, and addFormField and getFormField
   * use the passed name as that key.
   */
  private IndexedList<String, IUISimpleFormField> mFields = new IndexedList<String, IUISimpleFormField>(new Function<IUISimpleFormField, String>() {

                                                            @Override
                                                            public String apply(IUISimpleFormField pElement) {
                                                              return pElement.getExpandableStatusIdentifier();
                                                            }
                                                          });

  public UIExpandableFormField(UIFormSection pSection, String pName) {
    super(pName);
    mSection = pSection;
  }

  /**
   * A name already present throws; adding street twice gives DuplicateObjectException with the
   * name street.
   */
  public UISimpleFormField addFormField(String pName) {
    if (mFields.getByIndex(pName) != null) {
      throw new DuplicateObjectException(IUISimpleFormField.class, pName);
    }
    UISimpleFormField simpleField = new UISimpleFormField(this, pName);
    mFields.add(simpleField);
    return simpleField;
  }

  /** {@inheritDoc} */
  @Override
  public IUISimpleFormField getFormField(String pName) {
    // An unknown name throws NoSuchObjectException instead of returning null.
    if (mFields.getByIndex(pName) == null) {
      throw new NoSuchObjectException(IUISimpleFormField.class, pName);
    }

    return mFields.getByIndex(pName);
  }

  //
  // Getters
  //

  /** {@inheritDoc} */
  @Override
  public IUIFormSection getFormSection() {
    return mSection;
  }

  /** {@inheritDoc} */
  @Override
  public List<IUISimpleFormField> getFormFields() {
    return mFields;
  }

  @Override
  public String toString() {
    return "UIExpandableFormField [mName=" + mName + "]";
  }


  @Override
  public String getLabel(Locale pLocale) {
    // Delegates to the first field attribute; that attribute asks the model's label provider about
    // its owning field, which is this one.
    return ((IComponentDefinitionAttribute) getFormFieldAttributes().get(0)).getLabel(pLocale);
  }

  @Override
  public String getDescription(Locale pLocale) {
    // Same path as getLabel, ending in the provider's description for this field.
    return ((IComponentDefinitionAttribute) getFormFieldAttributes().get(0)).getDescription(pLocale);
  }

  @Override
  public IViewAttribute<? extends IAttribute> getViewAttribute() {
    // The first attribute in list order stands for the whole field; the cast narrows the wildcard
    // type.
    return (IViewAttribute<? extends IAttribute>) getFormFieldAttributes().get(0).getViewAttribute();
  }

  @Override
  public String getSelectExpression() {
    // The name of that first view attribute.
    return getViewAttribute().getName();
  }


  @Override
  public List<IComponentDefinitionAttribute> getChildrenComponentDefinition() {
    List<IUISimpleFormField> formFields = getFormFields();
    // The double cast through Object re-types the child list without copying it, and it relies on
    // each child also being an attribute definition.
    return (List<IComponentDefinitionAttribute>)(Object)formFields;
  }

  @Override
  public boolean isDefaultExpandable() {
    // Fixed at false, apart from the owning section's own default-expanded flag.
    return false;
  }

  @Override
  public String getReadableCacheKey() {
    // View name, a dot, then the field name: field address in a layout for view Customer gives
    // Customer.address.
    return getFormSection().getFormLayout().getView().getViewName() + '.' +getExpandableStatusIdentifier();
  }

  @Override
  public boolean hasOpenInNew() {
    // Fixed flags: open-in-new is on and editing is off.
    return true;
  }

  @Override
  public boolean isEditionEnabled() {
    return false;
  }

  @Override
  public Integer getHeight() {
    // No fixed size: height and width are null.
    return null;
  }

  @Override
  public Integer getWidth() {
    return null;
  }

  @Override
  public AttributeDisplayType getDisplayType() {
    // Fixed display type, the same as on UIFormFieldAttribute.
    return AttributeDisplayType.SLF;
  }

}
