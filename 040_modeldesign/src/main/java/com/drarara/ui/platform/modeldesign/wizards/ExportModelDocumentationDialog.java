/*
 * Lets the user choose which documentation sets, which encoding and which locale to export for one
 * model edition, then downloads the generated document. The constructor loads the edition's
 * runtime models and its modeldesign Model through a dedicated work unit, and builds an
 * ExportModelDocumentationService from them. createDialogArea binds the check boxes and combos to
 * one shared ExportModelDocumentationOptions. OK starts a server push session and triggers the
 * download widget. Its callback renders the export in memory and, once the download finishes,
 * stops the push session and closes the dialog. The OK button is enabled only while at least one
 * documentation set is checked.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.commons.util.io.EncodingConstants;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.mdm.runtime.model.ext.DefaultExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.ext.IExtendedRuntimeModelsProvider;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.impexp.ExportModelDocumentationOptions;
import com.drarara.platform.md.core.modeledition.impexp.ExportModelDocumentationService;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.metadata.mda.UIMetaModelFactory;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.util.SafeRunnableUtil;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ExportModelDocumentationDialog extends TitleAreaDialog {

    /**
     * Identifies the edition in the shell title, the dialog title and the export service.
     */
    private ModelEditionId mModelEditionIdToDocument;

	private IExtendedRuntimeModelsProvider mRuntimeModelProvider;
	
    private DataBindingContext mDataBindingContext;

    private ExportModelDocumentationService mExportModelDocumentationService;

    private ExportModelDocumentationOptions mExportOptions;

    private Set<Locale> mUsableLocales;

    /**
     * Created in createDialogArea; okPressed and the button-bar setup depend on it, so both must
     * run after the dialog area exists.
     */
    private Download downloadLink;

	/**
	 * Started in okPressed and stopped in downloadFinished, so the close that follows the download
	 * can reach the client without any user action.
	 */
	private ServerPushSession pushSession;

    /**
     * Create the dialog.
     * 
     * @param pParentShell
     * @param pModelEditionToDocument
     * @param pAvailableLocales
     */
	public ExportModelDocumentationDialog(Shell pParentShell, ModelEdition pModelEditionToDocument, Set<Locale> pAvailableLocales) {
        super(pParentShell);
		mModelEditionIdToDocument = pModelEditionToDocument.getModelEditionId();
		// Runtime models come from the logical model of the edition identified by model name,
		// branch and edition ID, together with the factories held by the application context.
		mRuntimeModelProvider = new DefaultExtendedRuntimeModelsProvider(
				ApplicationContextImpl.instance().getModelEditionLogicalModelProvider().getLogicalModel(new ModelEditionID(
						pModelEditionToDocument.getModelName(), pModelEditionToDocument.getBranchID(), pModelEditionToDocument.getEditionID())),
				ApplicationContextImpl.instance().getBuiltInMetadataRegistryFactory(),
				ApplicationContextImpl.instance().getDataAccessModelFactory(),
				ApplicationContextImpl.instance().getPhysicalModelFactory(),
				ApplicationContextImpl.instance().getSemQLModelFactory());
		
		AbstractMDADomain mdaModelDomain = MDAContext.instance().getDomainManager().getDomain(
		        "com.drarara.mda.domain.modeldesign");
		
		IMDADomainMetadata modelDomainMetaData = mdaModelDomain.getDomainMetaData();
		// A work unit named DOC_EXPORT in this edition's realm; the Model is then read through it
		// by UUID.
		IWorkUnit mdaModelWorkUnit = mdaModelDomain.getRealm(ModelDomain.getRealmQualifier(pModelEditionToDocument)).createWorkUnit("DOC_EXPORT");
		Model mdaModel = ModelRealm.getModel(mdaModelWorkUnit, pModelEditionToDocument.getModelUUID());
		
		LocalizationSupport mdaModelLocalizationSupport = modelDomainMetaData.getMetaModel().getLocalizationSupport();
		// Two localization sources are handed to the service: one from the domain metamodel and
		// one from a UI metamodel built on the work unit's metamodel.
		LocalizationSupport mdaUiModelLocalizationSupport = new UIMetaModelFactory().createUIMetaModel(mdaModelWorkUnit.getMetadataProvider().getMetaModel()).getLocalizationSupport();

		mExportModelDocumentationService = new ExportModelDocumentationService(mModelEditionIdToDocument, mdaModel, mdaModelLocalizationSupport, mdaUiModelLocalizationSupport, mRuntimeModelProvider);
		// One options object is shared by all bindings and by createInputStream, so the export
		// uses whatever values it holds at download time.
		mExportOptions = new ExportModelDocumentationOptions();
		mUsableLocales = pAvailableLocales;
    }

    /**
     * Create contents of the dialog.
     * 
     * @param pParent
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Control createDialogArea(Composite pParent) {
        pushSession = new ServerPushSession();
        // Created anew for each dialog area and disposed together with the parent composite
        // through the listener below.
        mDataBindingContext = new DataBindingContext();
        pParent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent pEvent) {
                mDataBindingContext.dispose();
            }
        });
        Composite dialogAreaComposite = (Composite) super.createDialogArea(pParent);

        getShell().setText(
                Messages.getString("ExportModelDocumentationDialog_ShellTitle", RWT.getLocale(), mModelEditionIdToDocument.modelEditionQualifiedName())); //$NON-NLS-1$
        setTitle(Messages.getString("ExportModelDocumentationDialog_Title", RWT.getLocale(), mModelEditionIdToDocument.modelEditionQualifiedName())); //$NON-NLS-1$
        setMessage(Messages.getString("ExportModelDocumentationDialog_Description", RWT.getLocale())); //$NON-NLS-1$

        Group docsetComposite = new Group(dialogAreaComposite, SWT.NONE);
        docsetComposite.setText(Messages.getString("ExportModelDocumentationDialog_DocSet", RWT.getLocale())); //$NON-NLS-1$
        docsetComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        docsetComposite.setLayout(new GridLayout(1, false));

        Button btnDocSetLogical = new Button(docsetComposite, SWT.CHECK);
        btnDocSetLogical.setSelection(true);
        btnDocSetLogical.setText(Messages.getString("ExportModelDocumentationDialog_DocLogical", RWT.getLocale())); //$NON-NLS-1$
        mDataBindingContext.bindValue(
                SWTObservables.observeSelection(btnDocSetLogical),
                PojoProperties.value("docSetLogical").observe(mExportOptions));
		// Selected again after binding, because the default binding first copies the options value
		// onto the check box. Disabling the box then keeps the logical set from being unchecked.
		btnDocSetLogical.setSelection(true);
		btnDocSetLogical.setEnabled(false);
		
        Button btnDocSetApplications = new Button(docsetComposite, SWT.CHECK);
        btnDocSetApplications.setSelection(false);
        btnDocSetApplications.setText(Messages.getString("ExportModelDocumentationDialog_DocApplication", RWT.getLocale())); //$NON-NLS-1$
        mDataBindingContext.bindValue(
                SWTObservables.observeSelection(btnDocSetApplications),
                PojoProperties.value("docSetApplications").observe(mExportOptions));
		// Registered after the binding, so the options flag already holds the new value when
		// updateDownloadLinkEnabled reads it.
		btnDocSetApplications.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent pE) {
                updateDownloadLinkEnabled();
            }
            public void widgetDefaultSelected(SelectionEvent pE) {
                updateDownloadLinkEnabled();
            }
        });
		
        Button btnDocSetPhysical = new Button(docsetComposite, SWT.CHECK);
        btnDocSetPhysical.setSelection(false);
        btnDocSetPhysical.setText(Messages.getString("ExportModelDocumentationDialog_DocPhysical", RWT.getLocale())); //$NON-NLS-1$
        mDataBindingContext.bindValue(
                SWTObservables.observeSelection(btnDocSetPhysical),
                PojoProperties.value("docSetPhysical").observe(mExportOptions));
		btnDocSetPhysical.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent pE) {
                updateDownloadLinkEnabled();
            }
            public void widgetDefaultSelected(SelectionEvent pE) {
                updateDownloadLinkEnabled();
            }
        });

        Group optionsComposite = new Group(dialogAreaComposite, SWT.NONE);
        optionsComposite.setText(Messages.getString("ExportModelDocumentationDialog_ExportOptions", RWT.getLocale())); //$NON-NLS-1$
        optionsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Three columns: each label takes one and its combo spans the other two.
        optionsComposite.setLayout(new GridLayout(3, false));

        Label encodingLabel = new Label(optionsComposite, SWT.LEFT);
        encodingLabel.setLayoutData(optionLabelData());
        encodingLabel.setText(Messages.getString("ExportModelDocumentationDialog_Encoding", RWT.getLocale())); //$NON-NLS-1$

        ComboViewer encodingCombo = new ComboViewer(optionsComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
        encodingCombo.setContentProvider(new ArrayContentProvider());
        encodingCombo.getCombo().setLayoutData(optionComponentData(2));
        encodingCombo.setInput(EncodingConstants.getEncodings());
        mDataBindingContext.bindValue(
                ViewersObservables.observeSingleSelection(encodingCombo),
                PojoProperties.value("encoding").observe(mExportOptions));

        Label localeLabel = new Label(optionsComposite, SWT.LEFT);
        localeLabel.setLayoutData(optionLabelData());
        localeLabel.setText(Messages.getString("ExportModelDocumentationDialog_Locale", RWT.getLocale())); //$NON-NLS-1$

        ComboViewer localeCombo = new ComboViewer(optionsComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
        localeCombo.setContentProvider(new ArrayContentProvider());
        localeCombo.getCombo().setLayoutData(optionComponentData(2));
        // Shows each locale by its display name in the session locale; for example, Locale.FRENCH
        // appears as "French" in an English session.
        localeCombo.setLabelProvider(new LabelProvider(){
            @Override
            public String getText(Object pElement) {
                return ((Locale) pElement).getDisplayName(RWT.getLocale());
            }
        });
        // The combo has no default selection, so it shows the options object's initial locale only
        // if that value is one of the given locales.
        localeCombo.setInput(mUsableLocales);
        mDataBindingContext.bindValue(
                ViewersObservables.observeSingleSelection(localeCombo),
                PojoProperties.value("locale").observe(mExportOptions));

        Composite downloadComposite = new Composite(dialogAreaComposite, SWT.NONE);
        downloadComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        downloadComposite.setLayout(new GridLayout());

        downloadLink = DownloadWidgetFactory.createDownloadWidget(downloadComposite);
        downloadLink.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).align(SWT.RIGHT, SWT.BOTTOM).create());
        downloadLink.setDownloadCallback(new DownloadCallback() {

            @Override
            public String getFileName() {
                return mExportModelDocumentationService.getExportFileName();
            }

            @Override
            public InputStream createInputStream() throws IOException {
                // The whole document is rendered into a byte array before any bytes are sent; an
                // exception from the service propagates out of this callback.
                final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try{
                    mExportModelDocumentationService.exportModelDocumentation(outputStream, mExportOptions, false);
                }finally{
                    outputStream.close();
                }
                return new ByteArrayInputStream(outputStream.toByteArray());
            }

            @Override
            public void downloadFinished() {
                // Runs on the UI display, stopping server push before the dialog closes itself.
                SafeRunnableUtil.exec(getShell().getDisplay(), new Runnable() {
                    @Override
                    public void run() {
                    	pushSession.stop();
                        ExportModelDocumentationDialog.this.close();
                    }
                });
            }
        });

        return dialogAreaComposite;
    }

    private GridData optionLabelData() {
        // Label cell: fills its column, is centred vertically and does not grab extra width.
        return new GridData(SWT.FILL, SWT.CENTER, false, true);
    }

    /**
     * Component cell: grabs extra width and spans pHorizontalSpan columns; a span of 2 next to a
     * one-column label fills a three-column row.
     */
    private GridData optionComponentData(int pHorizontalSpan) {
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, true);
        data.horizontalSpan = pHorizontalSpan;
        return data;
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // The initial enabled state is computed only here, because getButton(OK) returns the
        // button only after super has created it.
        updateDownloadLinkEnabled();
    }
    
    @Override
    protected void okPressed() {
    	// Does not call super, so the dialog stays open. OK is disabled to block a second
    	// download, and the dialog closes only from downloadFinished.
    	pushSession.start();
        setReturnCode(OK);
        getButton(OK).setEnabled(false);
        downloadLink.download();
    }
    
    protected void updateDownloadLinkEnabled() {
        // True when any of the three documentation flags is set; for example, with only the
        // physical set checked, OK stays enabled.
        boolean enabled = mExportOptions.isDocSetLogical() || mExportOptions.isDocSetApplications() || mExportOptions.isDocSetPhysical();
        getButton(OK).setEnabled(enabled);
    }

}
