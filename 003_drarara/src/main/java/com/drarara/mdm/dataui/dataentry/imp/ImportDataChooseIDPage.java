/*
 * A wizard page that asks whether every imported row becomes a new record or is matched through an
 * ID column. createControl builds two radio buttons in a RadioButtonGroup, each tied to an
 * IDOption value, and selects ALL_NEW by default. It then checks whether the import target's
 * source ID is among the attributes allowed for SELECT_COLUMN; if not, it shows a warning and
 * disables the column choice. The group's selection is kept as an observable that getIDOption
 * reads, so createControl must run before getIDOption is called.
 */
package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.platform.runtime.activity.dataentry.IImportTarget;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties.IDOption;
import com.drarara.platform.runtime.activity.dataentry.MappingAttribute;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ImportDataChooseIDPage extends WizardPage {

	/**
	 * Holds the chosen column as a Map.Entry and starts as null; getSelectedEntry reads it back as
	 * an index-to-name entry.
	 */
	private WritableValue mColumnSelected = new WritableValue(null, Map.Entry.class);
	/**
	 * Assigned only in createControl, so it is null until the page control has been built.
	 */
	private IObservableValue mIDOption;
	private IImportTarget mImportTarget;
	
	protected ImportDataChooseIDPage(IImportTarget pImportTarget) {
		// The page name is the class's simple name, which the wizard uses to identify this page.
		super(ImportDataChooseIDPage.class.getSimpleName());
		mImportTarget = pImportTarget;
	}
	
	public void createControl(Composite pParent) {
		setTitle(Messages.getString("ImportDataRowsChooseIDPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("ImportDataRowsChooseIDPage_Description", RWT.getLocale()));
		
		IWidgetToolkit tk = NoFormWidgetToolkit.instance();
		
		// Page content
		Composite pageContent = new Composite(pParent, SWT.NONE);
		GridLayout pageContentLayout = new GridLayout(1, false);
		pageContent.setLayout(pageContentLayout);
		
		// Main container
		Composite colSelectContent = new Composite(pageContent, SWT.NONE);
		colSelectContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout colSelectLayout = new GridLayout(1, false);
		colSelectContent.setLayout(colSelectLayout);

		
		// Ties each radio button to an IDOption, so the selection can be read as that enum value
		// instead of as a widget.
		RadioButtonGroup radioIdOption = new RadioButtonGroup();
		
		Button btnAllNew = tk.createButton(colSelectContent, Messages.getString("ImportDataRowsChooseIDPage_btnIdontHave", RWT.getLocale()), SWT.RADIO );
		GridData btnIdontHaveGridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		btnAllNew.setLayoutData(btnIdontHaveGridData);
		radioIdOption.registerButton(btnAllNew, IDOption.ALL_NEW);
		
		Label labelNew = tk.createLabel(colSelectContent, Messages.getString("ImportDataRowsChooseIDPage_All_New", RWT.getLocale()), SWT.WRAP);
		GridData gdLabelNew = new GridData(GridData.FILL_HORIZONTAL);
		gdLabelNew.horizontalIndent= 30;
		labelNew.setLayoutData(gdLabelNew);
		
		Button btnSelectColumn = tk.createButton(colSelectContent, Messages.getString("ImportDataRowsChooseIDPage_btnIHave", RWT.getLocale()), SWT.RADIO );
		GridData btnIHaveGridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		btnSelectColumn.setLayoutData(btnIHaveGridData);
		radioIdOption.registerButton(btnSelectColumn, IDOption.SELECT_COLUMN);
		// Selecting ALL_NEW up front means a valid option is chosen even if the user never clicks
		// a button.
		radioIdOption.setSelectedValue(IDOption.ALL_NEW);
		
		// The observable follows later clicks, so getIDOption returns the current choice rather
		// than this default.
		mIDOption = radioIdOption.observeSelection();
				
		Label selectColLabel = tk.createLabel(colSelectContent, Messages.getString("ImportDataRowsChooseIDPage_Select_Column", RWT.getLocale()), SWT.WRAP);
		GridData selectColLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		selectColLayoutData.horizontalIndent= 30;
		selectColLabel.setLayoutData(selectColLayoutData);
		
		// The attributes that may serve as an ID column, keyed by name; the target's source ID is
		// looked up among these keys.
		Map<String,MappingAttribute> possibleMap = mImportTarget.getPossibleMappingAttributes(IDOption.SELECT_COLUMN);
		
		MappingAttribute possibleID = null;
		if(possibleMap.keySet().contains(mImportTarget.getSourceID())){
			possibleID = possibleMap.get(mImportTarget.getSourceID());				
		}
		
		// The source ID is either missing from the map or mapped to null, so there is no column to
		// match on; the page shows a warning, forces ALL_NEW and leaves it as the only enabled
		// choice.
		if(!possibleMap.keySet().contains(mImportTarget.getSourceID()) || possibleID == null){
			Label sourceIDWarningLabel = tk.createLabel(colSelectContent, Messages.getString("ImportDataRowsChooseIDPage_No_SourceID_Available", RWT.getLocale()), SWT.WRAP);
			GridData sourceIDWarningData = new GridData(GridData.FILL_HORIZONTAL);
			sourceIDWarningData.horizontalIndent= 30;
			sourceIDWarningLabel.setLayoutData(sourceIDWarningData);
			radioIdOption.setSelectedValue(IDOption.ALL_NEW);
			btnSelectColumn.setEnabled(false);
		}
		
		// Hands the root composite to the wizard, which displays it as this page.
		setControl(pageContent);	
	}
		
	public IDOption getIDOption(){
		return (IDOption) mIDOption.getValue();
	}
	
	@SuppressWarnings("unchecked")
	public Entry<Integer, String> getSelectedEntry(){
		return (Entry<Integer, String>) mColumnSelected.getValue();
	}
	
}
