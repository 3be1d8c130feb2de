/*
 * Provides the first page of the model-edition import wizard: an upload panel that accepts .xml
 * files hands the uploaded file to an UploadParseRunner. The runner's operation parses the file
 * through the import service and checks whether it can be imported. Its reset, parse and finished
 * callbacks share three page fields: the parsed import and its import info on success, or a
 * validation message on refusal or failure. isReady turns that state into the page message and a
 * readiness flag, which the wizard uses for both Next and Finish. finished triggers that re-check
 * by asking the container to update its buttons.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.platform.md.core.modeledition.impexp.IModelEditionImportService;
import com.drarara.platform.md.core.modeledition.impexp.ImportToDeploymentInfo;
import com.drarara.platform.md.core.modeledition.impexp.ParsedModelEditionImport;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.upload.UploadDropPanel;
import com.drarara.ui.commons.util.wizards.UploadParseRunner;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * First page of the "Import Model Edition" wizard which provides source for input file (upload panel) and
 * validate the file correctness.
 */
public class ImportModelEditionPage1 extends WizardPage {

	enum UploadStatus {
		NOT_STARTED, UPLOADING, UPLOADED, ERROR;
	}

	private IModelEditionImportService mModelEditionImportService;

	private UploadParseRunner mParseRunner;

	/**
	 * Error text shown by isReady; it is set when the import is refused or parsing fails, and
	 * cleared by reset.
	 */
	private String mValidationMessage;
	UploadDropPanel mUploadPanel;

	/**
	 * Set together with mParsedImport, and only when a parse succeeds and the import info reports
	 * it can import; a non-null value means the page is ready.
	 */
	private ImportToDeploymentInfo mImportInfo;
	private ParsedModelEditionImport mParsedImport;

	protected ImportModelEditionPage1(final IModelEditionImportService pModelEditionImportService) {
		super(ImportModelEditionPage1.class.getSimpleName());
		mModelEditionImportService = pModelEditionImportService;
	}

	@Override
	public void createControl(Composite pParent) {
		Locale locale = RWT.getLocale();

		setTitle(Messages.getString("ImportModelEditionPage1_Title", locale)); //$NON-NLS-1$
		setDescription(Messages.getString("ImportModelEditionPage1_Description", locale)); //$NON-NLS-1$
		setImageDescriptor(MDAUIContext.instance().getImageProvider()
				.getLargeImageDescriptorForClass(ModelEdition.class));

		Composite pageComposite = new Composite(pParent, SWT.NONE);
		pageComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 0));

		Composite contentComposite = new Composite(pageComposite, SWT.NONE);
		contentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		contentComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));

		// Replaces the section layout set on contentComposite just above, so this single-column
		// grid with 5-pixel bottom, left and right margins is the one in effect.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginBottom = 5;
		layout.marginLeft = 5;
		layout.marginRight = 5;
		contentComposite.setLayout(layout);

		mParseRunner = new UploadParseRunner(this,
				Messages.getString("ImportModelEditionPage1_ProgressParse", locale), //$NON-NLS-1$
				new UploadParseRunner.ParseOperation() {

					private Locale mParseLocale;

					@Override
					public void reset() {
						mImportInfo = null;
						mValidationMessage = null;
						mParsedImport = null;
						// Captured here so that parse builds the refusal message in this locale
						// instead of querying RWT itself.
						mParseLocale = RWT.getLocale();
					}

					@Override
					public void parse(File pUploadedFile) throws IOException {
						// The finally block closes the stream whether or not parsing throws; an
						// exception leaves all three result fields as reset cleared them.
						FileInputStream fis = new FileInputStream(pUploadedFile);
						final ParsedModelEditionImport parsed;
						try {
							parsed = mModelEditionImportService.parseModelEditionImportSource(fis);
						} finally {
							IOUtil.closeQuietly(fis);
						}

						final ImportToDeploymentInfo importInfo = mModelEditionImportService
								.prepareImportToDeployment(parsed);
						// A refused import keeps mImportInfo null, so the page stays not ready and
						// isReady shows the refusal message.
						if (importInfo.canImport()) {
							mParsedImport = parsed;
							mImportInfo = importInfo;
						} else {
							mValidationMessage = importInfo.getCannotImportMessage(mParseLocale);
						}

					}

					@Override
					public void finished(Throwable pFailure) {
						final Locale locale = RWT.getLocale();
						if (pFailure != null) {
							mValidationMessage = ExceptionUtil.getFriendlyMessage(pFailure, locale);
							EditorUtility.handleException(getShell(),
									Messages.getString("ImportModelEditionPage1_Error", locale), pFailure); //$NON-NLS-1$
						}
						// Makes the container query canFlipToNextPage and canFinish again; both
						// call isReady, which also refreshes the message.
						getWizard().getContainer().updateButtons();
					}
				});

		mUploadPanel = new UploadDropPanel(new String[] { ".xml" }) { //$NON-NLS-1$
			@Override
			public void uploadFinished(File[] pFile) {
				// Only the first file of the array is parsed.
				mParseRunner.parseUpload(pFile[0]);
			}
		};
		mUploadPanel.createControl(contentComposite);
		setControl(pageComposite);
	}

	public boolean isReady() {
		// While a parse is running, the current message is left as it is; otherwise the validation
		// message is shown as an error, or the message is cleared.
		if (mParseRunner == null || !mParseRunner.isParseInFlight()) {
			if (mValidationMessage != null) {
				setMessage(mValidationMessage, WizardPage.ERROR);
			} else {
				setMessage(null);
			}
		}
		if (mImportInfo != null) {
			return true;
		} else {
			return false;
		}
	}

	public ImportToDeploymentInfo getImportInfo() {
		return mImportInfo;
	}

	public ParsedModelEditionImport getParsedImport() {
		return mParsedImport;
	}

	@Override
	public boolean canFlipToNextPage() {
		return isReady();
	}
}
