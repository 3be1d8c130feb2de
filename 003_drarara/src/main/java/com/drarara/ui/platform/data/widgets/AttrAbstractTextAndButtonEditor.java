/*
 * Binds a text field of a component definition attribute to the current data row. The field is
 * writable only when the row is writable and the attribute's logical type is neither BINARY nor
 * LONG_TEXT. On each new input, doSetInput points the row observable at the row, reads its
 * writability into mEditable, and chooses either an editable two-way binding or the read-only
 * binding. When the context has an editor exit listener, a FieldExitHandler is attached to the
 * text composite and released in dispose.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.databinding.AfterSetUpdateValueStrategy;
import com.drarara.ui.platform.data.databinding.DataAccessDataBindingSupport;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.swt.widgets.Composite;

public class AttrAbstractTextAndButtonEditor extends AttrTextViewer {

	/** Le flag indiquant si en édition ou non */
	protected boolean mEditable;
	private FieldExitHandler mFieldExitHandler;

	AttrAbstractTextAndButtonEditor(final DataUIComponentContext pConfig,
			final IComponentDefinitionAttribute pComponentDef,
			final boolean pLabelled, final boolean pIndent) {
		super(pConfig, pComponentDef, pLabelled, pIndent);
	}

	AttrAbstractTextAndButtonEditor(final DataUIComponentContext pConfig,
			final IComponentDefinitionAttribute pComponentDef,
			final boolean pIndent) {
		super(pConfig, pComponentDef, pIndent);
	}

	@Override
	public void createContent(final Composite pParent) {
		super.createContent(pParent);
		// Runs after super.createContent so the text composite exists. Without an exit listener,
		// no handler is created and dispose skips it.
		if (getContext().getEditorExitListener() != null) {
			this.mFieldExitHandler = new FieldExitHandler(getContext()
					.getEditorExitListener(), getTextComposite(),
					this.mComponentDef.getSelectExpression());
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		if (this.mFieldExitHandler != null) {
			this.mFieldExitHandler.dispose();
		}
	}

	@Override
	protected boolean isTextEditable() {
		// BINARY and LONG_TEXT give false whatever mEditable holds; for example, a writable row
		// with a LONG_TEXT attribute still yields false. With no view attribute, only mEditable
		// decides.
		if (this.mComponentDef.getViewAttribute() != null)
			switch (this.mComponentDef.getViewAttribute().getDataTypeInfo().getLogicalType()) {
			case BINARY:
			case LONG_TEXT:
				return false;
			default:
			}
		return this.mEditable;
	}

	@Override
	protected void doSetInput(final IUIDataInput pInput) {
		final IEntityDataRow dataRow = pInput
				.getAdapter(IEntityDataRow.class);
		// Order matters here: the row must be set before isWritable is read, and mEditable must be
		// set before isTextEditable is called on the next lines.
		this.mDataRowObservable.setCurrentDataRow(dataRow);
		this.mEditable = this.mDataRowObservable.isWritable();
		this.mTextField.setEditable(isTextEditable());
		doSetDataBinding(dataRow);
	}

	protected void doSetDataBinding(final IEntityDataRow dataRow) {
		if (isTextEditable()) {
			final AfterSetUpdateValueStrategy targetToModelUpdateStrategy = new AfterSetUpdateValueStrategy();		// Le target est le widget
			final UpdateValueStrategy modelToTargetUpdateStrategy = new UpdateValueStrategy();
			// Without a view attribute, both strategies keep their default configuration, with no
			// locale-based conversion.
			if (this.mComponentDef.getViewAttribute() != null) {
				DataAccessDataBindingSupport.configureTargetToModelStrategy(
						targetToModelUpdateStrategy, this.mComponentDef
								.getViewAttribute(), getCurrentLocale());
				DataAccessDataBindingSupport.configureModelToTargetStrategy(
						modelToTargetUpdateStrategy, this.mComponentDef
								.getViewAttribute(), getCurrentLocale());
			}
			final Binding binding = bindValue(this.mTextObservable,
					this.mDataRowObservable,
					targetToModelUpdateStrategy,	// Le target est le widget
					modelToTargetUpdateStrategy);
			// force one initial update from target to model
			binding.updateTargetToModel();
			// Button visibility is set here only on the editable path.
			setButtonVisible(isButtonVisible(dataRow));
		} else {
			doSetDataReadOnlyBinding(dataRow);
		}
	}

}
