/*
 * Shows one attribute as a single-line text field next to a picker button, with the value bound
 * one-way from the data row. createFormWidget builds the field, the button and the observables.
 * Each doSetInput retargets the DataRowObservable at the new row, binds it to the field through a
 * display converter, and sets button visibility. Subclasses can change behaviour through
 * isTextEditable, isNoFocus, createButtons and isButtonVisible. Here these give a read-only field
 * and a button that stays hidden.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.AbstractUITextViewer;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.grid.TextDetailDialog;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * {@link UIDataRowViewer} to View text, composed of a read-only text field and a button to see full value
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class AttrTextViewer
   extends AbstractUITextViewer<IComponentDefinitionAttribute, IUIDataInput> {

   /**
    * When false, createContent skips reading the label and description and passes null for both.
    */
   private boolean mLabelled;
   private Button mButton;
   private Composite mTextComposite;
   protected DataRowObservable mDataRowObservable;
   protected ISWTObservableValue mTextObservable;

   /**
    * Creates a new {@link AttrTextViewer}
    * 
    * @param pConfig config of this {@link UIDataRowViewer}
    * @param pComponentDef the config of this {@link UIDataRowViewer}
    * @param pLabelled if label must be put
    */
   protected AttrTextViewer(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef,
         boolean pLabelled, boolean pIdent) {
      super(pConfig, pComponentDef, pIdent);
      mLabelled = pLabelled;
   }

   /**
    * Creates a new {@link AttrTextViewer}
    * 
    * @param pConfig config of this {@link UIDataRowViewer}
    * @param pComponentDef the config of this {@link UIDataRowViewer}
    */
   protected AttrTextViewer(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef, boolean pIdent) {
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
      // The field's editability comes from isTextEditable, false here. It is kept enabled so its
      // text can still be selected.
      mTextField.setEditable(isTextEditable());
      mTextField.setEnabled(true);

   }

   protected boolean isTextEditable() {
      return false;
   }

   protected void createButtons(Composite pParent) {
      // The button is created with empty text and shows only the picker icon.
      mButton = getContext().createButton(pParent, "", SWT.PUSH);
      mButton.setImage(CommonIcons.PICKER.getImage());
      mButton.setLayoutData(new GridData());
      mButton.addSelectionListener(new SelectionAdapter() {
         /**
          * {@inheritDoc}
          */
         @Override
         public void widgetSelected(final SelectionEvent pE) {
            textButtonSelected();
            // Focus moves to the button after the dialog call returns.
            mButton.forceFocus();
         }
      });
   }

   protected boolean isNoFocus() {
      return false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void createFormWidget(Composite pParent) {
      mTextComposite = getContext().createComposite(pParent);
      mTextComposite.setLayout(UIComponentLayoutFactory.createLongTextLayout(5));
      GridData compositeData = UIComponentLayoutFactory.createFieldEditorLayoutData();
      mTextComposite.setLayoutData(compositeData);

      // The NO_FOCUS style is added only when a subclass returns true from isNoFocus.
      int style = SWT.SINGLE;
      if (isNoFocus()) {
         style |= SWT.NO_FOCUS;
      }
      mTextField = getContext().createText(mTextComposite, style);
      GridData textGridData = UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData();
      textGridData.heightHint = TextUtil.getHeightForRows(mTextField, 1);
      mTextField.setLayoutData(textGridData);
      // Buttons are added to the same composite as the field, so they sit on its right within the
      // long-text layout.
      createButtons(mTextComposite);


      mDataRowObservable = new DataRowObservable(mComponentDef.getSelectExpression(),
            mComponentDef.getViewAttribute());
      mTextObservable = SWTObservables.observeText(mTextField, SWT.Modify);
      // The limit comes from AttrSingleLineViewer.getTextLimit, so it is null for an LOV or a
      // non-string attribute, and the field is then left uncapped.
      Integer txtLimit = AttrSingleLineViewer.getTextLimit(mComponentDef);
      if (txtLimit != null) {
         mTextField.setTextLimit(txtLimit);
      }
   }

   protected Composite getTextComposite() {
      return mTextComposite;
   }

   /**
    * Method called on button press
    */
   protected void textButtonSelected() {
      // The dialog receives the label in the RWT locale, the field's current displayed text rather
      // than the raw row value, and the same length limit.
      TextDetailDialog dlg = new TextDetailDialog(getContext().getShell(), mComponentDef.getLabel(RWT.getLocale()),
            mTextField.getText(), AttrSingleLineViewer.getTextLimit(mComponentDef), false);
      dlg.open();
   }

   @Override
   public Control getControl() {
      return mTextComposite;
   }

   protected void setButtonVisible(boolean pVisible) {
      GridData data = (GridData) mButton.getLayoutData();
      // The method acts only when visibility changes. exclude equals pVisible exactly when the
      // current state is the opposite of the request. For example, a fresh GridData has exclude
      // false, so a first call with false hides the button and sets spacing to 0, and a repeated
      // false does nothing.
      if (data.exclude == pVisible) {
         data.exclude = !pVisible;
         mButton.setVisible(pVisible);
         GridLayout layout = (GridLayout) mTextComposite.getLayout();
         layout.horizontalSpacing = (pVisible ? 5 : 0);
      }
   }

   /**
    * 
    * @param pDataRow the data row
    * @return if button must be visible for this value
    */
   protected boolean isButtonVisible(IDataRow pDataRow) {
      // With false returned here, every input hides the button unless a subclass overrides this.
      return false;
   }

   @Override
   protected void doSetInput(IUIDataInput pInput) {
      IEntityDataRow dataRow = pInput.getAdapter(IEntityDataRow.class);
      mDataRowObservable.setCurrentDataRow(dataRow);
      // The row is set on the observable before binding so the new binding starts from this row's
      // value.
      doSetDataReadOnlyBinding(dataRow);
   }

   protected void doSetDataReadOnlyBinding(IEntityDataRow dataRow) {
      UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
      modelToTarget.setConverter(
            new DataRowTextToDisplayConverter(mComponentDef.getViewAttribute(), getContext().getLocale(), false));
      // POLICY_NEVER on target-to-model means edits in the field never reach the row.
      bindValue(mTextObservable, mDataRowObservable, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTarget);
      setButtonVisible(isButtonVisible(dataRow));
   }

   @Override
   protected DataUIComponentContext getContext() {
      return (DataUIComponentContext) super.getContext();
   }

   @Override
   public void dispose() {
      super.dispose();
      mDataRowObservable.dispose();
      mTextObservable.dispose();
   }
}
