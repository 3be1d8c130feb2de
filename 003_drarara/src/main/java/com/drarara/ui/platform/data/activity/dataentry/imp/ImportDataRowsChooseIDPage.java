/*
 * Builds a wizard page whose two radio buttons record, through a RadioButtonGroup, whether
 * imported root objects all become new records or take their ID from a column. createControl must
 * run before getIDOption, because the observable read there is created only while the controls are
 * built. The import target decides whether the column option is usable. If its source ID is not a
 * key of the possible mapping attributes for SELECT_COLUMN, or maps to null, a warning label is
 * added and the column button is disabled.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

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

/**
 * Wizard page letting the user choose how the IDs of the imported root objects are handled:
 * either all rows are imported as new records, or a column provides the source ID.
 * The column option is disabled when no source ID attribute is available.
 */
public class ImportDataRowsChooseIDPage extends WizardPage{
	
	/**
	 * Typed as Map.Entry so getSelectedEntry can cast its value to Entry<Integer, String>; it
	 * starts as null, so that method returns null until a value is set.
	 */
	private WritableValue mColumnSelected = new WritableValue(null, Entry.class);
	private IObservableValue mIDOption;
	private IImportTarget mImportTarget;
	
	protected ImportDataRowsChooseIDPage(IImportTarget pImportTarget) {
		// The simple class name serves as the page name within the wizard.
		super(ImportDataRowsChooseIDPage.class.getSimpleName());
		mImportTarget = pImportTarget;
	}
	
	public void createControl(Composite pParent) {
		setTitle(Messages.getString("ImportDataRowsChooseIDPage_Title",RWT.getLocale()));
		setDescription(Messages.getString("ImportDataRowsChooseIDPage_Description",RWT.getLocale()));
		
		IWidgetToolkit tk = NoFormWidgetToolkit.instance();
		
		Composite pageContent = new Composite(pParent, SWT.NONE);
		final GridLayout pageContentLayout = new GridLayout(1, false);
		pageContent.setLayout(pageContentLayout);
		
		Composite colSelectContent = new Composite(pageContent, SWT.NONE);
		colSelectContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout colSelectLayout = new GridLayout(1, false);
		colSelectContent.setLayout(colSelectLayout);
		
		final RadioButtonGroup radioIdOption = new RadioButtonGroup();
		
		final Button btnAllNew = tk.createButton(colSelectContent, Messages.getString("ImportDataRowsChooseIDPage_btnIdontHave",RWT.getLocale()), SWT.RADIO);
		GridData btnIdontHaveGridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		btnAllNew.setLayoutData(btnIdontHaveGridData);
		// Each button is registered with the IDOption it stands for, so the group's selected value
		// is the option itself rather than a button.
		radioIdOption.registerButton(btnAllNew, IDOption.ALL_NEW);
		Label labelNew = tk.createLabel(colSelectContent, Messages.getString("ImportDataRowsChooseIDPage_All_New",RWT.getLocale()), SWT.WRAP);
		GridData gdLabelNew = new GridData(GridData.FILL_HORIZONTAL);
		// The 30-pixel indent sets the explanation under its radio button instead of aligning it
		// with the button.
		gdLabelNew.horizontalIndent = 30;
		labelNew.setLayoutData(gdLabelNew);
		
		final Button btnSelectColumn = tk.createButton(colSelectContent, Messages.getString("ImportDataRowsChooseIDPage_btnIHave",RWT.getLocale()), SWT.RADIO);
		GridData btnIHaveGridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		btnSelectColumn.setLayoutData(btnIHaveGridData);
		radioIdOption.registerButton(btnSelectColumn, IDOption.SELECT_COLUMN);
		
		// The default is set before observing, so the observable starts out holding ALL_NEW.
		radioIdOption.setSelectedValue(IDOption.ALL_NEW);
		mIDOption = radioIdOption.observeSelection();

		Label selectColLabel = tk.createLabel(colSelectContent, Messages.getString("ImportDataRowsChooseIDPage_Select_Column",RWT.getLocale()), SWT.WRAP);
		GridData selectColLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		selectColLayoutData.horizontalIndent = 30;
		selectColLabel.setLayoutData(selectColLayoutData);

		
		//Testing if a source ID is available
		Map<String, MappingAttribute> possibleMap = mImportTarget.getPossibleMappingAttributes(IDOption.SELECT_COLUMN);
		MappingAttribute possibleID = null;
		// For example, if getSourceID returns a key present in the map, possibleID takes that
		// attribute; if the key is absent, possibleID stays null.
		if(possibleMap.keySet().contains(mImportTarget.getSourceID())){
			possibleID = possibleMap.get(mImportTarget.getSourceID());
		}
		//No ID available : AllNew selected
		if(!possibleMap.keySet().contains(mImportTarget.getSourceID()) || possibleID == null){

			Label sourceIDWarningLabel = tk.createLabel(colSelectContent, Messages.getString("ImportDataRowsChooseIDPage_No_SourceID_Available",RWT.getLocale()), SWT.WRAP);
			GridData sourceIDWarningData = new GridData(GridData.FILL_HORIZONTAL);
			sourceIDWarningData.horizontalIndent = 30;
			sourceIDWarningLabel.setLayoutData(sourceIDWarningData);
			
			// Reasserts ALL_NEW so that, once the column button is disabled, the selected option
			// is the only one still usable.
			radioIdOption.setSelectedValue(IDOption.ALL_NEW);
			btnSelectColumn.setEnabled(false);
		}

		
		setControl(pageContent);
	}
	
	
	public IDOption getIDOption() {
		// The cast holds because each button in the group was registered with an IDOption value.
		return (IDOption) mIDOption.getValue();
	}

	@SuppressWarnings("unchecked")
	public Entry<Integer, String> getSelectedEntry(){
		return (Entry<Integer,String>) mColumnSelected.getValue();
		
	}
	
}
