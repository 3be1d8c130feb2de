/*
 * A form field for list-of-values attributes that shows a read-only control and an editable
 * control in a two-column composite and switches between them as the read-only state changes.
 * createMainControl builds the label provider from the attribute's LOV, locale and LOV format. It
 * then asks the subclass for both bindings and their layouts, and finally wraps the two controls
 * in a ControlSwitchingHelper. readOnlyChanged, doRequestFocus and dispose rely on the state that
 * method leaves behind.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.ui.platform.data.jfaceproviders.label.LovLabelProvider;

import java.util.Map;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractLovFormField extends BaseCommonFormField {

  /**
   * Both bindings and the helper are assigned only in createMainControl, so they are null before
   * it runs; readOnlyChanged and dispose check for that.
   */
  private Binding readOnlyControlBinding;
  private Binding editableControlBinding;
  private ControlSwitchingHelper controlSwitchingHelper;

  private LovLabelProvider labelProvider;

  public AbstractLovFormField(
      AttributeDescriptor attributeDescriptor,
      BindingFactory bindingFactory,
      Map<String, String> displayProperties) {
    super(attributeDescriptor, bindingFactory, displayProperties);
  }

  @Override
  protected final Control createMainControl(Composite parent) {
    Composite controlComposite = new Composite(parent, SWT.NONE);
    // Two columns with zero spacing hold the read-only and editable controls.
    GridLayoutFactory.fillDefaults()
        .numColumns(2)
        .spacing(0, 0)
        .applyTo(controlComposite);

    Map<String, String> displayProperties = getAttributeDescriptor().getFieldDisplayDescriptor()
        .getDisplayProperties();
    // Created before either binding, so getLabelProvider already returns this provider while the
    // subclass builds its bindings.
    labelProvider = new LovLabelProvider(
        getLov(),
        getLocaleContext().getLocale(),
        FieldDisplayUtil.getLovFormat(displayProperties));

    // Create the readonly control.
    readOnlyControlBinding = createReadOnlyControlBinding(
        controlComposite);

    // Create the editable control
    editableControlBinding = createEditableControlBinding(
        controlComposite);

    // The layout hooks run only after both controls exist, and the composite itself is laid out
    // last.
    doLayoutReadOnlyControl(readOnlyControlBinding.getControl());
    doLayoutEditableControl(editableControlBinding.getControl());

    doLayoutMainControl(controlComposite);

    // Created last because it needs both bound controls and the composite; subclasses can replace
    // it through createControlSwitchingHelper.
    controlSwitchingHelper = createControlSwitchingHelper(
        readOnlyControlBinding,
        editableControlBinding,
        controlComposite);

    return controlComposite;
  }

  protected ControlSwitchingHelper createControlSwitchingHelper(
      Binding readOnlyControlBinding,
      Binding editableControlBinding,
      Composite parentComposite) {
    return new ControlSwitchingHelper(
        readOnlyControlBinding.getControl(),
        editableControlBinding.getControl(),
        parentComposite);
  }

  protected abstract void doLayoutEditableControl(Control editableControl);

  protected abstract Binding createEditableControlBinding(
      Composite controlComposite);

  protected abstract void doLayoutReadOnlyControl(Control readOnlyControl);

  protected abstract Binding createReadOnlyControlBinding(
      Composite controlComposite);

  protected abstract void doLayoutMainControl(Control mainControl);

  /**
   * Return the label provider for this lov field.
   * 
   * @return the label provider.
   */
  protected LovLabelProvider getLabelProvider() {
    return labelProvider;
  }

  /**
   * Returns {@link DataTypeInfo} for this field.
   * 
   * @return the type info for this lov.
   */
  protected DataTypeInfo getDataTypeInfo() {
    return getAttributeDescriptor().getExpressionDescriptor().getDataTypeInfo();
  }

  /**
   * Returns the {@link ILov} for this field.
   */
  protected ILov getLov() {
    return getDataTypeInfo().getLov();
  }

  /**
   * Checks if the values for this type are multi-valued.
   * 
   * @return {@code true} if multi valued; else {@code false}.
   */
  protected boolean isMultiValuedLov() {
    return getDataTypeInfo().isMultiValued();
  }

  /**
   * Returns the string used to separate multi values.
   * 
   * @return the multi val separator value.
   */
  protected String getMultiLovSeparator() {
    return getDataTypeInfo().getMultiValSep();
  }

  @Override
  protected final void openReadOnlyDetailDialog(Control parentShell) {
    // The dialog is skipped when the attribute has no value; the value is read twice, once for the
    // check and once to pass on.
    if (getAttributeValue(getAttributeDescriptor()) != null) {
      LovDetailDialog.openLovDetails(
          parentShell,
          getDialogTitle(),
          getAttributeDescriptor().getExpressionDescriptor().getDataTypeInfo(),
          getAttributeValue(getAttributeDescriptor()),
          getLocaleContext().getLocale());
    }
  }

  @Override
  protected void readOnlyChanged() {
    // The helper is null until createMainControl runs; without the check an early read-only change
    // would throw, while super.readOnlyChanged still runs in either case.
    if (controlSwitchingHelper != null) {
      controlSwitchingHelper.update(isReadOnly());
    }
    super.readOnlyChanged();
  }

  @Override
  public void dispose() {
    // Each binding is disposed before super.dispose, and skipped when the main control was never
    // created.
    if (readOnlyControlBinding != null) {
      readOnlyControlBinding.dispose();
    }
    if (editableControlBinding != null) {
      editableControlBinding.dispose();
    }
    super.dispose();
  }

  /**
   * Set the focus on the editing control, if edition mode is enabled.
   */
  @Override
  protected void doRequestFocus() {
    if (isReadOnly()) {
      super.doRequestFocus();
    } else {
      // No null check here, so focusing in edit mode requires createMainControl to have created
      // the helper.
      controlSwitchingHelper.getEditingControl().setFocus();
    }
  }
}
