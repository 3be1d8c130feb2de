/*
 * Joins a form field, a column section and a view attribute, and also acts as a platform attribute
 * definition. Its constructor is package-private, so code in this package, such as
 * AbstractUIFormField.addFieldAttribute, creates it. Label and description are found by climbing
 * from the column section through the form section and layout to the model, then asking the
 * model's label provider about the owning field.
 */
package com.drarara.mdm.runtime.model.ui.impl;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;
import com.drarara.mdm.runtime.model.ui.IUIColumnSection;
import com.drarara.mdm.runtime.model.ui.IUIFormField;
import com.drarara.mdm.runtime.model.ui.IUIFormFieldAttribute;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;

import java.util.Locale;

public class UIFormFieldAttribute implements IUIFormFieldAttribute, IComponentDefinitionAttribute {

  /**
   * Owning field, returned by getFormField and passed to the label provider.
   */
  private AbstractUIFormField mAbstractUIFormField;
  private IViewAttribute<?>   mViewAttribute;
  private IUIColumnSection    mColumnSection;

  UIFormFieldAttribute(AbstractUIFormField pAbstractUIFormField, IViewAttribute<?> pViewAttribute, IUIColumnSection pColumnSection) {
    super();
    mAbstractUIFormField = pAbstractUIFormField;
    mViewAttribute = pViewAttribute;
    mColumnSection = pColumnSection;
  }

  //
  // Getters
  //

  /** {@inheritDoc} */
  @Override
  public IUIColumnSection getColumnSection() {
    return mColumnSection;
  }

  /** {@inheritDoc} */
  @Override
  public IUIFormField getFormField() {
    return mAbstractUIFormField;
  }

  /** {@inheritDoc} */
  @Override
  public IViewAttribute<?> getViewAttribute() {
    return mViewAttribute;
  }

  @Override
  public String toString() {
    return "UIFormFieldAttribute [mViewAttribute=" + mViewAttribute + ", mColumnSection=" + mColumnSection + "]";
  }

  @Override
  public String getLabel(Locale pLocale) {
    // Every link from the column section up to the model must be set; the provider is asked about
    // the owning field, not this attribute.
    return getColumnSection().getFormSection().getFormLayout().getModel().getLabelProvider().getLabel(getFormField(),
        pLocale);
  }

  @Override
  public String getDescription(Locale pLocale) {
    // Same chain as getLabel, asking for the owning field's description.
    return getColumnSection().getFormSection().getFormLayout().getModel().getLabelProvider().getDescription(getFormField(),
        pLocale);
  }

  @Override
  public String getSelectExpression() {
    // The select expression is the view attribute's name.
    return mViewAttribute.getName();
  }

  @Override
  public boolean hasOpenInNew() {
    // Fixed display settings, matching UIExpandableFormField: open-in-new on, editing off, no
    // height or width, display type SLF.
    return true;
  }

  @Override
  public boolean isEditionEnabled() {
    return false;
  }

  @Override
  public Integer getHeight() {
    return null;
  }

  @Override
  public Integer getWidth() {
    return null;
  }

  @Override
  public AttributeDisplayType getDisplayType() {
    return AttributeDisplayType.SLF;
  }
}
