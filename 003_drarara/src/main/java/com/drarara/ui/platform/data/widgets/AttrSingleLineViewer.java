/*
 * Shows one attribute of a data row as read-only text, in a single-line field with a toolbar
 * toggle that swaps in a taller, wrapping multi-line text. createFormWidget builds both widgets
 * and their observables. doSetInput points the shared DataRowObservable at the new row, binds it
 * to whichever widget is visible, and shows the toggle only when the value does not fit on one
 * line. Each toggle goes through textButtonSelected. It flips mMaximized, updates visibility and
 * layout, and then rebinds so that the converter and target widget match the new state.
 * getTextLimit is also used by AttrTextViewer.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.AbstractUITextViewer;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * {@link UIDataRowViewer} to view a text value on a single line, with a toggle to show it in a multi-line text
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class AttrSingleLineViewer
   extends AbstractUITextViewer<IComponentDefinitionAttribute, IUIDataInput> {

   /**
    * When false, createContent passes a null label and description instead of reading them from
    * the component definition.
    */
   private boolean mLabelled;
   private Composite mTextComposite;
   protected DataRowObservable mDataRowObservable;

   /**
    * True while the multi-line text is shown in place of the single-line field. It starts false,
    * so a new viewer opens in single-line mode.
    */
   private boolean mMaximized = false;
   private ToolItem mMaximizeToolItem;
   private Text mMultiLineText;
   private ToolBar toolbar;
   /**
    * There is one observable per text widget. Only one of them is bound at a time, through
    * mTextBinding, which bindUIControl replaces on every toggle and every new input.
    */
   private ISWTObservableValue mTextObservable;
   private ISWTObservableValue mMultiLineTextObservable;
   private Binding mTextBinding;

   /**
    * Creates a new {@link AttrSingleLineViewer}
    * 
    * @param pConfig config of this {@link UIDataRowViewer}
    * @param pComponentDef the config of this {@link UIDataRowViewer}
    * @param pLabelled if label must be put
    */
   protected AttrSingleLineViewer(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef,
         boolean pLabelled, boolean pIdent) {
      super(pConfig, pComponentDef, pIdent);
      mLabelled = pLabelled;
   }

   /**
    * Creates a new {@link AttrSingleLineViewer}
    * 
    * @param pConfig config of this {@link UIDataRowViewer}
    * @param pComponentDef the config of this {@link UIDataRowViewer}
    */
   protected AttrSingleLineViewer(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef,
         boolean pIdent) {
      this(pConfig, pComponentDef, true, pIdent);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void createContent(Composite pParent) {
      String label = null;
      String description = null;
      if (mLabelled) {
         label = mComponentDef.getLabel(getContext().getLocale());
         description = mComponentDef.getDescription(getContext().getLocale());
      }
      createLabelAndWidgetContent(pParent, label, description);
      // Both text widgets are dereferenced here, so the preceding call must have created them.
      // They are made read-only but left enabled, so SWT still lets the user focus and select
      // their text.
      mTextField.setEditable(false);
      mTextField.setEnabled(true);
      
      mMultiLineText.setEditable(false);
      mMultiLineText.setEnabled(true);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void createFormWidget(Composite pParent) {
      mTextComposite = getContext().createComposite(pParent);
      // The composite holds only the single-line field and the toolbar. The multi-line text is
      // created on pParent, so it can take its own row spanning three columns.
      mTextComposite.setLayout(UIComponentLayoutFactory.createLongTextLayout(5));
      GridData compositeData = UIComponentLayoutFactory.createFieldEditorLayoutData();      
      mTextComposite.setLayoutData(compositeData);

      mTextField = getContext().createText(mTextComposite, SWT.SINGLE);
      GridData textGridData = UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData();
      // The height hint is fixed to one text row so the field does not grow vertically.
      textGridData.heightHint = TextUtil.getHeightForRows(mTextField, 1);
      mTextField.setLayoutData(textGridData);
      
      toolbar = new ToolBar(mTextComposite, SWT.FLAT | SWT.HORIZONTAL);
      toolbar.setLayoutData(new GridData());
      // SWT.CHECK lets the tool item show a pressed state. updateMaximized keeps that state equal
      // to mMaximized.
      mMaximizeToolItem = new ToolItem(toolbar, SWT.CHECK);
      mMaximizeToolItem.setImage(CommonIcons.MAXIMIZE.getImage());
      mMaximizeToolItem.addSelectionListener(new SelectionAdapter() {
         /**
          * {@inheritDoc}
          */
         @Override
         public void widgetSelected(final SelectionEvent pE) {
            // The new state is derived from mMaximized rather than from the tool item's own
            // selection, so both stay in step.
            textButtonSelected(!mMaximized);
         }
      });

      mMultiLineText = getContext().createText(pParent, SWT.MULTI | SWT.WRAP);
      GridData multiLineGridData = new GridData(SWT.FILL, SWT.FILL, false, false);
      multiLineGridData.horizontalSpan = 3;
      int nbLine = 10;
      multiLineGridData.heightHint = TextUtil.getHeightForRows(mMultiLineText, nbLine);
      mMultiLineText.setLayoutData(multiLineGridData);
      // The GridData object is already attached, so setting widthHint after setLayoutData still
      // applies at the next layout.
      multiLineGridData.widthHint = 42;

      mDataRowObservable = new DataRowObservable(mComponentDef.getSelectExpression(),
            mComponentDef.getViewAttribute());
      mTextObservable = SWTObservables.observeText(mTextField, SWT.Modify);
      // The same limit goes on both widgets, so switching views never shows a longer value in one
      // than the other accepts.
      Integer txtLimit = AttrSingleLineViewer.getTextLimit(mComponentDef);
      if (txtLimit != null) {
         mTextField.setTextLimit(txtLimit);
         mMultiLineText.setTextLimit(txtLimit);
      }
      mMultiLineTextObservable = SWTObservables.observeText(mMultiLineText, SWT.Modify);

      // At this point mMaximized is false, so this call hides the multi-line text and excludes it
      // from layout before any input is set.
      updateMaximized();
   }
   
   /**
    * Returns the length limit of a string attribute without LOV, or null if there is none
    */
   static Integer getTextLimit(IComponentDefinitionAttribute pComponentDef) {
      // The limit is taken from the view attribute's data type only for STRING with a positive
      // length and no LOV. A STRING of length 50 returns 50. Length 0, a null length, a non-string
      // type, an LOV or no view attribute all return null.
      if (pComponentDef
            .getViewAttribute() != null) {
         IViewAttribute<? extends IAttribute> viewAttr = pComponentDef
               .getViewAttribute();
         if (viewAttr.getDataTypeInfo()
               .getLogicalType() == LogicalDataType.STRING &&
               viewAttr.getDataTypeInfo()
                     .getLength() != null &&
               viewAttr.getDataTypeInfo()
                     .getLength()
                     .intValue() > 0) {
            IAttribute attr = viewAttr.getAttribute();
            if (attr instanceof IColumnAttribute) {
               // A column attribute with an LOV gets no limit, even when the string type declares
               // a length.
               if (((IColumnAttribute) attr).getLov() != null) {
                  return null;
               }
            }
            return viewAttr.getDataTypeInfo()
                  .getLength();
         }
      }
      return null;
   }

   /**
    * Method called on button press
    */
   protected void textButtonSelected(boolean pMaximized) {
      // The state is stored first because both updateMaximized and bindUIControl read mMaximized.
      // Layout is updated before the value is rebound to the newly visible widget.
      mMaximized = pMaximized;
      updateMaximized();
      bindUIControl();
   }

   /**
    * Update UI to maximized state
    */
   private void updateMaximized() {
      // The guard makes this a no-op when the field was never created or is already disposed.
      if (mTextField != null && !mTextField.isDisposed()) {
         if (mMaximizeToolItem != null) {
            mMaximizeToolItem.setSelection(mMaximized);
         }
         GridData multiLineGridData = (GridData) mMultiLineText.getLayoutData();
         mTextField.setVisible(!mMaximized);
         mMultiLineText.setVisible(mMaximized);
         // exclude takes the hidden multi-line text out of the grid layout entirely, so it leaves
         // no empty ten-row gap.
         multiLineGridData.exclude = !mMaximized;
         // Inside a form, the whole form is reflowed so surrounding sections resize. Otherwise
         // only the parent is laid out again.
         if (getContext().isInForm()) {
            getContext().reflowForm(true);
         } else {
            mMultiLineText.getParent()
                  .layout(true, true);
         }
      }
   }

   /**
    * Bind UI control to the data row serving as input
    */
   private void bindUIControl() {
      if (mDataRowObservable != null) {
         // The previous binding is disposed first so that only one widget listens to the row
         // observable.
         if (mTextBinding != null && !mTextBinding.isDisposed()) {
            mTextBinding.dispose();
         }

         UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
         modelToTarget.setConverter(
               new DataRowTextToDisplayConverter(mComponentDef.getViewAttribute(), getContext().getLocale(), mMaximized));
         if (mMaximized) {
            // With POLICY_NEVER, text typed in the widget is never written back to the row. Data
            // flows only from the model to the widget.
            mTextBinding = bindValue(mMultiLineTextObservable, mDataRowObservable, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTarget);
         } else {
            mTextBinding = bindValue(mTextObservable, mDataRowObservable, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTarget);
         }
      }
   }

   @Override
   public Control getControl() {
      return mTextComposite;
   }

   protected void setButtonVisible(boolean pVisible) {
      // A hidden toolbar is excluded from layout, and horizontal spacing drops from 5 to 0, so the
      // text field leaves no trailing gap.
      toolbar.setVisible(pVisible);
      GridData data = (GridData) toolbar.getLayoutData();
      data.exclude = !pVisible;
      GridLayout layout = (GridLayout) mTextComposite.getLayout();
      layout.horizontalSpacing = pVisible ? 5 : 0;
   }

   protected boolean isButtonVisible(IDataRow pRow) {
      // The toggle is offered only when isMultiLine finds the current value too wide or containing
      // a line break.
      return isMultiLine(pRow);
   }

   @Override
   protected void doSetInput(IUIDataInput pInput) {
      IEntityDataRow dataRow = pInput.getAdapter(IEntityDataRow.class);
      // The row is set before binding so the first model-to-target update already carries its
      // value. Button visibility comes last because it reads the row directly.
      mDataRowObservable.setCurrentDataRow(dataRow);
      bindUIControl();
      setButtonVisible(isButtonVisible(dataRow));
   }

   @Override
   protected DataUIComponentContext getContext() {
      return (DataUIComponentContext) super.getContext();
   }

   protected boolean isMultiLine(IDataRow pDataRow) {
      String selectExpr = mComponentDef.getSelectExpression();
      IViewAttribute<?> viewAttrb = mComponentDef.getViewAttribute();
      if (viewAttrb != null) {
         // Only string-typed attributes can be multi-line. Other types, null values, LOV
         // attributes and values that are neither ILongText nor String all return false.
         if (!LogicalDataTypeUtils.isString(viewAttrb.getDataTypeInfo()
               .getLogicalType())) {
            return false;
         }

         Object val = pDataRow.getValue(selectExpr);
         if (val != null) {
            Object attr = viewAttrb.getAttribute();
            ILov lov = null;
            if (attr instanceof IColumnAttribute) {
               final IColumnAttribute atomic = (IColumnAttribute) attr;
               lov = atomic.getLov();

            }

            if (lov != null) {
               return false;
            }

            // supportedWidth is how many characters fit in the single-line field. With a width of
            // 30, a 45-character string returns true. A 10-character string returns true only if
            // it contains a newline.
            int supportedWidth = TextUtil.getSupportedCharInWidth(mTextField);
            if (val instanceof ILongText) {
               ILongText lTextValue = (ILongText) val;
               if (lTextValue.length() > supportedWidth) {
                  return true;
               }
               // For long text within the width, only the part returned by
               // getSubString(supportedWidth) is searched for a newline.
               return lTextValue.getSubString(supportedWidth)
                     .contains("\n");
            } else if (val instanceof String) {
               String strVal = (String) val;
               if (strVal.length() > supportedWidth) {
                  return true;
               }
               return strVal.contains("\n");
            } else {
               return false;
            }

         }
      }
      return false;
   }

   @Override
   public void dispose() {
      super.dispose();
      // The observables are released after the superclass has done its own disposal.
      mDataRowObservable.dispose();
      mTextObservable.dispose();
      mMultiLineTextObservable.dispose();
   }
}
