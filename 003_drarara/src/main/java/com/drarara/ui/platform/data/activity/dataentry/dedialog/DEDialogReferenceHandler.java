/*
 * Lets the data-entry dialog pick references but not open them. Every open, display and
 * double-click callback does nothing, and isOpenReferenceSupported reports false. pickReference
 * gets the data-entry row from the input and chooses a view of the target entity. It uses "SDE"
 * when the browsed reference is the presentation model's BO transition reference and "SDL"
 * otherwise. It then opens a row picker over that view and stores the chosen row as the reference.
 * The presentation model and access context come from the constructor and are only read.
 */
package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.widgets.IDataReferenceHandler;

import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * A lightweight reference handler
 */
final class DEDialogReferenceHandler implements IDataReferenceHandler {

	private final DataEntryDialogPM mPresMod;

	private final IDataAccessContext mDataEntryDataAccessContext;

	/**
	 * The picker is parented to this constructor shell, not to the shell argument passed to
	 * pickReference.
	 */
	private Shell mShell;

	public DEDialogReferenceHandler(final Shell shell,
			final DataEntryDialogPM pPresMod,
			final IDataAccessContext pDataEntryDataAccessContext) {
		mShell = shell;
		mPresMod = pPresMod;
		mDataEntryDataAccessContext = pDataEntryDataAccessContext;
	}

	/**
	 * Returning false tells callers that opening referenced objects is not available here.
	 */
	@Override
	public boolean isOpenReferenceSupported() {
		return false;
	}

	@Override
	public void open(final Object pObjectToOpen,
			final boolean pForceInNewEditor) {
		// do nothing
	}

	@Override
	public void displayObject(final Object pObject) {
		// do nothing
	}

	@Override
	public void doubleCliked(Object pObject) {
		// do nothing
	}

	@Override
	public void displayObject(IUIDataInput pInput, List<INavigationNode> navNodesToFollow){
		// do nothing
	}

	@Override
	public void openReferenced(final IUIDataInput pInput,
			final List<INavigationNode> pNavpath, final boolean pNewUI) {
		// do nothing
	}

	@Override
	public void pickReference(final Shell pShell, final IUIDataInput pInput,
			final IManyToOneNode pReferenceToSet) {
		// When the input does not adapt to a data-entry row, including a null adapter, the
		// instanceof test fails and the method does nothing.
		final IEntityDataRow dataRow = pInput
				.getAdapter(IEntityDataRow.class);
		if (dataRow instanceof IDataEntryDataRow) {
			final IDataEntryDataRow dataEntryRow = (IDataEntryDataRow) dataRow;

			final IReference browsedRef = pReferenceToSet.getForeignAttribute()
					.getReference();
			final IEntity toEntity = pReferenceToSet.getToView().getEntity();
			IView toView = null;
			// A reference that matches the dialog's current BO transition is browsed through the
			// "SDE" view. Any other reference, or any reference when there is no transition, uses
			// "SDL".
			if (mPresMod.getBOTransition() != null
					&& mPresMod.getBOTransition().getReference()
							.equals(browsedRef)) {
				// Browse SDE
				toView = mDataEntryDataAccessContext.getDataAccessModel()
						.getEntityViewMapping(toEntity).getViewByType("SDE");
			} else {
				// Browse SDL
				toView = mDataEntryDataAccessContext.getDataAccessModel()
						.getEntityViewMapping(toEntity).getViewByType("SDL");
			}

			final DataEntryRowPickerDialog picker = new DataEntryRowPickerDialog(
					mShell, mDataEntryDataAccessContext, toView);
			// Cancelling the picker leaves the row's reference unchanged, because setReference
			// runs only on OK.
			if (picker.open() == Window.OK) {
				dataEntryRow.setReference(pReferenceToSet,
						picker.getSelectedRow());
			}
		}
	}
}
