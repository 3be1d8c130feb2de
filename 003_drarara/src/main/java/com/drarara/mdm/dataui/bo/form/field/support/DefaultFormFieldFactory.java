/*
 * Supplies the concrete FormField for each display type. Each protected hook overrides a
 * doCreate...FormField method of AbstractFormFieldFactory and returns a new field built from the
 * three values it receives: the attribute descriptor, the binding factory and the property map.
 * Which hook runs for a given attribute is not decided in this class, so the class only maps a
 * display type to a field class. This class keeps no state of its own; the second constructor
 * hands its value to the base class.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ComplexAttributeDescriptor;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

import java.util.Map;

public class DefaultFormFieldFactory extends AbstractFormFieldFactory {
  
  /**
   * Public parameter-less constructor. Uses the base class default as the line height of fields.
   */
  public DefaultFormFieldFactory() {
    // calling base class constructor.
  }
  
  /**
   * Public constructor that specifies the line height of the fields this factory creates.
   * @param fieldLineHeight The line height of the fields this factory creates.
   */
  public DefaultFormFieldFactory(int fieldLineHeight) {
    // The value is passed to the base class unchanged; no range check is made here.
    super(fieldLineHeight);
  }
  
  /**
   * Every hook creates a new field on each call, so no field instance is ever shared between
   * attributes.
   */
  @Override
  protected FormField doCreateCheckboxDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> fieldProperties, BindingFactory bindingFactory) {
    return new CheckBoxFormField(attribute, bindingFactory,fieldProperties);
  }
  
  /**
   * The complex field is the only one given extra collaborators: this factory itself, so a
   * subclass of this factory is what the field receives, and a fresh DefaultFormFieldLabelFactory.
   * The cast requires a ComplexAttributeDescriptor; any other descriptor type throws
   * ClassCastException.
   */
  @Override
  protected FormField doCreateComplexDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> fieldProperties, BindingFactory bindingFactory) {
    return new ComplexFormField((ComplexAttributeDescriptor) attribute,bindingFactory, fieldProperties, this, new DefaultFormFieldLabelFactory());
  }

  /**
   * Reference attributes have no dedicated field class here; they get the same TextFormField as
   * plain text.
   */
  @Override
  protected FormField doCreateReferenceDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> fieldProperties, BindingFactory bindingFactory) {
    return new TextFormField(attribute,bindingFactory, fieldProperties);
  }

  @Override
  protected FormField doCreateTextDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new TextFormField(attribute, bindingFactory, properties);
  }
  
  @Override
  protected FormField doCreateLongTextDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new LongTextFormField(attribute, bindingFactory, properties);
  }

  /**
   * Binary, image, image URL and embedded text each come as an inline display type and a popup
   * display type. The popup hook returns the Popup-prefixed class with identical arguments.
   */
  @Override
  protected FormField doCreateBinaryDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new EmbeddedBinaryFormField(attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateBinaryPopupDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new PopupEmbeddedBinaryFormField(attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateDateDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new DateFormField(attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateImageDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new ImageFormField(attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateImagePopupDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new PopupImageFormField(attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateImageUrlDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new ImageUrlFormField(attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateImageUrlPopupDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new PopupImageUrlFormField(attribute, bindingFactory, properties);
  }

  /**
   * The auto, manual and generated id display types all map to the same SimpleIdFormField. The
   * cast means the attribute must be an IdAttributeDescriptor, or the call throws
   * ClassCastException.
   */
  @Override
  protected FormField doCreateIdAutoDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new SimpleIdFormField((IdAttributeDescriptor) attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateIdManualDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new SimpleIdFormField((IdAttributeDescriptor) attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateIdGeneratedDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new SimpleIdFormField((IdAttributeDescriptor) attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateEmbeddedTextDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new EmbeddedTextFormField(attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateEmbeddedTextPopupDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new PopupEmbeddedTextFormField(attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateEmbeddedUrlDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new EmbeddedUrlFormField(attribute, bindingFactory, properties);
  }

  /**
   * The hyperlink type gets its own field class, separate from the embedded URL field above.
   */
  @Override
  protected FormField doCreateHyperlinkDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new HyperLinkFormField(attribute, bindingFactory, properties);
  }

  /**
   * The four list-of-values display types map one to one to combo, list, multi and multi-list
   * field classes, all built from the same three arguments.
   */
  @Override
  protected FormField doCreateLovComboDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new ComboLovFormField(attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateLovListDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new ListLovFormField(attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateLovMultiDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new MultiLovFormField(attribute, bindingFactory, properties);
  }

  @Override
  protected FormField doCreateLovMultiListDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties, BindingFactory bindingFactory) {
    return new ListMultiLovFormField(attribute, bindingFactory, properties);
  }

}
