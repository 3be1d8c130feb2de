package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.util.lovimport.LOVValuesImporter;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.upload.UploadDropPanel;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * First page of the LOV values import wizard.
 */
public class ImportLOVValuePage1 extends WizardPage {
	/**
	 * Upload status of the wizard's upload panel.
	 */
	static enum UploadStatus {
		/**
		 * These statuses are declared for the upload panel but are not read anywhere in this page.
		 */
		NOT_STARTED, UPLOADING, UPLOADED, ERROR
	}

	/**
	 * LOV associated with the wizard page
	 */
	private LOVType	mLOVType;
	private LOVValuesImporter mImporter;

	/**
	 * User selected locale for the import.
	 */
	private Locale	mLocale;
	/**
	 * Check box to define if values should be merged with existing values.
	 */
	private Button	mCheckBoxMerge;

	/**
	 * Standard constructor.
	 */
	protected ImportLOVValuePage1(final LOVType pLOV) {
		super("ImportLOVValue");
		this.mLOVType = pLOV;
	}

	/**
	 * Flag defining if the value is to be merged with existing LOV values.
	 */
	protected boolean mMerge = true;

	/**
	 * Holds the last upload error text; it is null after a successful validation, and also before
	 * any upload.
	 */
	private String				mValidationMessage;

	/**
	 * Drag and Drop panel for the upload of the input file.
	 */
	private UploadDropPanel		mUploadPanel;


	/**
	 * Returns the lov importer instance.
	 */
	public LOVValuesImporter getImporter() {
		return this.mImporter;
	}

	@Override
	public void createControl(final Composite parent) {
		setTitle(Messages.getString("ImportLOVValuePage1_Title", RWT.getLocale()));
		setDescription(Messages.getString("ImportLOVValuePage1_Description", RWT.getLocale()));


		final Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 0));

		final Composite contentComposite = new Composite(pageComposite, SWT.NONE);
		contentComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		contentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// This layout replaces the section layout set on contentComposite just above, so only this
		// single-column layout applies.
		final GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginBottom = 5;
		layout.marginLeft = 5;
		layout.marginRight = 5;
		contentComposite.setLayout(layout);

		// Only .xls and .xlsx files are accepted by the upload panel.
		this.mUploadPanel = new UploadDropPanel(new String[] { ".xls", ".xlsx" }) {

			@Override
			public void uploadFinished(final File[] pFile) {
				try {
					ImportLOVValuePage1.this.mImporter = new LOVValuesImporter(ImportLOVValuePage1.this.mLOVType,
							pFile[0].getName(), new FileInputStream(pFile[0]), RWT.getLocale());
					ImportLOVValuePage1.this.mImporter.validateInput();
					ImportLOVValuePage1.this.mValidationMessage = null;
				} catch (final Exception e) {
					ImportLOVValuePage1.this.mImporter = null;
					ImportLOVValuePage1.this.mValidationMessage = e.getMessage();
					MessageDialog.openError(Display.getCurrent().getActiveShell(),
							Messages.getString("ImportLOVValuePage1_Error", RWT.getLocale()), e.getMessage());
				}
				ImportLOVValuePage1.this.getWizard().getContainer().updateButtons();
			};
		};

		this.mUploadPanel.createControl(contentComposite);

		this.mCheckBoxMerge = new Button(contentComposite, SWT.CHECK);
		this.mCheckBoxMerge.setText(Messages.getString("ImportLOVValuePage1_Merge", RWT.getLocale()));
		this.mCheckBoxMerge.setSelection(true);
		this.mCheckBoxMerge.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				ImportLOVValuePage1.this.mMerge = ImportLOVValuePage1.this.mCheckBoxMerge.getSelection();
			}
		});

		setControl(pageComposite);
	}

	/**
	 * The page is ready only once an uploaded file has validated. Before any upload it returns
	 * false with a null error message, so no error text is shown.
	 */
	public boolean isReady() {
		if (this.mImporter == null) {
			setMessage(this.mValidationMessage,IMessageProvider.ERROR);
			return false;
		}
		setMessage(null);
		return true;
	}

	/**
	 * Gets the user selected locale for the import
	 *
	 * @return the locale
	 */
	public Locale getLocale() {
		return this.mLocale;
	}

	@Override
	public boolean canFlipToNextPage() {
		return isReady();
	}

	/**
	 * Returns the flag defining if values should be merged with existing LOV values.
	 */
	public boolean isMerge() {
		return this.mMerge;
	}

}
