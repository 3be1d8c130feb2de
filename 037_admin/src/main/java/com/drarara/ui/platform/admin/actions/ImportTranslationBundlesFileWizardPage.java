/*
 * Builds the single wizard page that takes an uploaded .zip or .properties file, asks the
 * translation bundles service to prepare an import from its bytes, and lists the resulting sources
 * in a checkbox table. The upload callback stores the file name and bytes and calls
 * updatePreparedImport, which clears the table and message, rebuilds the prepared import, checks
 * every source and then recomputes the chosen locales. Checked rows feed the locale set of the
 * shared options object, whose encoding and cleanup flag are bound to widgets through one data
 * binding context. The page is complete only while at least one locale is checked, and
 * createControl must build the table before clearFileInfo runs, because updatePreparedImport uses
 * it.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.util.io.EncodingConstants;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.platform.md.core.modeledition.PreparedImport;
import com.drarara.platform.md.core.modeledition.PreparedImport.ImportSource;
import com.drarara.platform.md.core.modeledition.TranslationImportException;
import com.drarara.platform.md.core.modeledition.TranslationBundlesService;
import com.drarara.platform.md.core.modeledition.TranslationImportOptions;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.commons.util.widgets.columnviewer.TableViewerSorter;
import com.drarara.ui.commons.util.widgets.upload.UploadDropPanel;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.internal.WorkbenchImages;

/**
 * 
 * 
 * <h2>ImportTranslationBundlesFileWizardPage Page</h2>
 * 
 * <p>
 * Manages the import of translation bundles. Provides the file selection and
 * displays the list of found languages
 * </p>
 * 
 */
public class ImportTranslationBundlesFileWizardPage extends WizardPage
		implements IWizardPage {

	/**
	 * Set by the constructor and used by updatePreparedImport to turn the uploaded bytes into a
	 * prepared import.
	 */
	private TranslationBundlesService mTranslationBundleService;

	/**
	 * Result of the last successful prepare; null when no file is loaded or when prepareImport
	 * threw, and read by the wizard through getPreparedImport.
	 */
	private PreparedImport mPreparedImport;

	private UploadDropPanel mUploadPanel;

	/**
	 * Name of the last uploaded file, passed to prepareImport with the bytes; null after
	 * clearFileInfo.
	 */
	protected String mFileName;

	/**
	 * Whole content of the last upload, kept so updatePreparedImport can wrap it in a
	 * ByteArrayInputStream; null means no prepare is attempted.
	 */
	protected byte[] mByteArray;

	/**
	 * Shared with the wizard: the bindings write the encoding and cleanup flag into it, and
	 * updateSelectedSources writes the locales to import.
	 */
	private TranslationImportOptions mOptions = new TranslationImportOptions();

	/**
	 * Created in createControl and disposed in dispose; it owns both option bindings.
	 */
	private DataBindingContext mDataBindingContext;

	private CheckboxTableViewer mTableViewer;

	/** The selected languages to import */
	private final Set<ImportSource> selectedSources = new HashSet<>();

	/**
	 * @return the selectedSources
	 */
	public Set<ImportSource> getSelectedSources() {
		return selectedSources;
	}

	/**
	 * Constructor
	 * 
	 * 
	 * @param pModelEdition
	 */
	protected ImportTranslationBundlesFileWizardPage(
			final ModelEdition pModelEdition,
			final TranslationBundlesService pTranslationBundlesService) {
		// The page name is the simple class name.
		super(ImportTranslationBundlesFileWizardPage.class.getSimpleName());
		// The edition display name is passed as an extra argument to the message lookup so the
		// title names the edition being imported into.
		this.setTitle(Messages.getString(
				"ImportTranslationBundlesWizard_WindowTitle", //$NON-NLS-1$
				RWT.getLocale(), pModelEdition.getDisplayName()));
		this.setDescription(Messages.getString(
				"ImportTranslationBundlesWizardPage_Description", //$NON-NLS-1$
				RWT.getLocale()));
		this.setImageDescriptor(WorkbenchImages
				.getImageDescriptor("IMG_WIZBAN_IMPORT_WIZ")); //$NON-NLS-1$
		mTranslationBundleService = pTranslationBundlesService;
	}

	@Override
	public void createControl(final Composite pParent) {

		// Must exist before createOptionsComposite runs further down, since that method binds its
		// widgets through this context.
		this.mDataBindingContext = new DataBindingContext();

		/* Creates the page part */
		final Composite pageComposite = new Composite(pParent, SWT.NONE);
		this.setControl(pageComposite);
		pageComposite.setLayout(UIComponentLayoutFactory
				.createSectionLayout(1, 0));

		final Composite fileUploadComposite = new Composite(pageComposite,
				SWT.NONE);
		final GridData data = new GridData(GridData.FILL_HORIZONTAL);
		fileUploadComposite.setLayoutData(data);
		fileUploadComposite.setLayout(UIComponentLayoutFactory
				.createSectionLayout(1, 5));

		final Label fileLabel = new Label(fileUploadComposite, SWT.NONE);
		fileLabel
				.setText(Messages
						.getString("ImportTranslationBundlesWizardPage_File", RWT.getLocale())); //$NON-NLS-1$

		this.mUploadPanel = new UploadDropPanel(new String[] { ".zip", ".properties" }) {

			@Override
			public void uploadFinished(final File[] pFile) {
				// Only the first uploaded file is used; its name and full byte content replace the
				// previous upload before the import is prepared again.
				ImportTranslationBundlesFileWizardPage.this.mFileName = pFile[0]
						.getName();
				ImportTranslationBundlesFileWizardPage.this.mByteArray = IOUtil
						.toByteArray(pFile[0]);
				updatePreparedImport();
			}

		};

		this.mUploadPanel.createControl(fileUploadComposite);

		/* languages to import */
		Group languagesComposite = new Group(pageComposite, SWT.NONE);
		// This assigns mTableViewer, which clearFileInfo at the end of createControl needs through
		// updatePreparedImport.
		createLanguagesComposite(languagesComposite);
		final GridData tableData = new GridData(GridData.FILL_BOTH);
		// Gives the languages table a preferred height of 300 pixels inside the fill-both layout.
		tableData.heightHint = 300;

		languagesComposite.setLayoutData(tableData);

		/* Options */
		Group optionsComposite = createOptionsComposite(pageComposite);
		optionsComposite
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		/* clears the file info */
		clearFileInfo();

	}

	/**
	 * create the option Group
	 * 
	 * @param pageComposite
	 * @return
	 */
	public Group createOptionsComposite(final Composite pageComposite) {
		final Group optionsComposite = new Group(pageComposite, SWT.NONE);
		optionsComposite
				.setText(Messages
						.getString(
								"ImportTranslationBundlesWizardPage_OptionsGroup", RWT.getLocale())); //$NON-NLS-1$
		optionsComposite.setLayout(UIComponentLayoutFactory
				.createSectionLayout(2, 5));

		final Label encodingLabel = new Label(optionsComposite, SWT.LEFT);
		encodingLabel
				.setText(Messages
						.getString(
								"ImportTranslationBundlesWizardPage_Encoding", RWT.getLocale()));
		encodingLabel.setLayoutData(UIComponentLayoutFactory
				.createLabelLayoutData());

		final ComboViewer encodingCombo = new ComboViewer(optionsComposite,
				SWT.DROP_DOWN | SWT.READ_ONLY);
		encodingCombo.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, true));
		encodingCombo.setContentProvider(new ArrayContentProvider());
		encodingCombo.setInput(EncodingConstants.getEncodings());

		// Binds the combo's single selection to the encoding property of mOptions; the combo lists
		// the values of EncodingConstants.getEncodings().
		this.mDataBindingContext.bindValue(
				ViewersObservables.observeSingleSelection(encodingCombo),
				PojoProperties.value("encoding").observe(this.mOptions)); //$NON-NLS-1$

		final Button removeInexstingKeys = new Button(optionsComposite, SWT.CHECK);
		final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, true);
		// Spans both columns of the two-column options layout, since the checkbox has no separate
		// label.
		data.horizontalSpan = 2;
		removeInexstingKeys.setLayoutData(data);
		removeInexstingKeys.setText(Messages
				.getString(
						"ImportTranslationBundlesWizardPage_CleanupRemovedKeys", RWT.getLocale())); //$NON-NLS-1$
		// Binds the checkbox selection to the cleanupNonExistingKeys property of mOptions.
		this.mDataBindingContext.bindValue(SWTObservables
				.observeSelection(removeInexstingKeys), PojoProperties.value(
				"cleanupNonExistingKeys").observe(this.mOptions)); //$NON-NLS-1$
		return optionsComposite;
	}

	/**
	 * Creates the language selection composite
	 * 
	 * @param languagesComposite
	 *            the parent
	 */
	private void createLanguagesComposite(final Group languagesComposite) {

		languagesComposite.setLayout(new GridLayout(1, false));
		languagesComposite
				.setText(Messages
						.getString(
								"ImportTranslationBundlesWizardPage_LanguagesToImportGroup", RWT.getLocale())); //$NON-NLS-1$

		// Each row is an ImportSource from the prepared import; the check column decides which
		// locales get imported.
		this.mTableViewer = CheckboxTableViewer.newCheckList(languagesComposite,
				SWT.BORDER);
		this.mTableViewer.getTable().setLinesVisible(true);
		this.mTableViewer.getTable().setHeaderVisible(true);
		this.mTableViewer.getTable().setLayoutData(
				new GridData(GridData.FILL_BOTH));
		/* Handle tooltips and column width */
		new ColumnAutofitManager(this.mTableViewer);
		ColumnViewerToolTipSupport.enableFor(this.mTableViewer);

		/* <!--[Columns Creation.] --> */
		final TableViewerColumn fileCol = new TableViewerColumn(
				this.mTableViewer, SWT.NONE);
		fileCol.getColumn().setText(
				Messages.getString(
						"ImportTranslationBundlesWizardPage_FileColumnHeader", RWT.getLocale()));
		fileCol.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(final Object pElement) {
				final ImportSource impSource = (ImportSource) pElement;
				final String fileName = impSource
						.getOriginalFileName();
				// A source without an original file name shows an empty cell rather than null.
				if (fileName == null) {
					return ""; //$NON-NLS-1$
				}
				return fileName;
			}

		});

		final TableViewerColumn languageCol = new TableViewerColumn(
				this.mTableViewer, SWT.NONE);
		languageCol.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(final Object pElement) {
				final ImportSource impSource = (ImportSource) pElement;
				// Shows the locale name in the session locale, so for a user browsing in English a
				// German source reads as German.
				return impSource.getLocale()
						.getDisplayName(RWT.getLocale());
			}

		});
		languageCol
				.getColumn()
				.setText(Messages
						.getString(
								"ImportTranslationBundlesWizardPage_LanguageColumnHeader", RWT.getLocale())); //$NON-NLS-1$

		final TableViewerSorter sortManager = new TableViewerSorter(
				this.mTableViewer);
		// The table starts sorted on the language column.
		sortManager.setSortColumn(languageCol.getColumn(), false);

		/* <!--[End of Columns creation.] --> */
		this.mTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Every check toggle recomputes the locales to import and the page completion.
		this.mTableViewer.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(final CheckStateChangedEvent pEvent) {
				ImportTranslationBundlesFileWizardPage.this
						.updateSelectedSources();
			}

		});
		// With no input yet, this leaves the locale set empty and the page incomplete.
		updateSelectedSources();
	}

	/**
	 * Manages the languages to import
	 */
	private void updateSelectedSources() {
		// Collects locales, not sources, so two checked rows with the same locale give one entry,
		// for example two French files give the set {fr}.
		final Set<Locale> selectedLocale = new HashSet<Locale>();
		for (Object obj : this.mTableViewer.getCheckedElements()) {
			ImportSource impSource = (ImportSource) obj;
			selectedLocale.add(impSource.getLocale());
		}
		this.mOptions.setLocalesToImport(selectedLocale);
		// Finish stays disabled while nothing is checked, which includes no upload and a failed
		// prepare.
		setPageComplete(!selectedLocale.isEmpty());

	}

	protected void clearFileInfo() {
		this.mByteArray = null;
		this.mFileName = null;
		updatePreparedImport();
	}

	protected void updatePreparedImport() {
		// Resets first so a missing or failed upload never leaves the previous import or its rows
		// on the page.
		this.mPreparedImport = null;
		this.mTableViewer.setInput(Collections.EMPTY_LIST);
		// Clears any error left by an earlier upload.
		setMessage(null);
		if (this.mByteArray != null) {
			try {
				this.mPreparedImport = this.mTranslationBundleService
						.prepareImport(new ByteArrayInputStream(
								this.mByteArray), this.mFileName);
			} catch (final TranslationImportException ex) {
				// A parse failure is shown as an error on the page, and mPreparedImport stays null
				// so the table stays empty.
				setMessage(ex.getMessage(), DialogPage.ERROR);
			}
		}
		if (this.mPreparedImport != null) {
			this.mTableViewer.setInput(this.mPreparedImport.getSources());
			// After each successful prepare every source starts checked.
			this.mTableViewer.setAllChecked(true);
			this.mTableViewer.refresh();
		}
		// Needed because setInput and setAllChecked do not fire the check listener, so the locale
		// set and completion would otherwise be stale.
		updateSelectedSources();
	}

	/**
	 * Null when no valid file has been prepared.
	 */
	public PreparedImport getPreparedImport() {
		return this.mPreparedImport;
	}

	@Override
	public void dispose() {
		// The context is null if createControl never ran.
		if (this.mDataBindingContext != null) {
			this.mDataBindingContext.dispose();
		}
		super.dispose();
	}

	/**
	 * Returns the live options object that the bindings and updateSelectedSources fill.
	 */
	public TranslationImportOptions getImportOptions() {
		return this.mOptions;
	}
}
