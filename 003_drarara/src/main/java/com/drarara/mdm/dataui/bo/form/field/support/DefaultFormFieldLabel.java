/*
 * Builds the label shown beside a form field and, when the attribute's help setting asks for it, a
 * help dialog that opens when the label is clicked. The text and description come from the field's
 * attribute descriptor in the locale of the locale context. Wrapping and alignment are kept as
 * state. Wrap must be chosen before the control is created, because it becomes the SWT style of
 * the Label. Alignment can change later and relayouts the existing content pane. doCreateControl
 * nests the label in two composites: an outer one returned to the caller and an inner content
 * pane, which may also hold a decoration area supplied by a subclass.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ComplexAttributeDescriptor;
import com.drarara.mdm.dataui.bo.HelpContent;
import com.drarara.mdm.dataui.bo.LabelAlignment;
import com.drarara.mdm.dataui.bo.ReferenceAttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabel;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.platform.data.i18n.Messages;

import java.io.IOException;
import java.text.NumberFormat;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class DefaultFormFieldLabel extends AbstractDataUIControlManager implements FormFieldLabel {

  private final FormField formField;
  private Label label;
  private Composite contentPane;
  private LabelAlignment alignment;
  /**
   * SWT style bits for the Label, either SWT.WRAP or SWT.NONE. It is read when doCreateControl
   * creates the label.
   */
  private int swtStyle;
  
  public DefaultFormFieldLabel(FormField formField) {
    super();
    this.formField = formField;
    this.alignment = LabelAlignment.RIGHT;
    // Gives swtStyle its starting value of SWT.NONE.
    this.setWrap(false);
  }

  @Override
  public void setWrap(boolean wrap) {
    // The style is fixed into the Label when it is created, so a later change could not take
    // effect and is rejected.
    if(this.isControlCreated()) {
      throw new IllegalStateException("Cannot change wrap behavior after control is created");
    }
    
    if(wrap) {
      swtStyle = SWT.WRAP;
    } else {
      swtStyle = SWT.NONE;
    }
  }
  
  @Override
  public String getText() {
    return formField.getAttributeDescriptor().getDisplayName(this.getLocaleContext().getLocale());
  }

  @Override
  public String getDescription() {
    return formField.getAttributeDescriptor().getDescription(this.getLocaleContext().getLocale());
  }

  @Override
  public FormField getLabelFor() {
    return formField;
  }

  @Override
  public void setAlignment(LabelAlignment alignment) {
    Assert.assertArgumentNotNull(alignment);
    // Relayouts only when the value actually changes and the content pane exists and is not
    // disposed. Before creation, the new value is just stored, and doCreateControl applies it
    // through updateLayout.
    if(this.alignment != alignment) {
      this.alignment = alignment;
      if(contentPane != null && !contentPane.isDisposed()) {
        updateLayout();
      }
      
    }
  }

  /**
   * Rebuilds the label's grid data so it grabs space both ways and is centered vertically. LEFT
   * places it at the start and RIGHT at the end; any other value leaves the label's existing
   * layout data untouched. It needs label and contentPane to be set, which is why setAlignment
   * checks contentPane first.
   */
  private void updateLayout() {
    GridDataFactory gridDataFactory = GridDataFactory.fillDefaults().grab(true, true);
    switch(alignment) {
      case LEFT:
        gridDataFactory.align(SWT.BEGINNING, SWT.CENTER).applyTo(label);
        break;
      case RIGHT:
        gridDataFactory.align(SWT.END, SWT.CENTER).applyTo(label);
        break;
      default:
        break;
    }
    // Passing true discards cached sizes, so the new alignment is measured afresh.
    contentPane.layout(true);
  }

  @Override
  protected final Control doCreateControl(Composite parent) {

    // Only this outer composite is returned; the inner contentPane is kept in a field for later
    // relayouts.
    Composite decoratedComposite = new Composite(parent, SWT.NONE);
    GridLayoutFactory.fillDefaults().applyTo(decoratedComposite);
    
    contentPane = new Composite(decoratedComposite, SWT.NONE);
    
    // Created before the label, so a control returned by a subclass takes the first grid column
    // and the label the second.
    final Control decorationArea = this.createDecorationArea(contentPane);
    
    if(decorationArea != null) {
      GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(decorationArea);
    }
    
    // The column count follows from the hook: two when there is a decoration area, one when it
    // returns null.
    GridLayoutFactory.fillDefaults().numColumns(decorationArea!=null ? 2 : 1).applyTo(contentPane);
    
    label = createAndConfigureLabelControl(contentPane, swtStyle);
    
    // The content pane fills its cell, indented 6 pixels horizontally and 2 vertically.
    GridDataFactory.fillDefaults().grab(true, true).indent(6, 2).applyTo(contentPane);
    
    // Applies the current alignment to the new label, so a value set before creation takes effect
    // here.
    updateLayout();
    
    return decoratedComposite;
  }

  /**
   * Subclasses may return a control to place before the label; the default null gives a label-only
   * layout.
   */
  protected Control createDecorationArea(Composite parent) {
    return null;
  }

  protected Label createAndConfigureLabelControl(Composite parent, int style) {
    Label label = new Label(parent, style);
    label.setText(getText());
    
    // The RWT custom variant lets a theme style these labels apart from other labels.
    label.setData(RWT.CUSTOM_VARIANT,"formFieldLabel");
    
    // The help cursor and click listener are added only when there is a description or metadata to
    // show; otherwise the label stays inert.
    if(hasDescription() || hasMetadata()) {
      label.setCursor(label.getDisplay().getSystemCursor(SWT.CURSOR_HELP));
      label.addMouseListener(
          new MouseAdapter() {
            // The dialog opens only on a mouse-up that follows a mouse-down seen by this listener.
            // Resetting armed before showHelp means each press opens at most one dialog.
            private boolean armed = false;

            @Override
            public void mouseDown(MouseEvent e) {
              armed = true;
            }

            @Override
            public void mouseUp(MouseEvent e) {
              if(armed) {                
                armed = false;
                showHelp();
              }
            }
          });
    }
    
    return label;
  }
  
  /**
   * True only when the help setting is BOTH or DESCRIPTION and StringUtils.hasText accepts the
   * localized description.
   */
  private boolean hasDescription() {
    HelpContent helpContent = formField.getAttributeDescriptor().getHelpContent();
    if(helpContent == HelpContent.BOTH || helpContent == HelpContent.DESCRIPTION) {
      return StringUtils.hasText(getDescription());
    }
    return false;
  }
  
  /**
   * Depends only on the help setting, not on data, so BOTH or METADATA always yields true.
   */
  private boolean hasMetadata() {
    HelpContent helpContent = formField.getAttributeDescriptor().getHelpContent();
    if(helpContent == HelpContent.BOTH || helpContent == HelpContent.METADATA) {
      return true;
    }
    return false;
  }
  
  
  
  /**
   * Subclasses may override this; the default builds a new dialog on every call.
   */
  protected void showHelp() {
    new FormFieldHelpDialog().open();
  }
  
  protected Label getLabel() {
    return label;
  }
  
  
  
  /**
   * Help dialog anchored to the label, with a title message that includes the attribute's
   * localized display name.
   */
  private class FormFieldHelpDialog extends BaseInfoDetailDialog {
    
    public FormFieldHelpDialog() {
      super(DefaultFormFieldLabel.this.label, Messages.getString("FormFieldLabel_HelpDialog_Title", DefaultFormFieldLabel.this.getLocaleContext().getLocale(), DefaultFormFieldLabel.this.formField.getAttributeDescriptor().getDisplayName(DefaultFormFieldLabel.this.getLocaleContext().getLocale())));
    }

    /**
     * Formats a localized label and technical name pair through one message pattern. It is used
     * for entities, path nodes, complex types and lists of values.
     */
    private String nameLabelPattern(String label, String name) {
      return Messages.getString("FormFieldLabel_HelpDialog_NameAndLabelPattern", getLocaleContext().getLocale(), label, name);
    }
    
    /**
     * Content order is the description, then a separator only when both parts appear, then the
     * metadata. The metadata starts with the attribute expression and then adds type details.
     */
    @Override
    protected void doCreateInfoContent() {
      if(hasDescription()) {
        appendValue(getDescription());
      }
      
      if(hasDescription() && hasMetadata()) {
        appendSeparator();
      }
      
      String typeLabel = Messages.getString("FormFieldLabel_HelpDialog_Type", getLocaleContext().getLocale());
      
      if(hasMetadata()) {
        AttributeDescriptor attributeDescriptor = formField.getAttributeDescriptor();

        // Attribute Expression
        appendLabelValuePair(
            Messages.getString("FormFieldLabel_HelpDialog_AttributeExpression", getLocaleContext().getLocale()), 
            attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString());      

        // At most one of three branches adds type details: references show the referenced entity
        // and path, complex attributes show their complex type, and all other attributes use the
        // expression's data type info.
        if(attributeDescriptor instanceof ReferenceAttributeDescriptor) {
          ReferenceAttributeDescriptor refAttrDescriptor = (ReferenceAttributeDescriptor) attributeDescriptor;

          IModel logicalModel = getLogicalModel();
          IEntity entity = refAttrDescriptor.getReferencedView().getEntity();
          String referencedEntityValue = nameLabelPattern(logicalModel.getLabelProvider().getLabel(entity, getLocaleContext().getLocale()), entity.getName());
          // Joins the reference path's many-to-one nodes with " / ", each node written through
          // nameLabelPattern. Node labels come from the data access model's label provider, while
          // the entity label above uses the logical model.
          String referencePathValue = StringUtils.join(refAttrDescriptor.getReferencePath(), " / ", new Appender<IManyToOneNode>() {
            @Override
            public void append(Appendable appendable, IManyToOneNode node) throws IOException {
              String label = getDataAccessModel().getLabelProvider().getLabel(node, getLocaleContext().getLocale());
              String name = node.getName();
              appendable.append(nameLabelPattern(label, name));
            }
          });
          appendLabelValuePair(Messages.getString("FormFieldLabel_HelpDialog_ReferencedEntity", getLocaleContext().getLocale()), referencedEntityValue);
          appendLabelValuePair(Messages.getString("FormFieldLabel_HelpDialog_ReferencePathLabel", getLocaleContext().getLocale()), referencePathValue);

        } else if(attributeDescriptor instanceof ComplexAttributeDescriptor) {
          ComplexAttributeDescriptor complexAttrDescriptor = (ComplexAttributeDescriptor)attributeDescriptor;

          IComplexType cplxType = complexAttrDescriptor.getComplexType();
          String complexTypeLabel = nameLabelPattern(getLogicalModel().getLabelProvider().getLabel(cplxType, getLocaleContext().getLocale()), cplxType.getName());
          appendLabelValuePair(typeLabel, complexTypeLabel);
        } else {
          DataTypeInfo typeInfo = attributeDescriptor.getExpressionDescriptor().getDataTypeInfo();
          // A null type info adds no type details, leaving only the attribute expression.
          if(typeInfo != null) {

            if(typeInfo.getLov() != null) {
              ILov lov = typeInfo.getLov();
              String lovLabel = getLogicalModel().getLabelProvider().getLabel(lov, getLocaleContext().getLocale());
              // A multi-valued list of values uses a separate pattern that also shows the
              // separator between values.
              if(typeInfo.isMultiValued()) {
                String typeDescription = Messages.getString("FormFieldLabel_HelpDialog_MultiValuedLov_Pattern", getLocaleContext().getLocale(), lovLabel, lov.getName(), typeInfo.getMultiValSep());
                appendLabelValuePair(typeLabel, typeDescription);
              } else {                
                appendLabelValuePair(typeLabel, nameLabelPattern(lovLabel, lov.getName()));
              }
            } else {
              // Without a list of values, the type is shown by its enum constant name.
              LogicalDataType logicalType = typeInfo.getLogicalType();
              appendLabelValuePair(typeLabel, logicalType.name());

              NumberFormat numbeFormat = FormatProviderHolder.getNumberFormat(getLocaleContext().getLocale());

              // Length, scale and precision are each added only when the logical type supports
              // them and a value is set. They are formatted with the number format for the locale.
              if(logicalType.supportsLength() && typeInfo.getLength() != null) {
                appendLabelValuePair(
                    Messages.getString("FormFieldLabel_HelpDialog_Type_Length", getLocaleContext().getLocale()),
                    numbeFormat.format(typeInfo.getLength())
                );
              }

              if(logicalType.supportsScale() && typeInfo.getScale() != null) {
                appendLabelValuePair(
                    Messages.getString("FormFieldLabel_HelpDialog_Type_Scale", getLocaleContext().getLocale()),
                    numbeFormat.format(typeInfo.getScale())
                );
              }

              if(logicalType.supportsPrecision() && typeInfo.getPrecision() != null) {
                appendLabelValuePair(
                    Messages.getString("FormFieldLabel_HelpDialog_Type_Precision", getLocaleContext().getLocale()),
                    numbeFormat.format(typeInfo.getPrecision())
                );
              }
            }

          }
        }
      }
    }
  }
}
