/*
 * Dialog that lists every locale the JVM offers as a checkable table, checks the given set at the
 * start, and exports translations for the checked locales as a zip download. Check changes, select
 * all, unselect all and the hide-new filter all go through updateSelectedLocales, which rebuilds
 * the selected list and sets the OK button state. Pressing OK starts a server push session and
 * triggers the download. The callback builds the archive from the service, and when the download
 * ends the push session stops and the dialog closes.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.mdm.platform.translation.TranslationsService;
import com.drarara.ui.commons.util.SafeRunnableUtil;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.commons.util.widgets.columnviewer.TableViewerSorter;
import com.drarara.ui.platform.console.i18n.Messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.internal.WorkbenchImages;

public class ExportTranslationsDialog extends TitleAreaDialog {

	private CheckboxTableViewer mTableViewer;
	/**
	 * Copy of the constructor's set, used only to check the initial table rows.
	 */
	private Set<Locale> mInitialySelectedLocales;
	private DataBindingContext mDataBindingContext;
	/**
	 * Mirrors the table's checked rows; getSelectedLocales returns it and the download callback
	 * reads it.
	 */
	private List<Locale> mSelectedLocale = new ArrayList<Locale>();
	private Download downloadLink;
	private ServerPushSession pushSession;
	/**
	 * Keeps only locales the service already has translations for; setHideNew installs or removes
	 * it.
	 */
	protected ViewerFilter mHideNewFilter;
	private final TranslationsService translationService;

	public ExportTranslationsDialog(final Shell pShell, final Set<Locale> checked, final TranslationsService service) {
		super(pShell);
		this.mInitialySelectedLocales = new HashSet<Locale>(checked);
		this.mSelectedLocale.addAll(this.mInitialySelectedLocales);
		translationService = service;
		// Adds resize and maximize to the default shell style.
		this.setShellStyle(this.getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		this.pushSession = new ServerPushSession();
		this.mDataBindingContext = new DataBindingContext();
		// The intersection cast makes the lambda both a DisposeListener and Serializable; it
		// disposes the binding context together with the parent.
		parent.addDisposeListener((DisposeListener & Serializable) pEvent -> this.mDataBindingContext.dispose());
		// Build the widgets
		final Composite dialogAreaComposite = (Composite) super
		.createDialogArea(parent);
		this.getShell().setText(
				Messages.getString(("ExportTranslationBundlesDialog_Title"),
						RWT.getLocale()));
		this.setTitle(Messages.getString(
				("ExportTranslationBundlesDialog_Title"), RWT.getLocale()));
		this.setMessage(Messages.getString(
				("ExportTranslationBundlesDialog_Message"), RWT.getLocale()));
		this.setTitleImage(WorkbenchImages.getImageDescriptor(
				"IMG_WIZBAN_EXPORT_WIZ").createImage());
		final Group languagesComposite = new Group(dialogAreaComposite,
				SWT.NONE);
		languagesComposite.setLayout(new GridLayout(1, false));
		languagesComposite
		.setText(Messages
				.getString(
						("ExportTranslationBundlesDialog_LanguagesToExportGroup"),
						RWT.getLocale()));

		final ToolBar toolbar = new ToolBar(languagesComposite, SWT.FLAT | SWT.HORIZONTAL);
		toolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// select all
		final ToolItem selectAllItem = new ToolItem(toolbar, SWT.PUSH);
		selectAllItem
		.setToolTipText(Messages.getString(
				("ExportTranslationBundlesDialog_SelectAll"), RWT.getLocale()));
		selectAllItem.setImage(CommonIcons.SELECTALL.getImage());
		selectAllItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				ExportTranslationsDialog.this.setAllChecked(true);
			}
		});
		// unselect all
		final ToolItem unSelectAllItem = new ToolItem(toolbar, SWT.PUSH);
		unSelectAllItem.setToolTipText(Messages.getString(
				("ExportTranslationBundlesDialog_UnselectAll"), RWT.getLocale()));
		unSelectAllItem.setImage(CommonIcons.UNSELECTALL.getImage());
		unSelectAllItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				ExportTranslationsDialog.this.setAllChecked(false);
			}
		});
		// hide new bundles
		this.mHideNewFilter = new ViewerFilter() {
			@Override
			public boolean select(final Viewer pViewer, final Object pParentElement,
					final Object pElement) {
				final Locale bundle = (Locale) pElement;
				// Asks the service for its locales each time a row is filtered.
				return ExportTranslationsDialog.this.translationService.getTranslationsLocales().contains(bundle);
			}
		};
		final ToolItem hideNew = new ToolItem(toolbar, SWT.CHECK);
		hideNew.setText(Messages.getString(
				("ExportTranslationBundlesDialog_HideNew"), RWT.getLocale()));
		hideNew.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				ExportTranslationsDialog.this.setHideNew(hideNew.getSelection());
			}
		});

		this.mTableViewer = CheckboxTableViewer.newCheckList(languagesComposite,
				SWT.BORDER);
		this.mTableViewer.getTable().setLinesVisible(true);
		this.mTableViewer.getTable().setHeaderVisible(true);
		this.mTableViewer.getTable().setLayoutData(
				new GridData(GridData.FILL_BOTH));
		new ColumnAutofitManager(this.mTableViewer);
		ColumnViewerToolTipSupport.enableFor(this.mTableViewer);
		final GridData tableData = new GridData(GridData.FILL_HORIZONTAL);
		// Fixes the group's preferred height at 300 pixels while it fills the width.
		tableData.heightHint = 300;
		languagesComposite.setLayoutData(tableData);
		// the column
		final TableViewerColumn languageCol = new TableViewerColumn(
				this.mTableViewer, SWT.NONE);
		languageCol.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object pElement) {
				return ((Locale) pElement).getDisplayName(RWT.getLocale());
			}
		});
		languageCol.getColumn().setText(
				Messages.getString(
						("ExportTranslationBundlesDialog_LanguageColumnHeader"),
						RWT.getLocale()));
		// content provider, content and check
		this.mTableViewer.setContentProvider(ArrayContentProvider
				.getInstance());
		this.mTableViewer.setInput(Locale.getAvailableLocales());
		// Applied after setInput, so the checks fall on rows that already exist.
		this.mTableViewer.setCheckedElements(this.mInitialySelectedLocales.toArray());
		// Sorter for the column
		final TableViewerSorter sortManager = new TableViewerSorter(
				this.mTableViewer);
		sortManager.setSortColumn(languageCol.getColumn(), false);
		// Every check toggle rebuilds the selected list from the viewer.
		this.mTableViewer.addCheckStateListener( pEvent -> this.updateSelectedLocales());
		// Download widget
		this.downloadLink = DownloadWidgetFactory
				.createDownloadWidget(dialogAreaComposite);
		// Places the download link at the bottom right, below the languages group.
		this.downloadLink.setLayoutData(GridDataFactory.fillDefaults()
				.indent(-1, 10).grab(true, false).align(SWT.RIGHT, SWT.BOTTOM)
				.create());
		this.downloadLink.setDownloadCallback(new DownloadCallback() {

			@Override
			public String getFileName() {
				return "CustomTranslations.zip";
			}

			@Override
			@SneakyThrows
			public InputStream createInputStream() throws IOException {
				// The whole archive is built in memory before the stream is handed over; closing a
				// ByteArrayOutputStream has no effect, so its bytes stay readable after the try
				// block.
				try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
					// Exports the locales in the current selected list; @SneakyThrows lets checked
					// exceptions from the service propagate.
					ExportTranslationsDialog.this.translationService.exportTranslations(ExportTranslationsDialog.this.getSelectedLocales(), outputStream);
					return new ByteArrayInputStream(outputStream.toByteArray());
				}
			}

			@Override
			public void downloadFinished() {
				// Runs on the dialog's display, so stopping the push session and closing happen on
				// the UI thread.
				SafeRunnableUtil.exec(ExportTranslationsDialog.this.getShell().getDisplay(), () -> {
					// Stop waiting for SWT push since the download is finished.
					ExportTranslationsDialog.this.pushSession.stop();
					ExportTranslationsDialog.this.close();
				});
			}
		});
		return dialogAreaComposite;
	}

	protected void updateSelectedLocales() {
		// Rebuilt from the viewer's checked rows, so locales hidden by the filter drop out of the
		// selection.
		this.mSelectedLocale.clear();
		for (final Object obj : this.mTableViewer.getCheckedElements()) {
			this.mSelectedLocale.add((Locale) obj);
		}
		this.updateDownloadLinkEnabled();

	}

	protected void setHideNew(final boolean pSelection) {
		if (pSelection) {
			this.mTableViewer.setFilters(new ViewerFilter[] { this.mHideNewFilter });
		} else {
			this.mTableViewer.setFilters(new ViewerFilter[] {});
		}
		// Recomputed after a filter change, since rows hidden by the filter no longer count as
		// checked.
		this.updateSelectedLocales();
	}

	protected void setAllChecked(final boolean pChecked) {
		// Checks or unchecks only the rows currently in the table, so with the filter on, hidden
		// locales stay out.
		this.mTableViewer.setAllChecked(pChecked);
		this.updateSelectedLocales();
	}

	/**
	 * Ensure that the OK button is enabled only when some locales are
	 * selected
	 */
	protected void updateDownloadLinkEnabled() {
		// Needs the button bar to exist; createButtonsForButtonBar calls this only after super has
		// created the OK button.
		this.getButton(IDialogConstants.OK_ID).setEnabled(!this.mSelectedLocale.isEmpty());
	}

	public List<Locale> getSelectedLocales(){
		// Returns the live list, not a copy, so callers see later check changes.
		return this.mSelectedLocale;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Sets the initial state: with an empty initial set, OK starts disabled.
		this.updateDownloadLinkEnabled();
	}

	@Override
	protected void okPressed() {
		// Started before the download so the finish callback can run UI work and close the dialog.
		this.pushSession.start();
		// The return code is set here because the close comes later from the download callback,
		// not from super.okPressed.
		this.setReturnCode(OK);
		// Disabled so a second press cannot start another download.
		this.getButton(IDialogConstants.OK_ID).setEnabled(false);
		this.downloadLink.download();
	}

}
