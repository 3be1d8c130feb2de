/*
 * Shows one entity data row in a resizable form dialog, laid out by a form view definition, with
 * only an OK button. The caller constructs the dialog and calls an initDialog variant, which sets
 * the row and builds the component definition. Only then may the dialog be opened, because
 * createFormContent reads both. The page viewer reads the row through an inner input that fetches
 * it again by id with the requested select expressions. The reference handler given to the viewer
 * ignores every navigation, open and pick request.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.forms.DrararaFormDialog;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.widgets.DataUIComponentContext;
import com.drarara.ui.platform.data.widgets.IDataReferenceHandler;
import com.drarara.ui.platform.data.widgets.UIDataRowPageViewer;
import com.drarara.ui.platform.data.widgets.bo.FormViewComponentDef;

import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.IManagedForm;

/**
 * Dialog used to view a Data Row.
 */
public class ViewEntityDataRowDialog extends DrararaFormDialog {

	private IDataAccessContext mDataAccessContext;

	private IEntityDataRow mEditedDataRow;
	
	private IFormView mFormView;

	private DataBindingContext mDataBindingContext;

	private UIDataRowPageViewer mViewer;

	private IComponentDefinitionPage mCompDef;


	private DataUIContext mDataUIContext;
	
	/**
	 * Input handed to the viewer: refresh replaces mEditedDataRow with a row fetched by id with
	 * the given select expressions, and getAdapter returns that field, so the viewer sees the
	 * refreshed row.
	 */
	private final class ViewDialogInternalDataInput implements IUIDataInput {
		@Override
		public void refresh(final List<String> pSelectExprs) {
			mEditedDataRow = mDataAccessContext.getDataManager().getById(mEditedDataRow,pSelectExprs,false);
		}

		@Override
		public <T> T getAdapter(final Class<T> pInput) {
			// Only IEntityDataRow is answered; any other class yields null.
			if (IEntityDataRow.class.equals(pInput)) {
				return (T) mEditedDataRow;
			}
			return null;
		}

		@Override
		public Object getItemToOpen(final Object pRow) {
			// Nothing to do
			return null;
		}
	}

	/**
	 * Creates a new {@link ViewEntityDataRowDialog} dialog.
	 */
	public ViewEntityDataRowDialog(final Shell pParentShell, final IDataAccessContext pDataAccessContext, final DataUIContext pDataUIContext) {
		super(pParentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		mDataAccessContext = pDataAccessContext;
		mDataUIContext = pDataUIContext;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		final Point initialSize = super.getInitialSize();
		return applyMinimalSize(initialSize);
	}

	/**
	 * Applies minimal size.
	 */
	public static Point applyMinimalSize(final Point pInitialSize) {
		int x = pInitialSize.x;
		int y = pInitialSize.y;
		if (x < 600) {
			x = 600;
		}
		if (y < 500) {
			y = 500;
		}
		return new Point(x, y);
	}

	/**
	 * Initializes the dialog.
	 */
	public void initDialog(final IEntityDataRow pDataRowToEdit,final IFormView formView) {
		mFormView = formView;
		// The component definition combines the form view, the row's view, the expression builder
		// and both label providers from the data access context.
		mCompDef = new FormViewComponentDef(mFormView, mDataAccessContext.getExpressionBuilder(),pDataRowToEdit.getView(),
				mDataAccessContext.getDataAccessModel().getModel().getLabelProvider(),mDataAccessContext.getDataAccessModel().getLabelProvider());
		mEditedDataRow = pDataRowToEdit;
	}

	/**
	 * Initializes the dialog.
	 */
	public void initDialog(final IEntityDataRow pDataRowToEdit) {
		// Uses the default form view of the row's entity.
		initDialog(pDataRowToEdit,pDataRowToEdit.getEntity().getDefaultFormView());
	}

	@Override
	protected void createFormContent(final IManagedForm pManagedForm) {
		getShell().setText(Messages.getString("DataEntryDialog_Title_Editing",RWT.getLocale(),mEditedDataRow.getDisplayName()));

		// isOpenReferenceSupported returns false and every other callback does nothing, so links,
		// opens and reference pickers in the viewer have no effect in this dialog.
		final IDataReferenceHandler openHandler = new IDataReferenceHandler() {

			@Override
			public boolean isOpenReferenceSupported() {
				return false;
			}

			@Override
			public void displayObject(final IUIDataInput pInput,final List<INavigationNode> navNodesToFollow) {
				//Nothing todo
			}

			@Override
			public void displayObject(final Object pObject) {
				//Nothing todo
			}

			@Override
			public void open(final Object pObjectToOpen, final boolean pForceInNewEditor) {
				//Nothing todo
			}

			@Override
			public void openReferenced(final IUIDataInput pInput,final List<INavigationNode> navNodes, final boolean pInNewEditor) {
				//Nothing todo
			}

			@Override
			public void doubleCliked(final Object pObject) {
				//Nothing todo
			}

			@Override
			public void pickReference(final Shell pShell, final IUIDataInput pInput,final IManyToOneNode pReferenceToSet) {
				//Nothing todo
			}
		};
		
		final Composite body = pManagedForm.getForm().getBody();
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		body.setLayout(new GridLayout());
		
		// A fresh binding context is created each time the content is built and reaches the viewer
		// through the component context.
		mDataBindingContext = new DataBindingContext();
		DataUIComponentContext compContext = new DataUIComponentContext(mDataBindingContext, null,
				pManagedForm,pManagedForm.getToolkit(), RWT.getLocale(), null,
				mDataAccessContext, openHandler, null, null, mDataUIContext);
		mViewer = new UIDataRowPageViewer(compContext, mCompDef, null);
		mViewer.setHideChildSection(true);
		mViewer.createContent(body);
		mViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// The input is set only after the viewer's control exists and has its layout data.
		mViewer.setInput(new ViewDialogInternalDataInput());
	}

	 @Override
	 protected void createButtonsForButtonBar(final Composite pParent) {
	 // Only an OK button, made the default, is created, so the dialog offers no cancel button.
	 createButton(pParent, OK, IDialogConstants.get().OK_LABEL, true);
	 }
}
