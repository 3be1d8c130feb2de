/*
 * Edits a multi-line text attribute. The field, and a detail dialog opened from its button, become
 * editable only when the bound data row is writable. doSetInput attaches the row, decides
 * editability, and then binds the text to the row. In the editable case converters are taken from
 * the view attribute and the widget is filled from the model at once; otherwise a read-only
 * binding is used. A field exit handler is created whenever the context provides an editor exit
 * listener, and dispose releases it.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.databinding.AfterSetUpdateValueStrategy;
import com.drarara.ui.commons.util.widgets.grid.TextDetailDialog;
import com.drarara.ui.platform.data.databinding.DataAccessDataBindingSupport;
import com.drarara.ui.platform.data.jfaceproviders.label.DataRowTableLabelProvider;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;

public class AttrMultiLineEditor extends AttrMultiLineViewer {

	/**
	 * False until doSetInput runs, then equal to the current row's writability.
	 */
	protected boolean mEditable;
	private FieldExitHandler mFieldExitHandler;

	public AttrMultiLineEditor(DataUIComponentContext pConfig,
			IComponentDefinitionAttribute pComponentDef, boolean pLabelled,
			boolean pIdent) {
		super(pConfig, pComponentDef, pLabelled, pIdent);
	}

	public AttrMultiLineEditor(DataUIComponentContext pConfig,
			IComponentDefinitionAttribute pComponentDef, boolean pIdent) {
		super(pConfig, pComponentDef, pIdent);
	}

	@Override
	protected boolean isTextEditable() {
		// Reports the per-row state from mEditable rather than a configuration flag.
		return mEditable;
	}
	
	@Override
	public void createContent(Composite pParent) {
		super.createContent(pParent);
		// Unlike the multi LOV viewer, no edition flag is required here; an exit listener in the
		// context is enough.
		if (getContext().getEditorExitListener() != null) {
			mFieldExitHandler = new FieldExitHandler(
					getContext().getEditorExitListener(), mTextComposite,
					mComponentDef.getSelectExpression());
		}

	}
	

	@Override
	public void dispose() {
		super.dispose();
		if (mFieldExitHandler != null) {
			mFieldExitHandler.dispose();
		}
		
	}
	
	@Override
	protected void textButtonSelected() {
		// The dialog starts from the display text of the current row, is limited by the same text
		// limit as the single-line viewer, and allows editing only when mEditable is true.
		TextDetailDialog dlg = new TextDetailDialog(getContext().getShell(), 
				mComponentDef.getLabel(RWT.getLocale()), 
				DataRowTableLabelProvider.getTextToDisplay(mDataRowObservable.getCurrentDataRow(), 
						mComponentDef.getSelectExpression(), 
						mComponentDef.getViewAttribute(), 
						getCurrentLocale(), 
						true),
				AttrSingleLineViewer.getTextLimit(mComponentDef), mEditable);
		if (dlg.open() == Window.OK && mEditable) {
			// Writing into the text field lets the existing binding carry the edited text to the
			// row; in read-only mode the dialog's text is discarded.
			mTextField.setText(dlg.getText());
		}
	}

	@Override
	protected void doSetInput(IUIDataInput pInput) {
		IEntityDataRow dataRow = pInput.getAdapter(IEntityDataRow.class);
		// The row must be attached before isWritable is asked, because writability depends on the
		// current row.
		mDataRowObservable.setCurrentDataRow(
				dataRow);
		mEditable = mDataRowObservable.isWritable();
		mTextField.setEditable(mEditable);
		if (mEditable) {
			AfterSetUpdateValueStrategy targetToModelUpdateStrategy = new AfterSetUpdateValueStrategy();
			UpdateValueStrategy modelToTargetUpdateStrategy = new UpdateValueStrategy();
			// Without a view attribute both strategies stay unconfigured, and the binding runs
			// without any converters.
			if (mComponentDef.getViewAttribute() != null) {
				DataAccessDataBindingSupport.configureTargetToModelStrategy(targetToModelUpdateStrategy, 
						mComponentDef.getViewAttribute(), getCurrentLocale());
		
				DataAccessDataBindingSupport.configureModelToTargetStrategy(
						modelToTargetUpdateStrategy, mComponentDef.getViewAttribute(), getCurrentLocale(), true);
			}
			Binding binding = bindValue(mTextObservable, mDataRowObservable,
					targetToModelUpdateStrategy, modelToTargetUpdateStrategy);
			// Pushes the model value into the text right after binding, so model and widget
			// agree from the start.
			binding.updateModelToTarget();
		} else {
			// Read-only rows use the superclass's display binding instead of a two-way binding.
			doSetDataReadOnlyBinding();
		}
	}
	
}
