/*
 * Shows the rows of a base query in a single-page wizard and lets the user choose one as the
 * target golden record. The page stays incomplete until the picker's table has a selection, so
 * Finish is available only then. Finishing always succeeds, and the caller then reads the choice
 * through getSelectedDataRow, which reads the picker built when the page control was created.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.activity.dups.impl.ViewUtils;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.widgets.DataRowPicker;

import java.util.Collections;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard to let the user pick a target golden record among candidate records.
 * 
 *
 */
public class TargetGoldenPickerWizard extends Wizard {
	
	private TargetGoldenPickerWizardPage mPage;
	
	public class TargetGoldenPickerWizardPage extends WizardPage {

		private IDataAccessContext mDataAccessContext;
		private Query mBaseQuery;
		private DataRowPicker mDataRowPicker;

		
		
		protected TargetGoldenPickerWizardPage(IDataAccessContext pDataAccessContext, Query pBaseQuery) {
			super(TargetGoldenPickerWizardPage.class.getSimpleName());
			mBaseQuery = pBaseQuery;
			mDataAccessContext = pDataAccessContext;
			// Starting incomplete keeps Finish disabled until a row is picked.
			setPageComplete(false);
		}
		
		@Override
		public void createControl(Composite pParent) {
			String title = Messages.getString("TargetGoldenPickerWizard_Title", RWT.getLocale());
			// The wizard window title is set here, from the inner page, when its control is built.
			TargetGoldenPickerWizard.this.setWindowTitle(title);
			this.setTitle(title);
			this.setDescription(Messages.getString("TargetGoldenPickerWizard_Description", RWT.getLocale()));
			
			// The picker lists the base query's rows and is given one attribute name, the golden
			// ID attribute of the query's view.
			mDataRowPicker = new DataRowPicker(
					pParent, 
					mDataAccessContext.getDataManager(), 
					this.mBaseQuery, 
					Collections.singletonList(ViewUtils.getGoldenIDAttrName(this.mBaseQuery.getView())), 
					false, 
					mDataAccessContext.getDataAccessSecurityProvider(), 
					mDataAccessContext.getBuiltInMetadataRegistry()
			);
			setControl(mDataRowPicker);
			mDataRowPicker.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			mDataRowPicker.getTableViewer().addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent pEvent) {
					IStructuredSelection sel = (IStructuredSelection) pEvent.getSelection();
					// Completion follows the selection both ways, so clearing the selection
					// disables Finish again.
					TargetGoldenPickerWizardPage.this.setPageComplete(!sel.isEmpty());	// Page is "complete" once one golden record is selected in the list
				}
			});
		}
		
	}
	
	public TargetGoldenPickerWizard(IDataAccessContext pDataAccessContext, Query pBaseQuery) {
		// The page is created up front so that addPages can register it.
		mPage = new TargetGoldenPickerWizardPage(pDataAccessContext, pBaseQuery);
	}
	
	@Override
	public boolean performFinish() {
		return true;
	}
	
	@Override
	public void addPages() {
		super.addPages();
		this.addPage(mPage);
	}
	
	public IEntityDataRow getSelectedDataRow() {
		// Takes the first selected row and relies on the page having been shown with a selection,
		// which the completion rule ensures when Finish is pressed.
		return mPage.mDataRowPicker.getSelectedDataRows().get(0);
	}
}
