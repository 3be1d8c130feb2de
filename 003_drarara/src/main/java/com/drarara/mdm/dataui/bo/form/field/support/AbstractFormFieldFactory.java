/*
 * Turns an attribute's configured display type into a form field by sending createFormField to one
 * abstract creation hook per display type, which a concrete factory implements. Every hook
 * receives the attribute, the caller's binding factory and a properties map. getFieldProperties
 * builds that map from the attribute's display properties and the single-line height fixed at
 * construction. When the display type has no case, or the chosen hook returns null,
 * doCreateFallbackFormField supplies the field, by default through the text hook. The finished
 * field's read-only state is then set from the attribute's force-read-only flag.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

import java.util.Map;

/**
 * createFormField fixes the order of dispatch, then fallback, then read-only; subclasses customise
 * the result through the hooks rather than by reordering those steps.
 */
public abstract class AbstractFormFieldFactory implements FormFieldFactory {

  /**
   * Height handed to DisplayPropertyUtil together with each attribute's display properties; it is
   * set once in a constructor and never changed.
   */
  private int singleLineHeight;

  public AbstractFormFieldFactory() {
    // The no-argument form delegates with a single-line height of 30.
    this(30);
  }

  public AbstractFormFieldFactory(int singleLineHeight) {
    super();
    this.singleLineHeight = singleLineHeight;
  }

  /**
   * Builds the map per call from the attribute's display properties and singleLineHeight through
   * DisplayPropertyUtil. createFormField calls it once for the chosen case and again if the
   * fallback is needed.
   */
  protected Map<String, String> getFieldProperties(AttributeDescriptor attribute) {
    return DisplayPropertyUtil.configureDisplayProperties(
        attribute.getFieldDisplayDescriptor().getDisplayProperties(),
        singleLineHeight);
  }

  /**
   * Create the UI for an attribute using the configured display type.
   */
  @Override
  public FormField createFormField(AttributeDescriptor attribute, BindingFactory bindingFactory) {
    FormField formField = null;

    // Exactly one case runs. A null display type makes this enum switch throw NullPointerException
    // before any fallback, and a display type with no case below reaches default and leaves
    // formField null.
    switch (attribute.getFieldDisplayDescriptor().getDisplayType()) {
    // Text
    case TEXT:
      // Example: an attribute whose display type is TEXT goes to doCreateTextDisplayTypeFormField;
      // if that returns a field, the fallback is skipped and only setReadOnly follows.
      formField = doCreateTextDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case LONG_TEXT:
      formField = doCreateLongTextDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    // Images
    case IMAGE:
      formField = doCreateImageDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case IMAGE_POPUP:
      formField = doCreateImagePopupDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case IMAGE_URL:
      formField = doCreateImageUrlDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case IMAGE_URL_POPUP:
      formField = doCreateImageUrlPopupDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    // Date readers
    case DATE:
      formField = doCreateDateDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    // Binary readers
    case BINARY:
      formField = doCreateBinaryDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case BINARY_POPUP:
      formField = doCreateBinaryPopupDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    // Identifier
    case ID_GENERATED:
      formField = doCreateIdGeneratedDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case ID_AUTO:
      formField = doCreateIdAutoDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case ID_MANUAL:
      formField = doCreateIdManualDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    // Links and Embedded info and URLs
    case EMBEDDED_TEXT:
      formField = doCreateEmbeddedTextDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case EMBEDDED_TEXT_POPUP:
      formField = doCreateEmbeddedTextPopupDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case EMBEDDED_URL:
      formField = doCreateEmbeddedUrlDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case HYPERLINK:
      formField = doCreateHyperlinkDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    // LOV Inputs/browsers
    case LOV_COMBO:
      // The four LOV display types each go to a separate hook, so an implementation can treat
      // combo, list and multi-value variants differently.
      formField = doCreateLovComboDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case LOV_LIST:
      formField = doCreateLovListDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case LOV_MULTI:
      formField = doCreateLovMultiDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case LOV_MULTI_LIST:
      formField = doCreateLovMultiListDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    // Black boxes
    case CHECKBOX:
      formField = doCreateCheckboxDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case REF_PICKER:
      // REF_PICKER is served by the reference hook, whose name does not match the constant.
      formField = doCreateReferenceDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    case COMPLEX:
      formField = doCreateComplexDisplayTypeFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
      break;
    default:
      break;
    }

    // If no field was generated, we use a fallback field.
    if (formField == null) {
      // Reached both for display types without a case and when a hook returned null, so a hook can
      // decline a type by returning null; the properties are computed again here.
      formField = doCreateFallbackFormField(
          attribute,
          getFieldProperties(attribute),
          bindingFactory);
    }

    // Applied after creation and unconditionally, so it overwrites any read-only state a hook set:
    // the field ends up read-only exactly when isForceReadOnly is true. The fallback must return
    // non-null, since this call dereferences the field.
    formField.setReadOnly(attribute.isForceReadOnly());

    return formField;
  }

  /**
   * Each doCreate hook gets the attribute, the map from getFieldProperties and the caller's
   * binding factory, and may return null to hand the attribute to the fallback.
   */
  protected abstract FormField doCreateCheckboxDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateComplexDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateReferenceDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  /**
   * Also the default fallback target, so implementations must accept attributes of any display
   * type, not only TEXT.
   */
  protected abstract FormField doCreateTextDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateLongTextDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateBinaryDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateBinaryPopupDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateDateDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateImageDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateImagePopupDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateImageUrlDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateImageUrlPopupDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateIdAutoDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateIdManualDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateIdGeneratedDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateEmbeddedTextDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateEmbeddedTextPopupDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateEmbeddedUrlDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateHyperlinkDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateLovComboDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateLovListDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateLovMultiDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  protected abstract FormField doCreateLovMultiListDisplayTypeFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory);

  /**
   * Override point for attributes that are unhandled or declined; the default reuses the text hook
   * with the same properties map, and createFormField still applies the forced read-only flag to
   * whatever this returns.
   */
  protected FormField doCreateFallbackFormField(
      AttributeDescriptor attribute,
      Map<String, String> fieldProperties,
      BindingFactory bindingFactory) {
    // By default, fallback uses the text representation.
    return doCreateTextDisplayTypeFormField(attribute, fieldProperties, bindingFactory);
  }
}
