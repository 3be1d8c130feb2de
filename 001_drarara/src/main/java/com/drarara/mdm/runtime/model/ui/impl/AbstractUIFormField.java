/*
 * Shared base for form fields: a name plus an indexed list of field attributes keyed by each
 * attribute's column section name. addFieldAttribute builds and registers attributes, so a field
 * holds at most one per column section name, and getFormFieldAttribute reads one back by that
 * name. The name also serves as the expandable status identifier that containers key fields by.
 */
package com.drarara.mdm.runtime.model.ui.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.ui.IUIColumnSection;
import com.drarara.mdm.runtime.model.ui.IUIFormField;
import com.drarara.mdm.runtime.model.ui.IUIFormFieldAttribute;
import com.drarara.mdm.runtime.model.ui.exception.DuplicateObjectException;
import com.drarara.mdm.runtime.model.ui.exception.NoSuchObjectException;

import java.util.List;

public abstract class AbstractUIFormField implements IUIFormField {

  protected String mName;

  /**
   * The key function reads the attribute's column section, which is why addFieldAttribute rejects
   * a null section before adding.
   */
  protected IndexedList<String, IUIFormFieldAttribute> mAttributesByColumnSection = new IndexedList<String, IUIFormFieldAttribute>(new Function<IUIFormFieldAttribute, String>() {

    @Override
    public String apply(IUIFormFieldAttribute pElement) {
      return pElement.getColumnSection().getName();
    }
  });

  public AbstractUIFormField(String pName) {
    mName = pName;
  }

  /**
   * Checks for a null section, then for a taken section name, then wraps the view attribute with
   * this field as owner and returns it.
   */
  public UIFormFieldAttribute addFieldAttribute(IViewAttribute<?> pViewAttribute, IUIColumnSection pColumnSection) {
    if (pColumnSection == null) {
      throw new RuntimeException("Null column section not supported");
    }
    // Duplicates are judged by name, so two distinct sections both named left share one slot.
    if (mAttributesByColumnSection.getByIndex(pColumnSection.getName()) != null) {
      throw new DuplicateObjectException(IUIColumnSection.class, pColumnSection.getName());
    }
    UIFormFieldAttribute attr = new UIFormFieldAttribute(this, pViewAttribute, pColumnSection);
    mAttributesByColumnSection.add(attr);

    return attr;
  }

  @Override
  public IUIFormFieldAttribute getFormFieldAttribute(String pColumnSectionName) {
    // For field addr and a missing section left, the name in the exception reads addr for column
    // section: left.
    if (mAttributesByColumnSection.getByIndex(pColumnSectionName) == null) {
      throw new NoSuchObjectException(IUIFormFieldAttribute.class, mName + " for column section: " + pColumnSectionName);
    }

    return mAttributesByColumnSection.getByIndex(pColumnSectionName);
  }

  /** {@inheritDoc} */
  @Override
  public List<IUIFormFieldAttribute> getFormFieldAttributes() {
    // The indexed list itself is returned; entries added through it skip the checks in
    // addFieldAttribute.
    return mAttributesByColumnSection;
  }

  /** {@inheritDoc} */
  @Override
  public String getExpandableStatusIdentifier() {
    // UIFormSection and UIExpandableFormField key their field lists by this value.
    return mName;
  }
}
