/*
 * Edits text-area and expression components, choosing one of two dialog cell editors at
 * construction. When the component is an expression def and the registry returns a helper for its
 * id, the expression editor delegates its dialog to that helper. Otherwise the text-area editor
 * opens a detail dialog on the current text. Both extend the abstract base, which applies the
 * type's length limit and switches text editability per row. doCreateElementObservable hands each
 * row's subject to the editor before editing, and the chosen editor and helper stay fixed for the
 * object's life.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIExpressionDef;
import com.drarara.commons.mda.metadata.ui.UIInterpretedValueDef;
import com.drarara.commons.mda.metadata.ui.UIPropComponentDef;
import com.drarara.commons.mda.metadata.ui.UITextAreaDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.MultiValueExpressionHelper;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.commons.util.widgets.columnviewer.EditableDialogCellEditor;
import com.drarara.ui.commons.util.widgets.grid.TextDetailDialog;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class TextAreaAndExpressionEditingSupport extends CompDefEditingSupport {

	/**
	 * Dialog cell editor bound to a property component definition.
	 *
	 */
	public static abstract class AbstractCompDefDialogCellEditor
			extends EditableDialogCellEditor {

		protected final MDAUIComponentContext mContext;
		protected final UIPropComponentDef mComponentDef;
		protected IDomainSubject mCurrentSubject;

		public AbstractCompDefDialogCellEditor(
				final Composite pParent,
				final MDAUIComponentContext pContext,
				final UIPropComponentDef pComponentDef) {
			super(pParent);

			mContext = pContext;
			mComponentDef = pComponentDef;

			// Runs in the constructor, so mComponentDef must be assigned above, since getLimit
			// reads it.
			final Integer xLimit = getLimit();
			if (xLimit != null) {
				getDefaultContent().setTextLimit(xLimit);
			}
		}

		/**
		 * Returns the type's maximum string length, for example 255; null when there is no prop
		 * def or the type is not length-validatable, which leaves the text unlimited.
		 */
		protected Integer getLimit() {
			if (mComponentDef.getPropDef() != null) {
				if (mComponentDef.getPropDef().getPropType().isLengthValidatable()) {
					return mComponentDef.getPropDef().getPropType().getToStrMaxLen();
				}
			}
			return null;
		}

		public void setCurrentSubject(final IDomainSubject pDomainSubject) {
			mCurrentSubject = pDomainSubject;
			getDefaultContent().setEditable(isEnabled());
		}

		/**
		 * A null subject, set for rows that are not domain subjects, makes the text field
		 * read-only.
		 */
		protected boolean isEnabled() {
			if (mCurrentSubject != null) {
				return mContext.isComponentEnabled(mComponentDef, mCurrentSubject);
			} else {
				return false;
			}
		}

		@Override
		public Text getDefaultContent() {
			return super.getDefaultContent();
		}

	}

	public static final class TextAreaCellEditor extends AbstractCompDefDialogCellEditor {

		public TextAreaCellEditor(
				final Composite pParent,
				final MDAUIComponentContext pContext,
				final UIPropComponentDef pComponentDef) {
			super(pParent, pContext, pComponentDef);
		}

		@Override
		protected Object openDialogBox(final Control pCellEditorWindow) {
			// The dialog starts from the cell's current text, receives the same length limit, and
			// opens read-only when the row is disabled. Cancelling returns the original text, so
			// the cell value stays as it was.
			final String xVal = getDefaultContent().getText();
			final TextDetailDialog dialog = new TextDetailDialog(pCellEditorWindow.getShell(), null, xVal, getLimit(),
					isEnabled());

			if (dialog.open() == Window.OK) {
				return dialog.getText();
			} else {
				return xVal;
			}
		}
	}

	/**
	 * A specialized CellEditor to handle getting the Expression should be
	 * specified dynamically depending on the domainSubject value.
	 *
	 */
	private final class ExpressionCellEditor
			extends AbstractCompDefDialogCellEditor {

		public ExpressionCellEditor(
				final Composite pParent,
				final MDAUIComponentContext pContext,
				final UIPropComponentDef pComponentDef) {
			super(pParent, pContext, pComponentDef);
		}

		@Override
		protected Object openDialogBox(final Control pCellEditorWindow) {
			// The row the editor was last given by setCurrentSubject.
			final IDomainSubject xDomainSubject = mCurrentSubject;
			final boolean xEnable = mContext.isComponentEnabled(mComponentDef, xDomainSubject);

			boolean xHasOpened = false;
			// For interpreted values, the interpreter is read from a sibling property named after
			// the bean property plus "Interpreter", for example "body" gives "bodyInterpreter".
			// The helper is then assumed to be a MultiValueExpressionHelper.
			if (mComponentDef instanceof UIInterpretedValueDef) {
				final Object xInterpreter = InvocationUtils
						.getNestedProperty(xDomainSubject, mComponentDef.getBeanPropName() + "Interpreter");
				xHasOpened = ((MultiValueExpressionHelper) mHelper).openDialog(xInterpreter, pCellEditorWindow.getShell(),
						xDomainSubject, xEnable);
			} else {
				xHasOpened = mHelper.openDialog(pCellEditorWindow.getShell(), xDomainSubject, xEnable);
			}

			// if the dialog was opened, return the current property value.
			if (xHasOpened) {
				return InvocationUtils.getNestedProperty(xDomainSubject, mComponentDef.getBeanPropName());
			} else {
				// Null when no dialog was shown, so the cell editor keeps its current value.
				return null;
			}
		}

		@Override
		protected Button createButton(final Composite pParent) {
			final Button button = super.createButton(pParent);
			button.setText(""); //$NON-NLS-1$
			// The icon comes from the helper once, when the button is created; it does not change
			// per row.
			button.setImage(mHelper.getIcon());
			return button;
		}
	}

	/**
	 * Stays null unless the component is a UIExpressionDef and the registry returns a helper; null
	 * selects the text-area editor.
	 */
	private IEditExpressionHelper<IDomainSubject> mHelper;
	private AbstractCompDefDialogCellEditor mCellEditor;

	public TextAreaAndExpressionEditingSupport(
			final MDAUIComponentContext pContext,
						   final UITextAreaDef pComponentDef,
						   final ColumnViewer pTableOrTreeViewer,
						   final ColumnViewer pColViewer) {

		super(pContext, pComponentDef, pTableOrTreeViewer, pColViewer);

		// Unchecked cast; the registry's helper is assumed to accept domain subjects.
		if (pComponentDef instanceof UIExpressionDef) {
			mHelper = (IEditExpressionHelper<IDomainSubject>) MDAUIContext.instance()
					.getEditExpressionHelperRegistry()
					.safeGetEditExpressionHelper(pComponentDef.getComponentID());
		}

		if (mHelper != null) {
			mCellEditor = new ExpressionCellEditor(getViewerComposite(), pContext, pComponentDef);
		} else {
			mCellEditor = new TextAreaCellEditor(getViewerComposite(), pContext, pComponentDef);
		}
	}

	@Override
	protected IObservableValue doCreateCellEditorObservable(final CellEditor pCellEditor) {
		return SWTObservables
				.observeText(((AbstractCompDefDialogCellEditor) pCellEditor).getDefaultContent(), SWT.Modify);
	}

	@Override
	protected IObservableValue doCreateElementObservable(final Object pElement, final ViewerCell pCell) {
		if (pElement instanceof IDomainSubject) {
			// Other rows get null, which makes the text field read-only through isEnabled.
			mCellEditor.setCurrentSubject((IDomainSubject) pElement);
		} else {
			mCellEditor.setCurrentSubject(null);
		}

		return super.doCreateElementObservable(pElement, pCell);
	}

	@Override
	protected CellEditor getCellEditor(final Object pElement) {
		return mCellEditor;
	}

	@Override
	protected boolean canEdit(final Object pElement) {
		if (pElement instanceof IDomainSubject) {
			// A disabled row is still editable when an expression helper forces its dialog button
			// on; without a helper, disabled rows cannot be edited.
			if (!mContext.isComponentEnabled(mCompDef, pElement)
					&& (mHelper == null || !mHelper.forceEnableOpenDialogButton((IDomainSubject) pElement))) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

}
