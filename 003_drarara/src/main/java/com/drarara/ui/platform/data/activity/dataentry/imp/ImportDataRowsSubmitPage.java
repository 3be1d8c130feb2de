/*
 * Wizard page with a localized title and description. Its control is one empty one-column
 * composite that fills the parent, so the page collects no input.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ImportDataRowsSubmitPage extends WizardPage {
	
	
	// simple constructor 
	protected ImportDataRowsSubmitPage(){
		// The simple class name is used as the page name that WizardPage requires.
		super(ImportDataRowsSubmitPage.class.getSimpleName());
	}
	

	public void createControl(Composite pParent) {
		setTitle(Messages.getString("ImportDataRowsSubmit_Title", RWT.getLocale()));
		setDescription(Messages.getString("ImportDataRowsSubmit_Description", RWT.getLocale()));
		
		Composite topContent = new Composite(pParent, SWT.NONE);
		topContent.setLayout(LayoutUtil.createCompactGridLayout(1));
		topContent.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The control must be set in createControl so that the wizard container has something to
		// show for this page.
		setControl(topContent);
		
		

	}

	
	
	
}
