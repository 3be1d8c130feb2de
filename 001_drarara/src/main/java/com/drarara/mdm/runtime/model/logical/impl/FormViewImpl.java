/*
 * Holds one form view of an entity: its name, whether it is the default form, the layout switching
 * settings given at construction, and an ordered list of sections. Sections are created only
 * through addFormSection, which builds each one with this view as its parent and appends it, so
 * getFormSections and getFormSection see them in creation order. The layout type and the flow and
 * grid layout descriptors start null and are filled in by setters after construction. The unique
 * names are derived from the entity's unique name on each call rather than stored.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.logical.FormFlowLayoutDescriptor;
import com.drarara.mdm.runtime.model.logical.FormGridLayoutDescriptor;
import com.drarara.mdm.runtime.model.logical.FormLayoutType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IFormSection;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.LayoutType;

import java.util.ArrayList;
import java.util.List;

public class FormViewImpl implements IFormView {

  private final IEntity entity;
  private final String name;
  private final boolean defaultForm;
  /**
   * This live list is what getFormSections returns, so a caller that modifies the returned list
   * changes this view's sections directly.
   */
  private final List<IFormSection> mFormSections = new ArrayList<IFormSection>();
  private LayoutType mLayout;
  private FormFlowLayoutDescriptor formFlowLayoutDescriptor;
  private FormGridLayoutDescriptor formGridLayoutDescriptor;
  private FormLayoutType defaultLayout;
  private boolean allowUserLayoutSwitch;
  private boolean autoLayoutSwitch;
  private int autoLayoutSwitchWidth;

  /**
   * The constructor is package-private, so views are built from within this package. The layout
   * type and both layout descriptors stay null until their setters run.
   */
  FormViewImpl(final IEntity pEntity, final String pName, final boolean pDefault,
      final FormLayoutType pDefaultLayout, final boolean allowUserLayoutSwitch,
      final boolean autoLayoutSwitch, final int autoLayoutSwitchWidth) {
    entity = pEntity;
    name = pName;
    defaultForm = pDefault;
    this.allowUserLayoutSwitch = allowUserLayoutSwitch;
    this.autoLayoutSwitch = autoLayoutSwitch;
    this.autoLayoutSwitchWidth = autoLayoutSwitchWidth;
    defaultLayout = pDefaultLayout;
  }

  @Override
  public String getUniqueName() {
    // String.valueOf turns a null entity unique name into the text "null" rather than failing. For
    // example, entity "Customer" and form "Main" give "Customer.Main".
    return new StringBuilder(String.valueOf(entity.getUniqueName())).append(".").append(name).toString();
  }

  @Override
  public IEntity getEntity() {
    return entity;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isDefault() {
    return defaultForm;
  }

  @Override
  public LayoutType getLayout() {
    return mLayout;
  }

  @Override
  public List<IFormSection> getFormSections() {
    return mFormSections;
  }

  public void setLayout(final LayoutType pLayout) {
    mLayout = pLayout;
  }

  public FormSectionImpl addFormSection(final String pName, final LayoutType pLayout) {
    final FormSectionImpl section = new FormSectionImpl(this, pName, pLayout);
    mFormSections.add(section);
    return section;
  }

  @Override
  public String getPrefixedUniqueName() {
    // Adds the type prefix to the unique name, for example "FormView.Customer.Main".
    return new StringBuilder("FormView").append(".").append(getUniqueName()).toString();
  }

  @Override
  public String toString() {
    return getUniqueName();
  }

  @Override
  public FormLayoutType getDefaultLayout() {
    return defaultLayout;
  }

  public void setDefaultLayout(final FormLayoutType pDefaultFormLayout) {
    defaultLayout = pDefaultFormLayout;
  }

  @Override
  public FormFlowLayoutDescriptor getFlowLayoutDescriptor() {
    return formFlowLayoutDescriptor;
  }

  public void setFormLayoutDescriptor(final FormFlowLayoutDescriptor pFormLayoutDescriptor) {
    // The descriptor passes through Assert.assertArgumentNotNull before it is stored; the grid
    // setter below does the same.
    formFlowLayoutDescriptor = Assert.assertArgumentNotNull(pFormLayoutDescriptor);
  }

  @Override
  public IFormSection getFormSection(final String sectionName) {
    // Scans the sections in insertion order and returns the first one with an equal name, so any
    // later section with the same name is never found here. Returns null when no section matches.
    for (final IFormSection section : mFormSections) {
      if (section.getName().equals(sectionName)) {
        return section;
      }
    }
    return null;
  }

  @Override
  public FormGridLayoutDescriptor getGridLayoutDescriptor() {
    return formGridLayoutDescriptor;
  }

  public void setFormGridLayoutDescriptor(final FormGridLayoutDescriptor pFormLayoutDescriptor) {
    formGridLayoutDescriptor = Assert.assertArgumentNotNull(pFormLayoutDescriptor);
  }

  @Override
  public boolean isAllowUserLayoutSwitch() {
    return allowUserLayoutSwitch;
  }

  @Override
  public boolean isAutoLayoutSwitch() {
    return autoLayoutSwitch;
  }

  @Override
  public int getAutoLayoutSwitchWidth() {
    return autoLayoutSwitchWidth;
  }
}
