/*
 * Lets an administrator pick which locales' translation bundles of one model edition to export,
 * set export options, and download the result. The constructor builds a translation bundles
 * service for the edition and records the locales passed in. createDialogArea fills a checkbox
 * table with bundle statistics for every locale the JVM reports, binds the option widgets to a
 * shared TranslationExportOptions, and wires a download widget. Every change to the checks
 * rebuilds mSelectedLocale and re-evaluates the OK button. OK starts a server push session and
 * triggers the download; when the download finishes, the push session is stopped and the dialog
 * closes.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.util.io.EncodingConstants;
import com.drarara.commons.util.lang.Appenders;
import com.drarara.commons.util.lang.JoinConfig;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.md.core.modeledition.IModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.modeledition.TranslationBundlesService;
import com.drarara.platform.md.core.modeledition.TranslationBundlesService.TranslationBundleStats;
import com.drarara.platform.md.core.modeledition.TranslationExportOptions;
import com.drarara.platform.md.core.modeledition.TranslationExportOptions.DefaultValueMode;
import com.drarara.platform.md.core.modeledition.TranslationExportOptions.KeysExportMode;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.util.SafeRunnableUtil;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.commons.util.widgets.columnviewer.StandardLabelProviderSupport;
import com.drarara.ui.commons.util.widgets.columnviewer.TableViewerSorter;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.internal.WorkbenchImages;

/**
 * Needed because the banner image comes from WorkbenchImages, which lives in an Eclipse internal
 * package.
 */
@SuppressWarnings("restriction")
public class ExportTranslationBundlesDialog extends TitleAreaDialog {

	/**
	 * Edition being exported: its display name feeds the titles and its ID scopes the bundles
	 * service.
	 */
	private ModelEdition mModelEditionToExport;
	private IModelEditionMgr mModelEditionMgr;
	private TranslationBundlesService mTranslationBundlesService;
	private CheckboxTableViewer mTableViewer;
	/**
	 * Locales handed to the constructor; read only to decide which table rows start checked.
	 * Duplicates from the input list collapse here.
	 */
	private HashSet<Locale> mInitialySelectedLocales;
	/**
	 * Single options object that the combos, the tag text and the base-bundle checkbox all write
	 * into, and that is handed unchanged to the export call.
	 */
	private TranslationExportOptions mExportOptions;
	/**
	 * Created in createDialogArea and disposed with the parent composite.
	 */
	private DataBindingContext mDataBindingContext;
	
	/**
	 * Locales currently chosen for export. It is seeded from the constructor and rebuilt from the
	 * table's checked rows on every check change. getSelectedLocales returns this same list, and
	 * the download callback reads it at download time.
	 */
	private List<Locale> mSelectedLocale = new ArrayList<Locale>();
	private Download downloadLink;
	/**
	 * RAP server push session: started in okPressed and stopped once the download finishes, so
	 * that closing the dialog from the download callback reaches the client.
	 */
	private ServerPushSession pushSession;
	/**
	 * Filter that drops rows whose bundle reports isNew; installed or removed by setHideNew.
	 */
	protected ViewerFilter mHideNewFilter;


	/**
	 * pSelectedModelEditionI18n supplies the locales to preselect; only their getLocale values are
	 * kept.
	 */
	public ExportTranslationBundlesDialog(Shell pShell, ModelEdition pModelEditionToExport,
			List<ModelEditionI18n> pSelectedModelEditionI18n) {
		super(pShell);
		mModelEditionToExport = pModelEditionToExport;
		mModelEditionMgr = new ModelEditionMgr(MDAContext.instance().getDomainManager(), CoreServicesLocator
				.instance().getComponentRegistryService(), CoreServicesLocator.instance().getDashboardDomainService(),
				CoreServicesLocator.instance().getNextGenModelAccessService(), CoreServicesLocator.instance()
						.getNextGenModelValidationService(), CoreServicesLocator.instance().getPurgeService());

		// Service bound to this edition's ID and the session's current user; it supplies row
		// statistics, the export file name and the export itself.
		mTranslationBundlesService = mModelEditionMgr.createTranslationBundlesService(pModelEditionToExport.getIDValue(),
				MDASessionContext.instance().getCurrentUser());
		
		mInitialySelectedLocales = new HashSet<Locale>();
		for (ModelEditionI18n modelEditionI18n : pSelectedModelEditionI18n) {
			mInitialySelectedLocales.add(modelEditionI18n.getLocale());
			
		}
		// Seeding the selection here means OK is already enabled for the preselected locales
		// before the user touches the table.
		mSelectedLocale.addAll(mInitialySelectedLocales);
		mExportOptions = new TranslationExportOptions();
		// Adds maximize and resize to the default shell style so the locale table can be enlarged.
		setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Created with the dialog area but only started when OK is pressed.
		pushSession = new ServerPushSession();
		mDataBindingContext = new DataBindingContext();
		// Disposing the binding context with the parent detaches the bindings to mExportOptions
		// and to this dialog once the widgets are gone.
		parent.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent pEvent) {
				mDataBindingContext.dispose();
			}
		});
		Composite dialogAreaComposite = (Composite) super.createDialogArea(parent);

		getShell().setText(Messages.getString("ExportTranslationBundlesDialog_WindowTitle", RWT.getLocale(),
				mModelEditionToExport.getDisplayName()));
		setTitle(Messages.getString("ExportTranslationBundlesDialog_Title", RWT.getLocale(),
				mModelEditionToExport.getDisplayName()));
		setMessage(Messages.getString("ExportTranslationBundlesDialog_Message", RWT.getLocale()));
		setTitleImage(WorkbenchImages.getImageDescriptor("IMG_WIZBAN_EXPORT_WIZ").createImage());

		Group languagesComposite = new Group(dialogAreaComposite, SWT.NONE);
		languagesComposite.setLayout(new GridLayout(1, false));
		languagesComposite.setText(Messages.getString("ExportTranslationBundlesDialog_LanguagesToExportGroup",
				RWT.getLocale()));

		ToolBar toolbar = new ToolBar(languagesComposite, SWT.HORIZONTAL | SWT.FLAT);
		toolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		ToolItem selectAllItem = new ToolItem(toolbar, SWT.PUSH);
		selectAllItem.setToolTipText(Messages.getString("ExportTranslationBundlesDialog_SelectAll", RWT.getLocale()));
		selectAllItem.setImage(CommonIcons.SELECTALL.getImage());
		selectAllItem.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent pE) {
				setAllChecked(true);
			}
		});
		ToolItem unSelectAllItem = new ToolItem(toolbar, SWT.PUSH);
		unSelectAllItem.setToolTipText(Messages.getString("ExportTranslationBundlesDialog_UnselectAll",
				RWT.getLocale()));
		unSelectAllItem.setImage(CommonIcons.UNSELECTALL.getImage());

		unSelectAllItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				setAllChecked(false);
			}
		});
		
		mHideNewFilter = new ViewerFilter() {
			
			@Override
			public boolean select(Viewer pViewer, Object pParentElement, Object pElement) {
				TranslationBundleStats bundle = (TranslationBundleStats) pElement;
				return !bundle.isNew();
			}
		};
		
		// A CHECK tool item toggles, so its selection state is passed straight to setHideNew.
		final ToolItem hideNew = new ToolItem(toolbar, SWT.CHECK);
		hideNew.setText(Messages.getString("ExportTranslationBundlesDialog_HideNew", RWT.getLocale()));
		hideNew.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				setHideNew(hideNew.getSelection());
			}
		});

		mTableViewer = CheckboxTableViewer.newCheckList(languagesComposite, SWT.BORDER);
		mTableViewer.getTable().setLinesVisible(true);
		mTableViewer.getTable().setHeaderVisible(true);
		mTableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		new ColumnAutofitManager(mTableViewer);
		// Enables the getToolTipText overrides of the key-count columns, which list the affected
		// keys.
		ColumnViewerToolTipSupport.enableFor(mTableViewer);
		// The 300-pixel height hint applies to the languages group, not to the table inside it.
		GridData tableData = new GridData(GridData.FILL_HORIZONTAL);
		tableData.heightHint = 300;
		languagesComposite.setLayoutData(tableData);

		TableViewerColumn languageCol = new TableViewerColumn(mTableViewer, SWT.NONE);
		languageCol.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object pElement) {
				// Language names are shown in the session locale, e.g. Locale.GERMAN appears as
				// "German" for an English session.
				return ((TranslationBundleStats) pElement).getLocale().getDisplayName(RWT.getLocale());
			}
		});
		languageCol.getColumn().setText(
				Messages.getString("ExportTranslationBundlesDialog_LanguageColumnHeader", RWT.getLocale()));
		
		TableViewerColumn statusCol = new TableViewerColumn(mTableViewer, SWT.NONE);
		statusCol.getColumn().setText(
				Messages.getString("ExportTranslationBundlesDialog_StatusColumnHeader", RWT.getLocale()));
		statusCol.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object pElement) {
				if (((TranslationBundleStats) pElement).isNew()) {
					return Messages.getString("ExportTranslationBundlesDialog_NewBundleStatus", RWT.getLocale());
				} else {
					return Messages.getString("ExportTranslationBundlesDialog_ExistingBundleStatus", RWT.getLocale());
				}
			}
		});

		final StandardLabelProviderSupport labelProviderSupport = new StandardLabelProviderSupport();
		TableViewerColumn newKeysCol = new TableViewerColumn(mTableViewer, SWT.NONE);
		newKeysCol.getColumn().setText(
				Messages.getString("ExportTranslationBundlesDialog_NewKeysColumnHeader", RWT.getLocale()));
		newKeysCol.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object pElement) {
				return labelProviderSupport.getTextForValue(((TranslationBundleStats) pElement).getNewKeysCount(),
						RWT.getLocale());
			}

			@Override
			public String getToolTipText(Object pElement) {
				// Tooltip shows the new keys themselves, formatted by firstKeys.
				Set<String> newKeys = ((TranslationBundleStats) pElement).getNewKeys();
				return firstKeys(newKeys);
			}

		});

		TableViewerColumn removedKeysCol = new TableViewerColumn(mTableViewer, SWT.NONE);
		removedKeysCol.getColumn().setText(
				Messages.getString("ExportTranslationBundlesDialog_RemoveKeysColumnHeader", RWT.getLocale()));
		removedKeysCol.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object pElement) {
				return labelProviderSupport.getTextForValue(((TranslationBundleStats) pElement).getRemovedKeysCount(),
						RWT.getLocale());
			}

			@Override
			public String getToolTipText(Object pElement) {
				Set<String> removedKeys = ((TranslationBundleStats) pElement).getRemovedKeys();
				return firstKeys(removedKeys);
			}
		});

		// One row per locale from Locale.getAvailableLocales, each needing its own getBundleStats
		// call. Rows whose locale was preselected are collected for checking.
		List<TranslationBundleStats> bundlesStats = new ArrayList<TranslationBundleStats>();
		List<Object> checkedElements = new ArrayList<Object>();
		for (Locale locale : Locale.getAvailableLocales()) {
			TranslationBundleStats bundleStats = mTranslationBundlesService.getBundleStats(locale);
			bundlesStats.add(bundleStats);
			if (mInitialySelectedLocales.contains(locale)) {
				checkedElements.add(bundleStats);
			}
		}
		mTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		mTableViewer.setInput(bundlesStats);
		// Checking is applied before the check listener is registered; mSelectedLocale already
		// matches because the constructor seeded it.
		mTableViewer.setCheckedElements(checkedElements.toArray());

		// Key-count columns compare on the bean properties newKeysCount and removedKeysCount; the
		// language column is the initial sort column.
		TableViewerSorter sortManager = new TableViewerSorter(mTableViewer);
		sortManager.setComparator(newKeysCol.getColumn(),
				TableViewerSorter.<TranslationBundleStats> propertyBasedComparator("newKeysCount"));
		sortManager.setComparator(removedKeysCol.getColumn(),
				TableViewerSorter.<TranslationBundleStats> propertyBasedComparator("removedKeysCount"));
		sortManager.setSortColumn(languageCol.getColumn(), false);
		
		mTableViewer.addCheckStateListener(new ICheckStateListener() {
			
			@Override
			public void checkStateChanged(CheckStateChangedEvent pEvent) {
				updateSelectedLocales();
			}
		});
		
		Button exportBaseBundle = new Button(languagesComposite, SWT.CHECK);
		exportBaseBundle.setText(Messages.getString("ExportTranslationBundlesDialog_ExportBaseBundle", RWT.getLocale()));
		// Binds the checkbox to this dialog's exportBaseBundle property, so toggling it goes
		// through setExportBaseBundle, which also re-evaluates the OK button.
		mDataBindingContext.bindValue(SWTObservables.observeSelection(exportBaseBundle), PojoProperties.value("exportBaseBundle").observe(this));

		
		Group optionsComposite = new Group(dialogAreaComposite, SWT.NONE);
		optionsComposite.setText(Messages.getString("ExportTranslationBundlesDialog_ExportOptions", RWT.getLocale()));
		optionsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		// Three columns: each label is followed by a component spanning two cells, except the
		// default value row, where the combo spans one and the tag text fills the third.
		optionsComposite.setLayout(new GridLayout(3, false));
		
		Label encodingLabel = new Label(optionsComposite, SWT.LEFT);
		encodingLabel.setLayoutData(optionLabelData());
		encodingLabel.setText(Messages.getString("ExportTranslationBundlesDialog_Encoding", RWT.getLocale()));
		ComboViewer encodingCombo = new ComboViewer(optionsComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
		encodingCombo.setContentProvider(new ArrayContentProvider());
		encodingCombo.getCombo().setLayoutData(optionComponentData(2));
		encodingCombo.setInput(EncodingConstants.getEncodings());
		// With no label provider set, encodings are shown as returned by
		// EncodingConstants.getEncodings.
		mDataBindingContext.bindValue(ViewersObservables.observeSingleSelection(encodingCombo), PojoProperties.value("encoding").observe(mExportOptions));
		
		Label keysExportMode = new Label(optionsComposite, SWT.LEFT);
		keysExportMode.setLayoutData(optionLabelData());
		keysExportMode.setText(Messages.getString("ExportTranslationBundlesDialog_KeysToExport_Label", RWT.getLocale()));
		ComboViewer keysExportCombo = new ComboViewer(optionsComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
		keysExportCombo.setContentProvider(new ArrayContentProvider());
		keysExportCombo.getCombo().setLayoutData(optionComponentData(2));
		keysExportCombo.setInput(KeysExportMode.values());
		keysExportCombo.setLabelProvider(new LabelProvider(){
			@Override
			public String getText(Object pElement) {
				KeysExportMode v = (KeysExportMode) pElement;
				// The message key is built from the enum constant name: a constant FOO is looked
				// up as "ExportTranslationBundlesDialog_KeysToExport_FOO_Label", so each new
				// constant needs a matching message.
				return Messages.getString("ExportTranslationBundlesDialog_KeysToExport_" + v.name() +"_Label", RWT.getLocale());
			}
		});
		
		mDataBindingContext.bindValue(ViewersObservables.observeSingleSelection(keysExportCombo), PojoProperties.value("keysExportMode").observe(mExportOptions));
		
		
		Label defaultValueLabel = new Label(optionsComposite, SWT.LEFT);
		defaultValueLabel.setLayoutData(optionLabelData());
		defaultValueLabel.setText(Messages.getString("ExportTranslationBundlesDialog_DefaultValueMode_Label", RWT.getLocale()));
	
		ComboViewer defaultValueCombo = new ComboViewer(optionsComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
		defaultValueCombo.setContentProvider(new ArrayContentProvider());
		defaultValueCombo.getCombo().setLayoutData(optionComponentData(1));
		defaultValueCombo.setInput(DefaultValueMode.values());
		defaultValueCombo.setLabelProvider(new LabelProvider(){
			@Override
			public String getText(Object pElement) {
				DefaultValueMode v = (DefaultValueMode) pElement;
				// Same naming scheme as the keys combo, using the DefaultValueMode prefix.
				return Messages.getString("ExportTranslationBundlesDialog_DefaultValueMode_" + v.name() +"_Label", RWT.getLocale());
			}
		});
		
		mDataBindingContext.bindValue(ViewersObservables.observeSingleSelection(defaultValueCombo), PojoProperties.value("defaultValueMode").observe(mExportOptions));
		
		final Text tagValue = new Text(optionsComposite, SWT.BORDER);
		mDataBindingContext.bindValue(SWTObservables.observeText(tagValue, SWT.Modify), PojoProperties.value("defaultValueForTagMode").observe(mExportOptions));
		// The tag text is only editable when the user-defined tag mode is selected
		ViewersObservables.observeSingleSelection(defaultValueCombo).addValueChangeListener(new IValueChangeListener() {
			
			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				// Reads the mode back from mExportOptions rather than from the event.
				tagValue.setEnabled(mExportOptions.getDefaultValueMode() == DefaultValueMode.USER_DEFINED_TAG);	
			}
		});
		// The listener fires only on change, so the initial enabled state is set directly.
		tagValue.setEnabled(mExportOptions.getDefaultValueMode() == DefaultValueMode.USER_DEFINED_TAG);	

		
		// Download widget placed at the bottom right, below the options group.
		downloadLink = DownloadWidgetFactory.createDownloadWidget(dialogAreaComposite);
	    downloadLink.setLayoutData(GridDataFactory.fillDefaults().indent(-1, 10).grab(true, false).align(SWT.END, SWT.BOTTOM).create());
	    downloadLink.setDownloadCallback(new DownloadCallback() {

				@Override
				public String getFileName() {
					return mTranslationBundlesService.getExportFileName();
				}

				@Override
				public InputStream createInputStream() throws IOException {
					// The whole export is written into memory before the download starts. The
					// output stream is closed in finally, and an export exception propagates out
					// of createInputStream.
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					try {
						// Locales are read when the download runs, so they reflect the checks at
						// the moment OK was pressed.
						List<Locale> selectedLocale = getSelectedLocales();
						mTranslationBundlesService.exportTranslationBundles(selectedLocale, outputStream, mExportOptions);
					} finally {
						outputStream.close();
					}
					return new ByteArrayInputStream(outputStream.toByteArray());
				}

				@Override
				public void downloadFinished() {
					// The shell's display is used so that stopping the push session and closing
					// the dialog run through the UI.
					SafeRunnableUtil.exec(getShell().getDisplay(), new Runnable() {
						@Override
						public void run() {
							pushSession.stop();
							close();
						}
					});
				}
			});

		return dialogAreaComposite;
	}
	
	/**
	 * Rebuilds the selection from scratch using the viewer's checked elements, then refreshes the
	 * OK button.
	 */
	protected void updateSelectedLocales() {
		mSelectedLocale.clear();
		for (Object obj : mTableViewer.getCheckedElements()) {
			mSelectedLocale.add(((TranslationBundleStats)obj).getLocale());
		}
		updateDownloadLinkEnabled();
	}
	
	/**
	 * The filter is applied before updateSelectedLocales runs, so the rebuilt selection comes only
	 * from rows the table still shows.
	 */
	protected void setHideNew(boolean pSelection) {
		if (pSelection) {
			mTableViewer.setFilters(new ViewerFilter[]{ mHideNewFilter });
		} else {
			mTableViewer.setFilters(new ViewerFilter[0]);
		}
		// Hidden new bundles are not reported as checked by the viewer, so hiding them also drops
		// them from the export.
		updateSelectedLocales();
	}
	
	

	/**
	 * CheckboxTableViewer.setAllChecked does not notify check state listeners, so the selection is
	 * refreshed explicitly.
	 */
	protected void setAllChecked(boolean pChecked) {
		mTableViewer.setAllChecked(pChecked);
		updateSelectedLocales();
	}
	
	/**
	 * OK is enabled when at least one locale is selected or the base bundle is requested. For
	 * example, with zero locales checked and the base bundle checkbox on, OK stays enabled.
	 */
	protected void updateDownloadLinkEnabled() {
		getButton(IDialogConstants.OK_ID).setEnabled(!mSelectedLocale.isEmpty() || mExportOptions.isExportBaseBundle());	
	}

	/**
	 * Components grab horizontal space and span the given number of grid cells.
	 */
	private GridData optionComponentData(int span) {
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, true);
		data.horizontalSpan = span;
		return data;
	}

	private GridData optionLabelData() {
		return new GridData(SWT.FILL, SWT.CENTER, false, true);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Locale> getSelectedLocales() {
		return mSelectedLocale;
	}


	/**
	 * Joins the keys one per line in the set's iteration order for a tooltip, passing a JoinConfig
	 * of 10 and the "\n..." marker.
	 */
	public String firstKeys(Set<String> newKeys) {
		return StringUtils.join(newKeys.iterator(), "\n", Appenders.toStringAppender(), new JoinConfig(10, "\n..."));
	}

	/**
	 * Buttons are created after the dialog area, so the initial OK state can only be set once the
	 * buttons exist.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		updateDownloadLinkEnabled();
	}
	
	/**
	 * super.okPressed is not called, so the dialog stays open during the download; it closes from
	 * downloadFinished, and the return code set here is what the caller then sees. Disabling OK
	 * stops a second export from being started.
	 */
	@Override
	protected void okPressed() {
		pushSession.start();
	    setReturnCode(OK);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		downloadLink.download();
	}

	/**
	 * Getter half of the exportBaseBundle property bound to the checkbox; delegates to
	 * mExportOptions.
	 */
	public boolean isExportBaseBundle() {
		return mExportOptions.isExportBaseBundle();
	}

	/**
	 * Setter called through the data binding when the checkbox toggles.
	 */
	public void setExportBaseBundle(boolean pIncludeBaseBundleFile) {
		this.mExportOptions.setExportBaseBundle(pIncludeBaseBundleFile);
		updateDownloadLinkEnabled();
	}

}
