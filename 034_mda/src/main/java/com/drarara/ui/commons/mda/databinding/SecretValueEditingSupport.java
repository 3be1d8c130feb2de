/*
 * Edits a value that may be secret as text in a cell editor with a dialog button, and binds it
 * through converters between text and maybe-secret values in both directions. For each row,
 * doCreateElementObservable hands the subject to the one shared cell editor, which then decides
 * whether the text is editable and refreshes the button's icon and tooltip from the helper. The
 * text field is editable only when the component is enabled and the value is not secret. The
 * dialog, opened through the helper, stays reachable for disabled rows when the helper forces its
 * button on. setCurrentSubject has to run before editing starts, because openDialogBox reads the
 * stored subject.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMaybeSecretValueDef;
import com.drarara.ui.commons.mda.databinding.conversion.MaybeSecretToStringConverter;
import com.drarara.ui.commons.mda.databinding.conversion.StringToMaybeSecretConverter;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.util.widgets.columnviewer.EditableDialogCellEditor;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class SecretValueEditingSupport extends CompDefEditingSupport {

	/**
	 * Built from the component def in the constructor and shared with the cell editor; it supplies
	 * the icon, tooltip, dialog and the forced-enable rule.
	 */
	private final SecretValueExpressionHelper editExpressionHelper;

	private final ExpressionCellEditor cellEditor;

	private final MDAUIComponentContext componentContext;


	/**
	 * A specialized CellEditor to handle getting the Expression should be
	 * specified dynamically depending on the domainSubject value.
	 *
	 */
	private static final class ExpressionCellEditor
	extends EditableDialogCellEditor {

		private final SecretValueExpressionHelper editExpressionHelper;
		private final MDAUIComponentContext context;
		private final UIMaybeSecretValueDef componentDef;
		/**
		 * Row being edited, set by setCurrentSubject; it stays null until the first row arrives.
		 */
		private IDomainSubject currentSubject;
		private Button button;

		private ExpressionCellEditor(
				final Composite pParent,
				final MDAUIComponentContext context,
				final UIMaybeSecretValueDef componentDef,
				SecretValueExpressionHelper editExpressionHelper) {
			super(pParent);
			this.context=context;
			this.componentDef=componentDef;
			this.editExpressionHelper=editExpressionHelper;

			// A limit is applied only when a prop def exists and its type is length-validatable;
			// with a maximum of 20, at most 20 characters can be typed.
			if (componentDef.getPropDef() != null && componentDef.getPropDef().getPropType().isLengthValidatable()) {
				getDefaultContent().setTextLimit(componentDef.getPropDef().getPropType().getToStrMaxLen());
			}


		}

		/**
		 * Relies on createButton having already run, so button is not null here.
		 */
		public void setCurrentSubject(IDomainSubject domainSubject) {
			currentSubject = domainSubject;
			getDefaultContent().setEditable(isEnabled());
			button.setImage(editExpressionHelper.icon(domainSubject));
			button.setToolTipText(editExpressionHelper.tooltip(domainSubject));
		}

		private boolean isEnabled(){
			// A secret value stays read-only in the text field even for an enabled component; it
			// can only be changed through the dialog.
			if (currentSubject != null && context.isComponentEnabled(componentDef, currentSubject) && !SecretValueSupport.isSecret(componentDef, currentSubject)) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public Text getDefaultContent() {
			return super.getDefaultContent();
		}

		@Override
		protected Object openDialogBox(final Control pCellEditorWindow) {
			// Unlike isEnabled, this ignores secrecy, so an enabled component's dialog opens
			// editable even for a secret value.
			boolean enabled = context.isComponentEnabled(componentDef, currentSubject);
			// A true result cancels the cell edit. Null is returned in both cases, so no dialog
			// result ever becomes the cell editor's value.
			if(editExpressionHelper.openDialog(pCellEditorWindow.getShell(), currentSubject, enabled, true)){
				fireCancelEditor();
			};
			return null;
		}

		@Override
		protected Button createButton(Composite pParent) {
			button = super.createButton(pParent);
			// The label is cleared here; the icon is set per row in setCurrentSubject.
			button.setText("");
			return button;
		}

	}

	public SecretValueEditingSupport(
			final MDAUIComponentContext context,
			final UIMaybeSecretValueDef componentDef,
			final ColumnViewer tableOrTreeViewer,
			final ColumnViewer colViewer) {
		super(context, componentDef, tableOrTreeViewer, colViewer);
		this.componentContext = context;
		this.editExpressionHelper=new SecretValueExpressionHelper(componentDef);
		cellEditor = new ExpressionCellEditor(getViewerComposite(), context, componentDef, editExpressionHelper);


	}

	@Override
	protected Binding createBinding(IObservableValue target, IObservableValue model) {

		// POLICY_CONVERT converts typed text without pushing it to the model until the editing
		// support commits it. The model-to-target strategy turns the stored value back into
		// display text.
		return componentContext.getBindingContext().bindValue(target, model,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_CONVERT)
						.setConverter(new StringToMaybeSecretConverter()),
				new UpdateValueStrategy().setConverter(new MaybeSecretToStringConverter()));
	}


	@Override
	protected IObservableValue<?> doCreateCellEditorObservable(final CellEditor pCellEditor) {
		// SWT.Modify makes the observable follow every keystroke in the text field, not only focus
		// loss.
		return SWTObservables.observeText((((ExpressionCellEditor) pCellEditor).getDefaultContent()), SWT.Modify);
	}

	@Override
	protected IObservableValue<?> doCreateElementObservable(final Object element, final ViewerCell cell) {

		// Runs before super builds the element observable, so the editor's editability and button
		// reflect this row. The cast assumes a domain subject, which canEdit also requires.
		cellEditor.setCurrentSubject((IDomainSubject) element);
		return super.doCreateElementObservable(element, cell);
	}

	@Override
	protected CellEditor getCellEditor(final Object element) {
		return cellEditor;
	}

	@Override
	protected boolean canEdit(final Object element) {

		if (element instanceof IDomainSubject) {
			// A disabled row is still editable when the helper forces the dialog button on, so the
			// dialog can be reached; other element types are never editable.
			if (!mContext.isComponentEnabled(mCompDef, element)
					&& (editExpressionHelper == null || !editExpressionHelper.forceEnableOpenDialogButton((IDomainSubject) element))) {
				return false;
			}
			return true;

		} else {
			return false;
		}
	}

}
