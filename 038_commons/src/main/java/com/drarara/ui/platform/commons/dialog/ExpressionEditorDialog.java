package com.drarara.ui.platform.commons.dialog;

import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.ui.platform.commons.i18n.Messages;
import com.drarara.ui.platform.commons.widgets.ExpressionEditorViewer;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal, resizable dialog for editing an expression; its size and bounds are kept in a section of
 * the supplied settings.
 */
public class ExpressionEditorDialog  extends TitleAreaDialog {
	

	private String mTitle;
	private ExpressionEditorViewer mExpressionEditorViewer;

	private IDialogSettings mBaseDialogSettings;

	private static final String DIALOG_SETTING_SECTION_NAME = "ExpressionEditorDialogBounds"; //$NON-NLS-1$
	
	public ExpressionEditorViewer getExpressionEditorViewer() {
		return mExpressionEditorViewer;
	}


	/**
	 * @param pParentShell
	 * @param pTitle
	 * @param pSemQLAttrProvider
	 * @param pFunctionProvider
	 * @param pBindVariableProvider
	 * @param pSemQLAttrLabelProvider
	 * @param pElementType the kind of SemQL element edited
	 * @param pMandatory true when the expression may not be empty
	 */
	public ExpressionEditorDialog(Shell pParentShell, String pTitle, String pInitialExpression,SemQLAttributeExpressionProvider pSemQLAttrProvider, IFunctionProvider pFunctionProvider, IBindVariableProvider pBindVariableProvider, ISemQLAttributeLabelProvider pSemQLAttrLabelProvider, IDialogSettings pLayoutSettings, ElementType pElementType, boolean pMandatory) {
		super(pParentShell);
		this.mTitle = pTitle;
		setBlockOnOpen(true);
		mBaseDialogSettings = pLayoutSettings;
		// The same settings object is handed to the viewer for its own layout.
		mExpressionEditorViewer = new ExpressionEditorViewer(pSemQLAttrProvider, pFunctionProvider, pBindVariableProvider, pSemQLAttrLabelProvider, pLayoutSettings, pElementType, pMandatory);
		mExpressionEditorViewer.setExpression(pInitialExpression);
	}


	/**
	 * Returns a DialogSettings instance storing this dialog's layout informations (e.g. the bounds / size of the dialog).
	 * 
	 * @return the layout informations, or <code>null</code> if the dialog should not store it's layout.
	 */
	protected IDialogSettings getDialogBoundsSettings() {
		// With no base settings, null is returned so the dialog does not store its bounds.
		if(mBaseDialogSettings!=null) {
			// Fetches the section on first use and creates it if missing, so later openings find
			// the stored bounds.
			IDialogSettings section = mBaseDialogSettings.getSection(DIALOG_SETTING_SECTION_NAME);  
			if (section == null) {
				section = mBaseDialogSettings.addNewSection(DIALOG_SETTING_SECTION_NAME);
			} 
			return section;
		} else {
			return null;
		}
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	/* (non-Javadoc)
     * @see org.eclipse.ui.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite pParent) {
    	
    	Composite composite = (Composite) super.createDialogArea(pParent);
    	
 
    	
    	// The shell shows a fixed localized title, while the title area shows the caller's title.
    	getShell().setText(Messages.getString("ExpressionEditorDialog_Title", RWT.getLocale())); //$NON-NLS-1$
    	
    	setTitle(mTitle);	
    	setMessage(getDefaultMessage(), IMessageProvider.NONE); // message is updated by validation

    	Control content = mExpressionEditorViewer.createContent(composite);   	

    	GridData fullResizeGridData = new GridData(GridData.FILL_BOTH);
    	content.setLayoutData(fullResizeGridData);
    	
    	
    	// From here on, validation results replace the default message shown in the title area.
    	mExpressionEditorViewer.bindValidationToDialogMessageArea(this, getDefaultMessage());
    	    	
    	return composite;
    }

	private String getDefaultMessage() {
		return Messages.getString("ExpressionEditorDialog_DefaultMessage", RWT.getLocale()); //$NON-NLS-1$
	}
	
	/**
	 * @return a string representation of the expression consisting of ordered statements.
	 */
	public String getExpressionText() {
		return mExpressionEditorViewer.getExpression();
	}
   
    
}
