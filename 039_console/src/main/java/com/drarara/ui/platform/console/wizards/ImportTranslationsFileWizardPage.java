/*
 * A wizard page that takes an uploaded .zip, has TranslationsService prepare an import from its
 * bytes, and lists the resulting sources in a checkbox table by file name and language. An upload
 * stores the file name and bytes, then updatePreparedImport rebuilds the prepared import and the
 * table, with every entry checked. Each check change and each rebuild refills selectedSources, and
 * the page is complete only while at least one source is checked. The wizard reads
 * getSelectedSources and getPreparedImport when it finishes.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.platform.translation.PreparedImport;
import com.drarara.mdm.platform.translation.PreparedImport.ImportSource;
import com.drarara.mdm.platform.translation.TranslationImportException;
import com.drarara.mdm.platform.translation.TranslationsService;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.commons.util.widgets.columnviewer.TableViewerSorter;
import com.drarara.ui.commons.util.widgets.upload.UploadDropPanel;
import com.drarara.ui.platform.console.i18n.Messages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.internal.WorkbenchImages;

public class ImportTranslationsFileWizardPage extends WizardPage implements IWizardPage {
	private PreparedImport mPreparedImport;
	private UploadDropPanel mUploadPanel;
	protected String mFileName;
	protected byte[] mByteArray;
	private DataBindingContext mDataBindingContext;
	private CheckboxTableViewer mTableViewer;
	/**
	 * Kept equal to the table's checked elements by updateSelectedSources. The getter returns this
	 * same set, so callers see later changes.
	 */
	private final Set<ImportSource> selectedSources = new HashSet<>();
	private final TranslationsService translationsService;

	public Set<ImportSource> getSelectedSources() {
		return selectedSources;
	}

	/**
	 * A null service fails here with a NullPointerException, before any page setup.
	 */
	protected ImportTranslationsFileWizardPage(final TranslationsService translationService) {
		super(ImportTranslationsFileWizardPage.class.getSimpleName());
		this.translationsService = Objects.requireNonNull(translationService);
		setTitle(Messages.getString("ImportTranslationBundlesWizard_WindowTitle", RWT.getLocale()));
		setDescription(Messages.getString("ImportTranslationBundlesWizardPage_Description", RWT.getLocale()));
		setImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_WIZBAN_IMPORT_WIZ"));
	}


	@Override
	public void createControl(final Composite pParent) {
		mDataBindingContext = new DataBindingContext();
		Composite pageComposite = new Composite(pParent, SWT.NONE);
		setControl(pageComposite);
		pageComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 0));

		final Composite fileUploadComposite = new Composite(pageComposite, SWT.NONE);
		fileUploadComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fileUploadComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 5));

		final Label fileLabel = new Label(fileUploadComposite, SWT.NONE);
		fileLabel.setText(Messages.getString("ImportTranslationBundlesWizardPage_File", RWT.getLocale()));
		mUploadPanel = new UploadDropPanel(new String[] { ".zip" }) {

			@Override
			public void uploadFinished(File[] pFile) {
				// Only the first uploaded file is used, and it is read fully into memory before
				// the import is prepared.
				mFileName = pFile[0].getName();
				mByteArray = IOUtil.toByteArray(pFile[0]);
				updatePreparedImport();
			}

		};
		mUploadPanel.createControl(fileUploadComposite);

		final Group languagesComposite = new Group(pageComposite, SWT.NONE);
		createLanguagesComposite(languagesComposite);
		GridData tableData = new GridData(GridData.FILL_BOTH);
		tableData.heightHint = 300;
		languagesComposite.setLayoutData(tableData);

		// Must run after the table exists, because updatePreparedImport sets the table's input. It
		// opens the page with an empty table, no message and an incomplete page.
		clearFileInfo();
	}

	private void createLanguagesComposite(Group languagesComposite) {
		languagesComposite.setLayout(new GridLayout(1, false));
		languagesComposite.setText(Messages.getString("ImportTranslationBundlesWizardPage_LanguagesToImportGroup", RWT.getLocale()));
		mTableViewer = CheckboxTableViewer.newCheckList(languagesComposite, SWT.BORDER);
		mTableViewer.getTable().setLinesVisible(true);
		mTableViewer.getTable().setHeaderVisible(true);
		mTableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		new ColumnAutofitManager(mTableViewer);
		ColumnViewerToolTipSupport.enableFor(mTableViewer);
		final TableViewerColumn fileCol = new TableViewerColumn(mTableViewer, SWT.NONE);
		fileCol.getColumn().setText(Messages.getString("ImportTranslationBundlesWizardPage_FileColumnHeader", RWT.getLocale()));
		fileCol.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object pElement) {
				// A source with no original file name shows an empty cell instead of null.
				String fileName = ((ImportSource) pElement).getOriginalFileName();
				if (fileName == null) {
					return "";
				} else {
					return fileName;
				}
			}
		});

		final TableViewerColumn languageCol = new TableViewerColumn(mTableViewer, SWT.NONE);
		languageCol.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object pElement) {
				// Shows the source's locale name rendered in the session's locale, so, for
				// example, a German source under an English session reads "German".
				return ((ImportSource) pElement).getLocale().getDisplayName(RWT.getLocale());
			}
		});
		languageCol.getColumn().setText(Messages.getString("ImportTranslationBundlesWizardPage_LanguageColumnHeader", RWT.getLocale()));

		final TableViewerSorter sortManager = new TableViewerSorter(mTableViewer);
		// Rows start sorted by the language column.
		sortManager.setSortColumn(languageCol.getColumn(), false);
		mTableViewer.setContentProvider(ArrayContentProvider.getInstance());

		// Events
		mTableViewer.addCheckStateListener(pEvent -> updateSelectedSources());
		// Run once at build time so selectedSources and page completion match the empty table
		// before any upload.
		updateSelectedSources();
	}

	/**
	 * Rebuilds the set from scratch on every call, so unchecked rows drop out. With nothing
	 * checked the page is incomplete, which keeps Finish disabled.
	 */
	private void updateSelectedSources() {
		selectedSources.clear();
		for (final Object obj : mTableViewer.getCheckedElements()) {
			ImportSource impSource = (ImportSource) obj;
			selectedSources.add(impSource);
		}
		setPageComplete(!selectedSources.isEmpty());
	}

	/**
	 * Returns the page to its no-file state; updatePreparedImport then empties the table and
	 * clears the message.
	 */
	protected void clearFileInfo() {
		mByteArray = null;
		mFileName = null;
		updatePreparedImport();
	}

	/**
	 * First discards the previous import, empties the table and clears the message, so a bad
	 * upload never leaves old sources listed. If preparation throws TranslationImportException,
	 * its message is shown as an error and the table stays empty. Otherwise every source of the
	 * new import is shown and checked, and updateSelectedSources marks the page complete when
	 * there is at least one source.
	 */
	protected void updatePreparedImport(){
		mPreparedImport = null;
		mTableViewer.setInput(Collections.emptyList());
		setMessage(null);
		if(mByteArray != null){
			try {
				mPreparedImport = translationsService.prepareImportFromZip(new ByteArrayInputStream(mByteArray));
			} catch (TranslationImportException ex) {
				setMessage(ex.getMessage(), IMessageProvider.ERROR);
			}
		}
		if(mPreparedImport != null){
			mTableViewer.setInput(mPreparedImport.getSources());
			mTableViewer.setAllChecked(true);
			mTableViewer.refresh();
		}
		updateSelectedSources();
	}

	public PreparedImport getPreparedImport() {
		return mPreparedImport;
	}

	@Override
	public void dispose() {
		// Null when createControl never ran.
		if (mDataBindingContext != null) {
			mDataBindingContext.dispose();
		}
		super.dispose();
	}
}
