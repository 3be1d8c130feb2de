/*
 * Shows the details and validity of the license key held by a LicenseKeyVerifier in read-only
 * fields. For admins it adds a file upload that loads a new key into that verifier. The
 * constructor builds the detail group, then the upload control if allowed, then fills the fields
 * once; after an upload, fileUploaded hands the received file to the verifier and repeats the same
 * refresh. The RAP upload listener is called off the UI thread, so it applies changes with
 * syncExec, while a server push session, started on submit and stopped when the upload ends,
 * carries them to the client.
 */
package com.drarara.ui.platform.product.wizards;

import com.drarara.commons.licensekey.LicenseKeyVerifier;
import com.drarara.commons.licensekey.jaxb.LicenseKey;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.platform.product.i18n.Messages;

import java.io.File;
import java.text.DateFormat;

import org.eclipse.rap.fileupload.DiskFileUploadReceiver;
import org.eclipse.rap.fileupload.FileUploadEvent;
import org.eclipse.rap.fileupload.FileUploadHandler;
import org.eclipse.rap.fileupload.FileUploadListener;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.rap.rwt.widgets.FileUpload;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Composite that displays the license key information, and proposes to update it via 
 * a file upload
 *
 */
public class LicenseKeyComposite extends Composite {
	
	/**
	 * Overwritten in the constructor by the admin check; when false, no upload control, handler or
	 * push session is created.
	 */
	private boolean mIncludeFileUpload = true;

	private Text mStatusText;

	private Text mCompanyNameText;

	private Text mFirstNameText;

	private Text mLastNameText;

	private Text mEmailText;

	private Text mExpDateText;
	/**
	 * Holds the key state: the detail fields, getLicenseKey and getLicenseKeyStatus all read from
	 * it, and an upload replaces its key.
	 */
	private LicenseKeyVerifier mLicenseKeyVerifier;
	/**
	 * Status text colors created per instance and released in dispose.
	 */
	private Color mOkColor;
	private Color mKoColor;
	private Color mWarningColor;
	private Text mLicenseNumberText;
	private Text mOptions;
	/**
	 * Both stay null unless the upload section was built, which is why dispose checks them.
	 */
	private FileUploadHandler mServiceHandler;
	private ServerPushSession mPushSession;
	
	
	/**
	 * Creates a new instance
	 * @param pParent the parent composite
	 */
	public LicenseKeyComposite(Composite pParent,LicenseKeyVerifier pLicenseKeyVerifier ) {
		super(pParent, SWT.NONE);
		this.mLicenseKeyVerifier = pLicenseKeyVerifier;
		mOkColor = new Color(Display.getDefault(),new RGB(113, 137, 63));
		mKoColor = new Color(Display.getDefault(),new RGB(140, 56, 54));
		mWarningColor = new Color(Display.getDefault(),new RGB(247, 150, 70));
		boolean isAdmin = CoreServicesLocator.instance().getContainerSecurityProvider().isAdmin();
		// Must be set before createContent, which reads the flag to decide whether to build the
		// upload section.
		this.mIncludeFileUpload = isAdmin;
		createContent(this);
	}
	
	
	private void createContent(LicenseKeyComposite pComposite) {
		pComposite.setLayout(new GridLayout());
		// The detail Text controls must exist before updateLicenseDetailControls writes into them;
		// the upload section is placed below the group.
		createLicenseKeyDetail(pComposite);
		if (mIncludeFileUpload) {
			createFileUploadComposite(pComposite);
		}
		updateLicenseDetailControls();
	}

	
	private void createFileUploadComposite(LicenseKeyComposite pComposite) {
		Composite upCompo = new Composite(pComposite, SWT.NONE);
		upCompo.setLayout(new GridLayout(1, false));
		upCompo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		
		// The receiver writes incoming files to disk; uploadFinished later reads them back from
		// it.
		mServiceHandler = new FileUploadHandler(new DiskFileUploadReceiver());
		mPushSession = new ServerPushSession();
		// 1024*1024 = 1,048,576 bytes is the size limit the handler enforces.
		mServiceHandler.setMaxFileSize(1024*1024); // 1MB as Max size
		final FileUpload licenseKeyFileButton = new FileUpload(upCompo, SWT.NONE);
		mServiceHandler.addUploadListener(new FileUploadListener() {
			
			@Override
			public void uploadProgress(FileUploadEvent pEvent) {}
			
			@Override
			public void uploadFinished(FileUploadEvent pEvent) {
				// Listener callbacks come from the upload request rather than the UI thread, so
				// widget work is run synchronously on the display thread.
				licenseKeyFileButton.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						DiskFileUploadReceiver receiver =  (DiskFileUploadReceiver) mServiceHandler.getReceiver();
					      // The last target file is taken as the key just received.
					      File[] uploadedFile =  receiver.getTargetFiles();
					      LicenseKeyComposite.this.fileUploaded(licenseKeyFileButton.getFileName(), uploadedFile[uploadedFile.length -1]);
					}
				});	
				// Ends the push session started in widgetSelected once the result has been
				// applied.
				mPushSession.stop();
			}
			
			@Override
			public void uploadFailed(final FileUploadEvent pEvent) {
				licenseKeyFileButton.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						// Clears every detail field and shows the upload exception's message in
						// the error color; the verifier is left as it was, so getLicenseKey still
						// returns its previous key.
						LicenseKeyComposite.this.mLicenseNumberText.setText("");;
						LicenseKeyComposite.this.mCompanyNameText.setText("");
						LicenseKeyComposite.this.mFirstNameText.setText("");
						LicenseKeyComposite.this.mLastNameText.setText("");
						LicenseKeyComposite.this.mEmailText.setText("");
						LicenseKeyComposite.this.mExpDateText.setText("");
						LicenseKeyComposite.this.mOptions.setText("");
						LicenseKeyComposite.this.mStatusText.setText(pEvent.getException().getLocalizedMessage());
						LicenseKeyComposite.this.mStatusText.setForeground(LicenseKeyComposite.this.mKoColor);
					}
				});
				mPushSession.stop();
			}
		});
		licenseKeyFileButton.setText(Messages.getString("LicenseKeyComposite_UploadLicenceKey", RWT.getLocale()));
		licenseKeyFileButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// The push session is started before submitting so the listener's UI updates can
				// be pushed to the client; both the finished and the failed paths stop it.
				String url = mServiceHandler.getUploadUrl();
				mPushSession.start();
				licenseKeyFileButton.submit(url);
			}
		});
		licenseKeyFileButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
	}


	private void createLicenseKeyDetail(LicenseKeyComposite pComposite) {
		Group detailComposite = new Group(pComposite, SWT.NONE);
		detailComposite.setText(Messages.getString("LicenseKeyComposite_Information", RWT.getLocale())); //$NON-NLS-1$
		// Two columns, so each createText call adds a label and a text that together fill one row.
		GridLayout detailLayout = new GridLayout(2, false);
		detailComposite.setLayout(detailLayout);
		detailComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		mStatusText = createText(detailComposite, Messages.getString("LicenseKeyComposite_Status", RWT.getLocale())); //$NON-NLS-1$
		mLicenseNumberText = createText(detailComposite, Messages.getString("LicenseKeyComposite_LicenseNumber", RWT.getLocale())); //$NON-NLS-1$

		
		mCompanyNameText = createText(detailComposite, Messages.getString("LicenseKeyComposite_CompanyName", RWT.getLocale())); //$NON-NLS-1$
		mFirstNameText = createText(detailComposite, Messages.getString("LicenseKeyComposite_FirstName", RWT.getLocale())); //$NON-NLS-1$
		mLastNameText = createText(detailComposite, Messages.getString("LicenseKeyComposite_LastName", RWT.getLocale()));	 //$NON-NLS-1$
		mEmailText = createText(detailComposite, Messages.getString("LicenseKeyComposite_Email", RWT.getLocale())); //$NON-NLS-1$
		mExpDateText = createText(detailComposite, Messages.getString("LicenseKeyComposite_ExpDate", RWT.getLocale())); //$NON-NLS-1$
		mOptions = createText(detailComposite, Messages.getString("LicenseKeyComposite_Options", RWT.getLocale())); //$NON-NLS-1$

	}


	protected void fileUploaded(String pFileName, File pFile) {
		// The verifier now derives status and key from the file's content; the refresh shows the
		// result.
		this.mLicenseKeyVerifier.setLicenseKeyFromFile(pFile);
		updateLicenseDetailControls();
	}

	


	/**
	 * Adds a label and a read-only bordered text that fills the rest of its row; the text is
	 * filled later by updateLicenseDetailControls.
	 */
	protected Text createText(Composite pParent, String lbl) {
		NoFormWidgetToolkit.instance().createLabel(pParent, lbl);
		Text text = NoFormWidgetToolkit.instance().createText(pParent, SWT.BORDER);
		text.setEditable(false);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		text.setLayoutData(gridData);
		return text;
	}
	
	/**
	 * Sets the status message and color from the verifier's status, then fills or clears the
	 * detail fields from its key; the two are handled separately, so a key is still shown when its
	 * status is not VALID.
	 */
	protected void updateLicenseDetailControls () {
		LicenseKeyVerifier.ValidityStatus licenseKeyStatus = mLicenseKeyVerifier.getValidityStatus();
		switch (licenseKeyStatus) {
		case VALID:
			Integer days = mLicenseKeyVerifier.getDaysBeforeExpiration();
			if ( days == null) {
				this.mStatusText.setText( Messages.getString("LicenseKeyComposite_LicenseKeyIsValid", RWT.getLocale())); //$NON-NLS-1$
			} else {
				this.mStatusText.setText( Messages.getString("LicenseKeyComposite_LicenseKeyExpireMessage", RWT.getLocale(), days));  //$NON-NLS-1$
			}
			// At or below 10 days left the warning color is used. With 7 days the expiry message
			// is shown in the warning color, and with 30 days the same message is shown in the OK
			// color. With no expiration (null) the plain valid message is shown in the OK color.
			if ( days != null && days.intValue() <= 10) {
				this.mStatusText.setForeground(mWarningColor);
				
			} else {
				this.mStatusText.setForeground(mOkColor);
			}			
			break;
		case LICENSE_KEY_NOT_DEFINED:
			mStatusText.setText( Messages.getString("LicenseKeyComposite_LicenseKeyNotDefined", RWT.getLocale())); //$NON-NLS-1$
			this.mStatusText.setForeground(mKoColor);
			break;
		case INVALID_LICENSE_KEY_FILE_FORMAT:
			mStatusText.setText( Messages.getString("LicenseKeyComposite_InvalidLicenseKeyFormat", RWT.getLocale())); //$NON-NLS-1$
			this.mStatusText.setForeground(mKoColor);
			break;
		// Unsigned, bad-signature and tampered-content keys all share one message.
		case NOT_SIGNED:case INVALID_SIGNATURE:case TAMPERED_CONTENT:
			mStatusText.setText( Messages.getString("LicenseKeyComposite_LicenseKeyNotSigned", RWT.getLocale())); //$NON-NLS-1$
			this.mStatusText.setForeground(mKoColor);
			break;
		case EXPIRED:
			mStatusText.setText( Messages.getString("LicenseKeyComposite_LicenseKeyExpired", RWT.getLocale())); //$NON-NLS-1$
			this.mStatusText.setForeground(mKoColor);
			break;
		// Any other status leaves the status text and color as they were.
		default:
			break;
			
		}
		
		LicenseKey lKey = mLicenseKeyVerifier.getLicenseKey();
		// With no key, every detail field is emptied.
		if (lKey == null) {
			mLicenseNumberText.setText("");;
			mCompanyNameText.setText("");
			mFirstNameText.setText("");
			mLastNameText.setText("");
			mEmailText.setText("");
			mExpDateText.setText("");
			mOptions.setText("");
		} else {
			setText(mLicenseNumberText, lKey.getLicenseNumber());
			setText(mCompanyNameText, lKey.getCompanyName()); 
			setText(mFirstNameText, lKey.getFirstName()); 
			setText(mLastNameText, lKey.getLastName()); 
			// Options are joined with a comma and a space, so A and B become "A, B".
			setText(mOptions, StringUtils.join(lKey.getOptions(),", "));
			setText(mEmailText,lKey.getEmail()); 
			// The date is converted through a GregorianCalendar to a Date and formatted with the
			// locale's date format; a missing date shows the never-expire message instead.
			if (lKey.getExpirationDate() != null) {
				DateFormat dateFormat = FormatProviderHolder.getDateFormat(RWT.getLocale());
				mExpDateText.setText(dateFormat.format(lKey.getExpirationDate().toGregorianCalendar().getTime()));
			} else {
				mExpDateText.setText(Messages.getString("LicenseKeyComposite_NeverExpire", RWT.getLocale())); //$NON-NLS-1$
			}
		}
		
	}


	/**
	 * Maps null to an empty string before setting the control text.
	 */
	private void setText(Text pTextControl, String pText) {
		if (pText == null) {
			pTextControl.setText("");
		} else {
			pTextControl.setText(pText);
		}
	}
	
	/**
	 * Both getters read the verifier live, so they reflect any key uploaded through this
	 * composite.
	 */
	public LicenseKey getLicenseKey() {
		return mLicenseKeyVerifier.getLicenseKey();
	}
	
	public LicenseKeyVerifier.ValidityStatus getLicenseKeyStatus() {
		return mLicenseKeyVerifier.getValidityStatus();
	}
	
	@Override
	public void dispose() {
		// The colors belong to this instance and are released here; the handler and push session
		// exist only when the upload section was built.
		super.dispose();
		this.mOkColor.dispose();
		this.mWarningColor.dispose();
		this.mKoColor.dispose();
		if (this.mServiceHandler != null ) {
			this.mServiceHandler.dispose();
			this.mServiceHandler = null;
		}
		if (this.mPushSession != null) {
			this.mPushSession.stop();
		}
	}
	
}
