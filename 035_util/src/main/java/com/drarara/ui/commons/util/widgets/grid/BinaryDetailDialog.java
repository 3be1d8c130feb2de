/*
 * Shows a binary value in a resizable dialog with a label giving its byte length, a BlobBrowser
 * that renders it and a download link, and in editable mode an upload drop panel above them. The
 * data comes in through a constructor as IBinaryData, or as a Blob wrapped by BlobBrowser.
 * updateData refreshes the label, the browser and the download callback from the mData field, once
 * while the dialog area is built and again after each upload. In editable mode OK stays disabled
 * until a file has been uploaded, and callers then read it through getUploadedFile or
 * getBinaryInputStream.
 */
package com.drarara.ui.commons.util.widgets.grid;

import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.widgets.upload.UploadDropPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.internal.textsize.TextSizeUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BinaryDetailDialog extends TrayDialog {

    private static final Logger sLogger = LoggerFactory.getLogger(BinaryDetailDialog.class);
    private boolean mEditable;
    private BlobBrowser mWidget;
    private Download downloadWidget;
    private IBinaryData mData;
    /**
     * Set by the upload panel and null until the user uploads, which getBinaryInputStream relies
     * on.
     */
    private File mUploadedFile = null;
    private Label mLabel;
    private Locale mLocale;
    private String mTitle;
    /**
     * Selects which message key updateData uses for the size label; set it through setBinary
     * before open, since the label is first filled while the dialog area is built.
     */
    private boolean mBinary = true;
    /**
     * Read only in createDialogArea, so setIsImage must be called before open to affect the dialog
     * size.
     */
    private boolean mIsImage = false;

    public BinaryDetailDialog(Shell pShell, String pTitle, IBinaryData pData, boolean pEditable) {
        super(pShell);
        mEditable = pEditable;
        mData = pData;
        mTitle = pTitle;
    }

    public BinaryDetailDialog(Shell pShell, String pTitle, Blob pBlob, boolean pEditable) {
        // A null Blob yields null data, so the dialog opens with an empty label and browser.
        this(pShell, pTitle, BlobBrowser.createBinaryData(pBlob), pEditable);
    }

    public BinaryDetailDialog(Shell pShell, String pTitle, boolean pEditable) {
        this(pShell, pTitle, (IBinaryData) null, pEditable);
    }

    @Override
    protected void setShellStyle(int pNewShellStyle) {
        // Adds resize and maximize to whatever style JFace passes in, so large content can be
        // enlarged.
        super.setShellStyle(pNewShellStyle | SWT.RESIZE | SWT.MAX);
    }

    public void setIsImage(boolean pIsImage) {
        mIsImage = pIsImage;
    }

    @Override
    protected Control createDialogArea(Composite pParent) {
        mLocale = RWT.getLocale();
        if (mTitle == null) {
            getShell().setText(Messages.getString("TextDetailDialog_Detail", mLocale));
        } else {
            getShell().setText(mTitle);
        }

        // Create a composite for this panel only
        Composite topContent = new Composite(pParent, SWT.NONE);
        topContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout topContentL = new GridLayout(1, false);
        topContentL.marginHeight = 5;
        topContentL.marginWidth = 5;
        topContent.setLayout(topContentL);

        if (mEditable) {
            UploadDropPanel panel = new UploadDropPanel() {
                @Override
                public void uploadFinished(File[] pFile) {
                    // Only the first uploaded file is used; a later upload replaces it.
                    mUploadedFile = pFile[0];
                    // The new data reads mUploadedFile on every call, so length and stream follow
                    // the current upload; a missing file is logged and yields a null stream.
                    mData = new IBinaryData() {

                        @Override
                        public long length() {
                            return mUploadedFile.length();
                        }

                        @Override
                        public InputStream getBinaryStream() {
                            try {
                                return new FileInputStream(mUploadedFile);
                            } catch (FileNotFoundException e) {
                                sLogger.warn("Unexpected error while uploading file", e);
                            }
                            return null;
                        }
                    };
                    updateData();
                    // The button bar exists by now, because JFace builds it after the dialog area
                    // and uploads can only happen once the dialog is shown.
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                }
            };
            panel.createControl(topContent);
        }

        mLabel = new Label(topContent, SWT.LEFT);

        mWidget = new BlobBrowser(topContent, SWT.NONE);
        GridData textGD = new GridData(SWT.FILL, SWT.FILL, true, true);
        mWidget.setLayoutData(textGD);

        downloadWidget = DownloadWidgetFactory.createDownloadLink(topContent);
        downloadWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        downloadWidget.setText(Messages.getString("BinaryDetailDialog_Download", mLocale));

        // Must run after the label, browser and download link exist, since updateData writes to
        // all three.
        updateData();

        // The cast assumes the parent's layout data is a GridData; 300 by 300 is the size used
        // when no image hint applies.
        GridData data = (GridData) pParent.getLayoutData();
        data.widthHint = 300;
        data.heightHint = 300;

        if (mIsImage && this.mData != null) {
            // Decodes the data only to measure it: a 400 by 200 image with a 16-pixel character
            // height gives hints of 430 wide and 200 + 48 + 60 = 308 high, leaving room for three
            // text rows plus margins.
            Image image = new Image(Display.getCurrent(), this.mData.getBinaryStream());
            try {
                ImageData imgsize = image.getImageData();
                data.widthHint = imgsize.width + 30;
                data.heightHint = imgsize.height + (TextSizeUtil.getCharHeight(this.mWidget.getFont()) * 3)
                        + 60;
            } finally {
                // The image is needed only for its size, so it is disposed at once.
                image.dispose();
            }
        }

        return pParent;
    }

    /**
     * Does nothing while mData is null; otherwise it shows the byte length, hands the data to the
     * browser, which returns the file name used for downloads, and installs a new download
     * callback.
     */
    private void updateData() {
        if (mData != null) {

            long lenght = mData.length();
            if (mBinary) {
                mLabel.setText(Messages.getString("BinaryDetailDialog_Label", mLocale,
                        Long.valueOf(lenght)));
            } else {
                mLabel.setText(Messages.getString("BinaryDetailDialog_LabelContent", mLocale, Long
                        .valueOf(lenght)));
            }
            // The uploaded file's name, when there is one, is passed as a hint for content-type
            // detection.
            final String filename = mWidget.setBinaryData(mData, mUploadedFile == null ? null
                    : mUploadedFile.getName());
            downloadWidget.setDownloadCallback(new DownloadCallback() {

                @Override
                public void downloadFinished() {
                }

                @Override
                public InputStream createInputStream() throws IOException {
                    // Reads the mData field when the download starts, so the latest data is
                    // served.
                    return mData.getBinaryStream();
                }

                @Override
                public String getFileName() {
                    return filename;
                }
            });
        }
    }

    public File getUploadedFile() {
        return mUploadedFile;
    }

    /**
     * Returns a fresh stream on the uploaded file only; data passed to a constructor is never
     * returned here, so null means nothing was uploaded. The caller must close the stream.
     */
    public InputStream getBinaryInputStream() throws FileNotFoundException {
        if (mUploadedFile != null) {
            return new FileInputStream(mUploadedFile);
        }
        return null;
    }

    public static String getLabel(Locale pLocale) {
        return Messages.getString("BinaryDetailDialog_Text", pLocale);
    }

    @Override
    protected void createButtonsForButtonBar(Composite pParent) {
        // In editable mode OK starts disabled and is enabled by the upload panel; read-only
        // dialogs show OK alone, while editable ones also offer Cancel.
        createButton(pParent, IDialogConstants.OK_ID,
                IDialogConstants.get().OK_LABEL, true).setEnabled(!mEditable);
        if (mEditable) {
            createButton(pParent, IDialogConstants.CANCEL_ID,
                    IDialogConstants.get().CANCEL_LABEL, false);
        }
    }

    /**
     * Chooses between the two size-label messages used by updateData.
     */
    public void setBinary(boolean pBinary) {
        this.mBinary = pBinary;
    }

}
